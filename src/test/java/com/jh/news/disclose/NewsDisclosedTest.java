package com.jh.news.disclose;

import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.upload.UploadAndroidService;
import com.jh.menu.JHMenuItem;
import com.jh.news.R;
import com.jh.news.disclose.activity.NewsDisclosedActivity;
import com.jh.news.disclose.model.DisclosedInfoDTO;
import com.jh.stub.Disclose;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.ManagedDialogs;
import com.jh.test.Ui;
import com.jh.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The disclose desk, opened from the home screen's bottom menu: the user's tips to the editors and their replies.
 */
@Config(shadows = ManagedDialogs.class)
public class NewsDisclosedTest extends AppTest {

	/** The device lists the app's own task first among the running ones, as Android does for its caller. */
	@Before
	public void appTaskRuns() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, com.jh.news.v4.HomePaperActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Starts the app and taps "disclose" in the home screen's bottom menu. */
	private static NewsDisclosedActivity disclose() throws Exception {
		Activity home = Ui.home();
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.home_show_menu_new);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if ("revelations".equals(((JHMenuItem) menu.getChildAt(i).getTag()).getId())) {
				menu.getChildAt(i).performClick();
			}
		}
		return Robolectric.buildActivity(NewsDisclosedActivity.class, nextStarted(home)).setup().get();
	}

	/** What the server holds of the user's conversation. */
	private static List<Disclose.Item> held(String userId) {
		List<Disclose.Item> items = new ArrayList<Disclose.Item>();
		for (Disclose.Item item : server.state.revelations) {
			if (item.UserId.equals(userId)) {
				items.add(item);
			}
		}
		return items;
	}

	/** Waits for the server to hold that many lines of the user's conversation, and returns the last. */
	private static Disclose.Item held(final String userId, final int count) throws Exception {
		return Wait.until(new Callable<Disclose.Item>() {
			public Disclose.Item call() {
				List<Disclose.Item> items = held(userId);
				return items.size() == count ? items.get(count - 1) : null;
			}
		});
	}

	/** Waits for the screen's list to show that content. */
	private static int shown(final NewsDisclosedActivity screen, final String content) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.disclosed_listview);
		return Wait.until(new Callable<Integer>() {
			public Integer call() throws Exception {
				Host.fireAlarms();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					DisclosedInfoDTO line = (DisclosedInfoDTO) list.getAdapter().getItem(i);
					if (content.equals(line.getContent()) && (line.getCreateDate() == null || line.getSendSuccessful() == 1)) {
						return i;
					}
				}
				return null;
			}
		});
	}

	private static void send(NewsDisclosedActivity screen, String text) {
		((EditText) screen.findViewById(R.id.activity_news_disclose_edittext)).setText(text);
		screen.findViewById(R.id.include_nav_comment_send_rl).performClick();
	}

	/** Taps "more" beside the input, unless its menu is still down, and the kind of content in that menu. */
	private static void more(NewsDisclosedActivity screen, int kind) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		PopupWindow down = shadowOf(app).getLatestPopupWindow();
		if (down == null || !down.isShowing()) {
			screen.findViewById(R.id.more_content_type).performClick();
		}
		PopupWindow popup = Wait.until(new Callable<PopupWindow>() {
			public PopupWindow call() {
				org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
				PopupWindow latest = shadowOf(app).getLatestPopupWindow();
				return latest != null && latest.isShowing() ? latest : null;
			}
		});
		popup.getContentView().findViewById(kind).performClick();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.news_dialog_conform).performClick();
	}

	@Test
	public void tipsOfALoggedInUserReachTheEditorsAndTheirRepliesShow() throws Exception {
		Host.registerMediaStore();
		// not logged in: an empty tip is refused, another is kept on the device only
		NewsDisclosedActivity anonymous = disclose();
		send(anonymous, "");
		Ui.toast(anonymous.getString(R.string.content_not_null));
		send(anonymous, "匿名爆料");
		Thread.sleep(1000);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(held(ContextDTO.getUserId()).isEmpty());

		Ui.loginScreen("13800000001", "123456");
		String user = ContextDTO.getUserId();
		NewsDisclosedActivity screen = disclose();
		assertEquals(0, shown(screen, server.state.discloseDesks.get(AppSystem.getInstance().getAppId()).AutoReply));

		// a text
		send(screen, " 东门路口积水 ");
		assertEquals("东门路口积水", held(user, 1).Content);
		shown(screen, "东门路口积水");

		// a photo from the gallery, sent over mobile data once the user agrees
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF2266AA);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "flood.jpg");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		more(screen, R.id.popup_pic);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_head_dialog_file).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		confirm();
		Robolectric.buildService(UploadAndroidService.class, Host.startedService(UploadAndroidService.class)).create()
				.startCommand(0, 1);
		Disclose.Item picture = held(user, 2);
		assertEquals(1, picture.Status);
		byte[] uploaded = new com.jh.net.JHHttpClient().getDataFromURL(picture.Content);
		assertEquals(800, android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());

		// the place the device is at
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		Thread.sleep(500);
		more(screen, R.id.popup_position);
		Disclose.Item place = held(user, 3);
		assertEquals(4, place.Status);
		assertTrue(place.Content, place.Content.startsWith("上海市"));

		// the editor's reply is pushed and shows
		Disclose.reply(server, user, AppSystem.getInstance().getAppId(), "已转交记者核实，谢谢！");
		shown(screen, "已转交记者核实，谢谢！");

		// a line is deleted after a long press, then all are cleared
		ListView list = (ListView) screen.findViewById(R.id.disclosed_listview);
		int text = shown(screen, "东门路口积水");
		list.getOnItemLongClickListener().onItemLongClick(list, null, text, text);
		confirm();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return held(ContextDTO.getUserId()).size() == 3 ? true : null;
			}
		});
		assertEquals(1, held(user).get(0).Status);
		screen.findViewById(R.id.clear_all).performClick();
		confirm();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return held(ContextDTO.getUserId()).isEmpty() ? true : null;
			}
		});
	}
}
