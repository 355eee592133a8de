package com.jh.news.more;

import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.menu.JHMenuItem;
import com.jh.news.R;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.start.activity.InitAcitivity;
import com.jh.news.usercenter.activity.ChooseHeadDialog;
import com.jh.news.usercenter.activity.ChooseSexDialog;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.usercenter.activity.SettingNickActivity;
import com.jh.news.usercenter.activity.SettingSignActivity;
import com.jh.stub.NewsComments;
import com.jh.stub.NewsFavours;
import com.jh.stub.NewsUsers;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.Ui;
import com.jh.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The user centre from settings: my comments and favourites, and the personal info they lead to.
 */
public class PersonalInfoAndMyCommentsTest extends AppTest {

	private static final String ZHANGSAN = "7c0a1f3e-0001-4000-8000-000000000001";
	private static final String LISI = "7c0a1f3e-0001-4000-8000-000000000002";
	private static final String NEWS = "3b7e6d10-0000-4000-a000-000000000";
	private static final String NO_ID = "00000000-0000-0000-0000-000000000000";

	/** The device reports the app's task in front (the gold lottery asks it, also from a test before). */
	@Rule
	public final ExternalResource task = new ExternalResource() {
		protected void before() {
			Context app = RuntimeEnvironment.getApplication();
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.baseActivity = new ComponentName(app, InitAcitivity.class);
			task.topActivity = task.baseActivity;
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		}
	};

