package com.jh.news.news.activity;

import static com.jh.news.news.activity.NewsCommentPraiseShareTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.news.R;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.usercenter.activity.SettingNickActivity;
import com.jh.news.usercenter.activity.SettingSignActivity;
import com.jh.stub.NewsComments;
import com.jh.stub.NewsFavours;
import com.jh.test.AppTest;
import com.jh.test.Ui;
import com.jh.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * The reader's own corner, from the app's start and its settings screen: my comments and favourites, and
 * the personal info.
 */
public class MyCommentAndPersonalInfoTest extends AppTest {

	static final String READER = "7c0a1f3e-0001-4000-8000-000000000001";

	@Before
	public void appInFront() {
		new NewsCommentPraiseShareTest().appInFront();
	}

	@Test
	public void myCommentsAndFavourites() throws Exception {
		NewsComments.Comment mine = new NewsComments.Comment();
		mine.CommentId = java.util.UUID.randomUUID().toString();
		mine.NewsId = NewsCommentPraiseShareTest.SUBWAY_ID;
		mine.UserId = READER;
		mine.Content = "我的评论";
		mine.ParentId = mine.GrandpaId = "00000000-0000-0000-0000-000000000000";
		mine.CommentTime = System.currentTimeMillis() - 1000;
		server.state.newsComments.add(mine);
		NewsFavours.Favourite favourite = new NewsFavours.Favourite();
		favourite.NewsId = NewsCommentPraiseShareTest.OLD_TOWN_ID;
		favourite.UserId = READER;
		favourite.FavoriteDate = System.currentTimeMillis() - 1000;
		server.state.newsFavourites.add(favourite);

		final MyCommentAndFavouriteActivity centre = myCentre();
		final View comments = centre.findViewById(R.id.mycomment_listview);
		shows(comments, "|我的评论|城市地铁三号线今日开通|");
		// the news a comment was written on opens from its title
		comments.findViewById(R.id.title_and_name).performClick();
		assertEquals(NewsCommentPraiseShareTest.SUBWAY_ID, newsOf(Ui.nextStarted(centre)));
		comments.findViewById(R.id.delete_news).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.news_dialog_conform).performClick();
		Ui.toast("删除成功");
		assertTrue(NewsCommentPraiseShareTest.texts(comments), server.state.newsComments.isEmpty());

		centre.findViewById(R.id.my_collect_btn).performClick();
		final ListView favourites = (ListView) centre.findViewById(R.id.activity_my_favourite_listview);
		shows(favourites, "|老城区改造完成第一期|删除|");
		favourites.findViewById(R.id.activity_my_favourite_item_rl).performClick();
		assertEquals(NewsCommentPraiseShareTest.OLD_TOWN_ID, newsOf(Ui.nextStarted(centre)));

		centre.findViewById(R.id.include_nav_usercenter_exit).performClick();
		assertEquals(com.jh.common.login.LoginActivity.class.getName(), Ui.nextStarted(centre).getComponent().getClassName());
		assertTrue(!com.jh.common.login.ILoginService.getIntance().isUserLogin());
	}

	@Test
	public void personalInfoIsSavedAndShownAgain() throws Exception {
		MyCommentAndFavouriteActivity centre = myCentre();
		centre.findViewById(R.id.my_comment_edit_btn).performClick();
		Intent info = Ui.nextStarted(centre);
		PersonalInfomationActivity page = Robolectric.buildActivity(PersonalInfomationActivity.class, info).setup().get();
		shows(page.findViewById(R.id.activity_user_setting_tvname), "张三");

		page.findViewById(R.id.activity_user_setting_sex).performClick();
		android.app.Dialog sex = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.choose_sex_dialog_woman_rl).performClick();
		sex.findViewById(R.id.choose_sex_dialog_confirm).performClick();
		Ui.toast("修改成功");

		// the camera hands back its thumbnail
		page.findViewById(R.id.activity_user_setting_head).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.choose_head_dialog_camera).performClick();
		Intent camera = Ui.nextStarted(page);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xFF336699);
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		final com.jh.stub.NewsUsers.Profile profile = server.state.newsProfiles.get(READER);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return profile.Photo != null ? true : null;
			}
		});

		// the gallery hands back a picture of the media store
		final String fromCamera = profile.Photo;
		java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.path = file.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
		page.findViewById(R.id.activity_user_setting_head).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.choose_head_dialog_file).performClick();
		Intent chooser = Ui.nextStarted(page);
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !fromCamera.equals(profile.Photo) ? true : null;
			}
		});

		page.findViewById(R.id.activity_user_setting_name).performClick();
		SettingNickActivity nick = Robolectric.buildActivity(SettingNickActivity.class, Ui.nextStarted(page)).setup().get();
		EditText name = (EditText) nick.findViewById(R.id.activity_setting_nick_text);
		// typed at the cursor: the thirteenth character is refused
		name.setText("");
		name.setSelection(0);
		name.getText().insert(0, "一二三四五六七八九十甲乙丙");
		assertEquals("一二三四五六七八九十甲乙", name.getText().toString());
		name.setText("张小三");
		nick.findViewById(R.id.include_nav_save_button_save).performClick();
		Ui.finished(nick);

		page.findViewById(R.id.activity_user_setting_sign).performClick();
		SettingSignActivity sign = Robolectric.buildActivity(SettingSignActivity.class, Ui.nextStarted(page)).setup().get();
		((EditText) sign.findViewById(R.id.activity_setting_sign_text)).setText("爱家乡，爱新闻");
		sign.findViewById(R.id.include_nav_save_button_save).performClick();
		Ui.finished(sign);
		assertEquals("1", profile.Sex);
		assertEquals("张小三", profile.UserName);
		assertEquals("爱家乡，爱新闻", profile.Personalized);

		PersonalInfomationActivity again = Robolectric.buildActivity(PersonalInfomationActivity.class, info).setup().get();
		shows(again.findViewById(R.id.activity_user_setting_tvname), "张小三");
		shows(again.findViewById(R.id.activity_user_setting_tvsign), "爱家乡，爱新闻");
		assertEquals(profile.Photo, again.findViewById(R.id.activity_user_setting_ivhead).getTag(R.id.activity_user_setting_ivhead));
	}

	/** The device's media store, as far as the gallery's answer is looked up in it. */
	public static class Gallery extends com.jh.test.Host.MediaStoreProvider {
		static String path;

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(
					new String[] { android.provider.MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}
	}

	/** The news item a news page is opened on. */
	static String newsOf(Intent page) {
		assertEquals(NewsContentActivity.class.getName(), page.getComponent().getClassName());
		return ((com.jh.news.news.model.ReturnNewsDTO) ((java.util.List<?>) page.getSerializableExtra("allnews")).get(0)).getNewsId();
	}

	static void shows(final View view, final String text) throws Exception {
		NewsCommentPraiseShareTest.shows(view, text);
	}

	/** From the app's start: the home screen, the login screen, the settings screen and its "my comments" entry. */
	static MyCommentAndFavouriteActivity myCentre() throws Exception {
		Ui.home();
		Ui.loginScreen("13800000001", "123456");
		// the login loads the reader's news info
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "张三".equals(com.jh.news.com.utils.NewsApplication.getUser_2().getReturnUserDTO().getUserName()) ? true : null;
			}
		});
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.mycomment_rl).performClick();
		return Robolectric.buildActivity(MyCommentAndFavouriteActivity.class, Ui.nextStarted(settings)).setup().get();
	}
}
