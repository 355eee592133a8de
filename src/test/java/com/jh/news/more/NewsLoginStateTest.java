package com.jh.news.more;

import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.interest.FavoriterSet;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.menu.JHMenuItem;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.paymentcomponent.web.CusTomTable;
import com.jh.stub.Organisation;
import com.jh.test.AppTest;
import com.jh.test.Ui;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Logging in and out from the settings screen (one test: the login broadcast's receivers are the process's own).
 */
public class NewsLoginStateTest extends AppTest {

	private static final String APP = "0a5c4e1e-6d2b-4f1a-9a43-000000000000";

	@Test
	public void loggingInLoadsTheNewsUserAndThePublisherRoleAndLoggingOutClearsThem() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, com.jh.news.v4.HomePaperActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		final SharedPreferences publish = app.getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
		// an organisation publishes the app and lets this user publish
		Organisation.Owner owner = new Organisation.Owner();
		owner.AppId = APP;
		owner.OwnerType = 1;
		owner.OwnerId = "9e8d7c6b-5a4f-4e3d-2c1b-000000000000";
		Organisation.Owner personal = server.state.appOwners.put(APP, owner);
		try {
			Activity home = Ui.home();
			SettingActivity settings = NewsSettingScreensTest.settings(home);
			NewsSettingScreensTest.tap(settings, R.id.mycomment_rl, LoginActivity.class);
			Ui.loginScreen("lisi@example.com", "abcdef");
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					ReturnUserDTO user = NewsApplication.getUser_2().getReturnUserDTO();
					return "Enterprise".equals(publish.getString("publishcontent", null)) && user != null
							&& "李四".equals(user.getUserName()) ? true : null;
				}
			});
			assertEquals(owner.OwnerId, publish.getString("ownerid", null));
			assertEquals(1, NewsContentActivity.loginFromNewsContent);

			// the settings of a logged-in user: name, interests, orders and the manager entry
			final SettingActivity again = NewsSettingScreensTest.settings(home);
			NewsSettingScreensTest.tap(again, R.id.favorite_set, FavoriterSet.class);
			assertEquals("http://127.0.0.1:8380/?user=" + ContextDTO.getUserId(), ((CusTomTable) NewsSettingScreensTest.tap(again,
					R.id.btnOrderform, CustomHtmlUrlActivity.class).getSerializableExtra("custom")).getHrefUrl());
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
					return again.findViewById(R.id.setting_manager_info).getVisibility() == View.VISIBLE ? true : null;
				}
			});
			assertEquals("李四", ((TextView) again.findViewById(R.id.userName)).getText().toString());

			// logging out from my comments and favourites clears the role
			MyCommentAndFavouriteActivity mine = Robolectric.buildActivity(MyCommentAndFavouriteActivity.class,
					NewsSettingScreensTest.tap(again, R.id.mycomment_rl, MyCommentAndFavouriteActivity.class)).setup().get();
			mine.findViewById(R.id.include_nav_usercenter_exit).performClick();
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return "".equals(publish.getString("publishcontent", null))
							&& !ILoginService.getIntance().isUserLogin() ? true : null;
				}
			});
		} finally {
			server.state.appOwners.put(APP, personal);
		}
	}
}