	/** The latest dialog of that kind shown. */
	@SuppressWarnings("unchecked")
	private static <T extends Dialog> T dialog(Class<T> kind) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (kind.isInstance(shown.get(i))) {
				return (T) shown.get(i);
			}
		}
		throw new AssertionError("no " + kind.getSimpleName());
	}

	/** Taps "more" in the home screen's bottom menu, then "my comments", logging in on the way if asked. */
	private static MyCommentAndFavouriteActivity myComments(Activity home, String account, String password) throws Exception {
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.home_show_menu_new);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if ("more".equals(((JHMenuItem) menu.getChildAt(i).getTag()).getId())) {
				menu.getChildAt(i).performClick();
			}
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
		settings.findViewById(R.id.mycomment_rl).performClick();
		Intent next = nextStarted(settings);
		if (LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
			Ui.loginScreen(account, password);
			settings.findViewById(R.id.mycomment_rl).performClick();
			next = nextStarted(settings);
		}
		assertEquals(MyCommentAndFavouriteActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyCommentAndFavouriteActivity.class, next).setup().get();
	}

	/** Opens the personal info from my comments' "edit" button. */
	private static PersonalInfomationActivity personalInfo(final MyCommentAndFavouriteActivity mine) throws Exception {
		View edit = Wait.until(new Callable<View>() {
			public View call() {
				return mine.getHead().findViewById(R.id.my_comment_edit_btn);
			}
		});
		edit.performClick();
		ShadowActivity.IntentForResult next = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(PersonalInfomationActivity.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(PersonalInfomationActivity.class, next.intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The media store as the gallery's pick asks it: the picked picture's file. */
	public static class Gallery extends Host.MediaStoreProvider {
		static String file;

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { file });
			return cursor;
		}
	}

	@Test
	public void personalInfoIsSavedAndShownAgain() throws Exception {
		Activity home = Ui.home();
		MyCommentAndFavouriteActivity mine = myComments(home, "13800000001", "123456");
		final PersonalInfomationActivity info = personalInfo(mine);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "张三".equals(text(info, R.id.activity_user_setting_tvname)) ? true : null;
			}
		});

		// sex: woman
		info.findViewById(R.id.activity_user_setting_sex).performClick();
		ChooseSexDialog sex = dialog(ChooseSexDialog.class);
		sex.findViewById(R.id.choose_sex_dialog_woman_rl).performClick();
		sex.findViewById(R.id.choose_sex_dialog_confirm).performClick();
		Ui.toast("修改成功");
		assertEquals("1", server.state.newsProfiles.get(ZHANGSAN).Sex);

		// nickname: one too long is cut to twelve, then saved
		info.findViewById(R.id.activity_user_setting_name).performClick();
		SettingNickActivity nick = Robolectric.buildActivity(SettingNickActivity.class, nextStarted(info)).setup().get();
		EditText nickText = (EditText) nick.findViewById(R.id.activity_setting_nick_text);
		nickText.setText("");
		nickText.append("一二三四五六七八九十壹贰叁");
		assertEquals("一二三四五六七八九十壹贰", nickText.getText().toString());
		Ui.toast("不能超过12");
		nickText.setText("小张");
		nick.findViewById(R.id.include_nav_save_button_save).performClick();
		Ui.toast("保存成功");
		Ui.finished(nick);
		assertEquals("小张", server.state.newsProfiles.get(ZHANGSAN).UserName);

		// signature
		info.findViewById(R.id.activity_user_setting_sign).performClick();
		SettingSignActivity sign = Robolectric.buildActivity(SettingSignActivity.class, nextStarted(info)).setup().get();
		((EditText) sign.findViewById(R.id.activity_setting_sign_text)).setText("天天向上");
		sign.findViewById(R.id.include_nav_save_button_save).performClick();
		Ui.toast("保存成功");
		Ui.finished(sign);
		assertEquals("天天向上", server.state.newsProfiles.get(ZHANGSAN).Personalized);

		// avatar from the camera
		info.findViewById(R.id.activity_user_setting_head).performClick();
		dialog(ChooseHeadDialog.class).findViewById(R.id.choose_head_dialog_camera).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Intent photo = new Intent();
		photo.putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, photo);
		Ui.toast("头像上传成功");
		final String fromCamera = server.state.newsProfiles.get(ZHANGSAN).Photo;
		assertTrue(fromCamera.startsWith("http://127.0.0.1:8380/"));

		// then from the gallery: the media store names the picture's file
		File picture = new File(info.getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.file = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		info.findViewById(R.id.activity_user_setting_head).performClick();
		dialog(ChooseHeadDialog.class).findViewById(R.id.choose_head_dialog_file).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		final String fromGallery = Wait.until(new Callable<String>() {
			public String call() {
				String photo = server.state.newsProfiles.get(ZHANGSAN).Photo;
				return photo.equals(fromCamera) ? null : photo;
			}
		});
		byte[] sent = server.state.files.get(fromGallery.substring(fromGallery.indexOf('=') + 1));
		assertEquals(Color.RED, BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(0, 0));
		info.findViewById(R.id.include_nav_usersetting_return).performClick();
		shadowOf(mine).receiveResult(new Intent(mine, PersonalInfomationActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals("小张", text(mine.getHead(), R.id.user_nickname));
		assertEquals("天天向上", text(mine.getHead(), R.id.user_signature));

		// opened anew, the screen shows what the server holds
		PersonalInfomationActivity again = personalInfo(mine);
		assertEquals("小张", text(again, R.id.activity_user_setting_tvname));
		assertEquals("天天向上", text(again, R.id.activity_user_setting_tvsign));
		assertEquals(fromGallery, again.findViewById(R.id.activity_user_setting_ivhead).getTag(R.id.activity_user_setting_ivhead));
	}

	/** A comment the user wrote, as the comment service holds it. */
	private static NewsComments.Comment comment(String userId, String newsId, String content, NewsComments.Comment answered) {
		NewsComments.Comment comment = new NewsComments.Comment();
		comment.CommentId = java.util.UUID.randomUUID().toString();
		comment.NewsId = newsId;
		comment.UserId = userId;
		comment.Content = content;
		comment.ParentId = answered == null ? NO_ID : answered.CommentId;
		comment.GrandpaId = answered == null ? NO_ID : answered.CommentId;
		comment.CommentTime = System.currentTimeMillis() - 60000 + server.state.newsComments.size() * 1000;
		server.state.newsComments.add(comment);
		return comment;
	}

	private static void favourite(String userId, String newsId) {
		NewsFavours.Favourite favourite = new NewsFavours.Favourite();
		favourite.UserId = userId;
		favourite.NewsId = newsId;
		favourite.FavoriteDate = System.currentTimeMillis() - 60000 + server.state.newsFavourites.size() * 1000;
		server.state.newsFavourites.add(favourite);
	}

	/** The row of the list's group (0 is the head), as the list shows it. */
	private static View group(ExpandableListView list, int position) {
		return list.getExpandableListAdapter().getGroupView(position, true, null, list);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void myCommentsAndFavouritesListDeleteOpenAndLogout() throws Exception {
		NewsComments.Comment subway = comment(LISI, NEWS + "001", "终于通车了", null);
		comment(ZHANGSAN, NEWS + "001", "同感", subway);
		NewsComments.Comment town = comment(LISI, NEWS + "002", "老街更好看了", comment(ZHANGSAN, NEWS + "002", "老街变样了", null));
		favourite(LISI, NEWS + "003");
		favourite(LISI, NEWS + "031");

		Activity home = Ui.home();
		final MyCommentAndFavouriteActivity mine = myComments(home, "lisi@example.com", "abcdef");
		final Button comments = (Button) mine.getHead().findViewById(R.id.my_comment_btn);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "评论   2".equals(comments.getText().toString()) ? true : null;
			}
		});
		final ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.mycomment_listview);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		View newest = group(list, 1);
		assertEquals("老街更好看了", text(newest, R.id.comment_content));
		assertEquals("老城区改造完成第一期", text(newest, R.id.title_and_name));
		assertEquals("老街变样了", text(newest, R.id.to_comment1));
		// a first-level comment drawn in the row a reply showed shows no reply header
		View first = list.getExpandableListAdapter().getGroupView(2, true, group(list, 1), list);
		assertEquals("终于通车了", text(first, R.id.comment_content));
		assertEquals("", text(first, R.id.to_comment));
		assertEquals(View.GONE, first.findViewById(R.id.to_comment1).getVisibility());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(2));

		// delete the newest, after the question
		newest.findViewById(R.id.delete_news).performClick();
		NewsDialog ask = dialog(NewsDialog.class);
		ask.findViewById(R.id.news_dialog_conform).performClick();
		Ui.toast("删除成功");
		assertFalse(server.state.newsComments.contains(town));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "评论   1".equals(comments.getText().toString()) ? true : null;
			}
		});
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());

		// its news opens from the comment's title
		group(list, 1).findViewById(R.id.title_and_name).performClick();
		Intent news = nextStarted(mine);
		assertEquals(NewsContentActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(NEWS + "001", ((List<ReturnNewsDTO>) news.getSerializableExtra("allnews")).get(0).getNewsId());

		// favourites, last added first; an atlas opens as an atlas
		mine.getHead().findViewById(R.id.my_collect_btn).performClick();
		final ListView favourites = Wait.until(new Callable<ListView>() {
			public ListView call() {
				ListView favourites = (ListView) mine.findViewById(R.id.activity_my_favourite_listview);
				return favourites != null && favourites.getAdapter().getCount() == 3 ? favourites : null;
			}
		});
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "收藏  2".equals(((Button) mine.getHead().findViewById(R.id.my_collect_btn)).getText().toString()) ? true : null;
			}
		});
		View atlas = favourites.getAdapter().getView(1, null, favourites);
		assertEquals("春日花海", text(atlas, R.id.activity_my_favourite_item_content_title));
		assertEquals("周末天气晴好适宜出行", text(favourites.getAdapter().getView(2, null, favourites), R.id.activity_my_favourite_item_content_title));
		atlas.findViewById(R.id.activity_my_favourite_item_rl).performClick();
		assertEquals(AtlasContentActivity.class.getName(), nextStarted(mine).getComponent().getClassName());

		// offline, the favourites open again from the device
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		final MyCommentAndFavouriteActivity offline = Robolectric.buildActivity(MyCommentAndFavouriteActivity.class, mine.getIntent()).setup().get();
		offline.getHead().findViewById(R.id.my_collect_btn).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				ListView kept = (ListView) offline.findViewById(R.id.activity_my_favourite_listview);
				return kept != null && kept.getAdapter().getCount() == 3 ? true : null;
			}
		});
		shadowOf(connectivity).setActiveNetworkInfo(online);

		// logout: the login screen, and the session is anonymous again
		mine.findViewById(R.id.include_nav_usercenter_exit).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
		Ui.finished(mine);
		assertFalse(ILoginService.getIntance().isUserLogin());
	}

	@Test
	public void personalInfoRules() throws Exception {
		Activity home = Ui.home();
		// not logged in, the screen closes at once
		PersonalInfomationActivity anonymous = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
		assertTrue(anonymous.isFinishing());
		final PersonalInfomationActivity info = personalInfo(myComments(home, "13800000001", "123456"));
		final NewsUsers.Profile profile = server.state.newsProfiles.get(ZHANGSAN);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return profile.UserName.equals(text(info, R.id.activity_user_setting_tvname)) ? true : null;
			}
		});
		String name = profile.UserName;

		// an empty nickname is refused and nothing is sent
		info.findViewById(R.id.activity_user_setting_name).performClick();
		SettingNickActivity nick = Robolectric.buildActivity(SettingNickActivity.class, nextStarted(info)).setup().get();
		((EditText) nick.findViewById(R.id.activity_setting_nick_text)).setText("  ");
		nick.findViewById(R.id.include_nav_save_button_save).performClick();
		Ui.toast("昵称不能为空");
		assertFalse(nick.isFinishing());
		assertEquals(name, profile.UserName);

		// a signature is cut at seventy, the counter shows what is left
		info.findViewById(R.id.activity_user_setting_sign).performClick();
		SettingSignActivity sign = Robolectric.buildActivity(SettingSignActivity.class, nextStarted(info)).setup().get();
		EditText signText = (EditText) sign.findViewById(R.id.activity_setting_sign_text);
		signText.setText("");
		signText.append("早");
		assertEquals("69字", text(sign, R.id.activity_setting_sign_number));
		signText.append(new String(new char[70]).replace('\0', '好'));
		assertEquals(70, signText.getText().length());
		Ui.toast("不能超过70");

		// the sex already held is not sent again
		String sex = profile.Sex;
		info.findViewById(R.id.activity_user_setting_sex).performClick();
		ChooseSexDialog choose = dialog(ChooseSexDialog.class);
		choose.findViewById("1".equals(sex) ? R.id.choose_sex_dialog_woman_rl : R.id.choose_sex_dialog_man_rl).performClick();
		org.robolectric.shadows.ShadowToast.reset();
		choose.findViewById(R.id.choose_sex_dialog_confirm).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// a photo not taken sends nothing
		String photo = profile.Photo;
		info.findViewById(R.id.activity_user_setting_head).performClick();
		dialog(ChooseHeadDialog.class).findViewById(R.id.choose_head_dialog_camera).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Thread.sleep(1500);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(photo, profile.Photo);
	}

	@Test
	public void myCommentsRules() throws Exception {
		comment(ZHANGSAN, NEWS + "004", "开到十点真好", null);
		NewsComments.Comment gone = comment(ZHANGSAN, NEWS + "005", "报名参加", null);
		favourite(ZHANGSAN, NEWS + "006");
		favourite(ZHANGSAN, NEWS + "004");
		Activity home = Ui.home();
		final MyCommentAndFavouriteActivity mine = myComments(home, "13800000001", "123456");
		final ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.mycomment_listview);
		final int count = mine(ZHANGSAN);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter().getGroupCount() == count + 1 ? true : null;
			}
		});

		// asked, then cancelled: nothing is deleted
		group(list, 1).findViewById(R.id.delete_news).performClick();
		dialog(NewsDialog.class).findViewById(R.id.news_dialog_cancel).performClick();
		assertTrue(server.state.newsComments.contains(gone));

		// deleted elsewhere meanwhile: the server refuses, the list keeps it
		server.state.newsComments.remove(gone);
		group(list, 1).findViewById(R.id.delete_news).performClick();
		dialog(NewsDialog.class).findViewById(R.id.news_dialog_conform).performClick();
		Ui.toast("删除失败");
		assertEquals(count + 1, list.getExpandableListAdapter().getGroupCount());

		// a news item deleted meanwhile does not open
		server.state.news.delete(NEWS + "005");
		group(list, 1).findViewById(R.id.title_and_name).performClick();
		Ui.toast("获取内容失败");
		assertEquals(null, shadowOf(mine).getNextStartedActivity());

		// a favourite removed from the list leaves the server and the count
		mine.getHead().findViewById(R.id.my_collect_btn).performClick();
		final ListView favourites = Wait.until(new Callable<ListView>() {
			public ListView call() {
				ListView favourites = (ListView) mine.findViewById(R.id.activity_my_favourite_listview);
				return favourites != null && favourites.getAdapter().getCount() == 3 ? favourites : null;
			}
		});
		View last = favourites.getAdapter().getView(1, null, favourites);
		assertEquals("图书馆延长开放时间", text(last, R.id.activity_my_favourite_item_content_title));
		last.findViewById(R.id.activity_my_favourite_item_content_delete).performClick();
		dialog(NewsDialog.class).findViewById(R.id.news_dialog_conform).performClick();
		Ui.toast("删除成功");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "收藏  1".equals(((Button) mine.getHead().findViewById(R.id.my_collect_btn)).getText().toString()) ? true : null;
			}
		});
		assertEquals(2, favourites.getAdapter().getCount());
		assertEquals(1, favourites(ZHANGSAN));
	}

	private static int favourites(String userId) {
		int count = 0;
		for (NewsFavours.Favourite favourite : server.state.newsFavourites) {
			count += favourite.UserId.equals(userId) ? 1 : 0;
		}
		return count;
	}

	private static int mine(String userId) {
		int count = 0;
		for (NewsComments.Comment comment : server.state.newsComments) {
			count += comment.UserId.equals(userId) ? 1 : 0;
		}
		return count;
	}
}
