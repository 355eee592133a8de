package com.jh.news.more;

import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.interest.FavoriterSet;
import com.jh.common.login.LoginActivity;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.common.upload.UploadAndroidService;
import com.jh.common.wheel.widget.WheelView;
import com.jh.common.wheel.widget.dialog.TimePickerDialog;
import com.jh.jhmarketcomponent.activity.JHMarketActivity;
import com.jh.menu.JHMenuItem;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.more.activity.AppAboutActivity;
import com.jh.news.more.activity.AppSettingActivity;
import com.jh.news.more.activity.NewsFeedBackActivity;
import com.jh.news.more.activity.NewsSearchActivity;
import com.jh.news.more.activity.PhotoLoadManagerActivity;
import com.jh.news.more.activity.RealNameActivity;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.more.db.NewsMessageDBHelper;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.org.GetOrgInfoActivity;
import com.jh.news.news.activity.SettingNotificationActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.paymentcomponent.web.CusTomTable;
import com.jh.stub.Organisation;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.Ui;
import com.jh.test.Wait;
import com.pelmedor.gold.GoldMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The news app's own screens reached from the home screen's "more": settings, search, feedback and the publisher.
 */
public class NewsSettingScreensTest extends AppTest {

	private static final String APP = "0a5c4e1e-6d2b-4f1a-9a43-000000000000";
	private static final String OWNER_ORG = "9e8d7c6b-5a4f-4e3d-2c1b-000000000000";

	/** The device lists the app's own task first among the running ones, as Android does for its caller. */
	@org.junit.Before
	public void appTaskRuns() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new android.content.ComponentName(app, com.jh.news.v4.HomePaperActivity.class);
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
	}

	/** Taps "more" in the home screen's bottom menu. */
	static SettingActivity settings(Activity home) throws Exception {
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.home_show_menu_new);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			if ("more".equals(((JHMenuItem) item.getTag()).getId())) {
				item.performClick();
			}
		}
		return Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
	}

	/** Taps the view and returns the intent of the screen it opens. */
	static Intent tap(Activity from, int id, Class<?> screen) throws Exception {
		from.findViewById(id).performClick();
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) throws Exception {
		return Robolectric.buildActivity(screen, tap(from, id, screen)).setup().get();
	}

	private static String page(Intent web) {
		return ((CusTomTable) web.getSerializableExtra("custom")).getHrefUrl();
	}

	@Test
	public void eachSettingOpensItsScreen() throws Exception {
		Activity home = Ui.home();
		SettingActivity settings = settings(home);
		assertEquals("未登录", ((TextView) settings.findViewById(R.id.userName)).getText().toString());
		open(settings, R.id.search_rl, NewsSearchActivity.class);
		tap(settings, R.id.favorite_set, LoginActivity.class);
		tap(settings, R.id.btnOrderform, LoginActivity.class);
		assertTrue(page(tap(settings, R.id.adswall, CustomHtmlUrlActivity.class))
				.startsWith("http://127.0.0.1:8380/GoodsWall/Index?userId=" + ContextDTO.getUserId() + "&appId=" + APP));
		tap(settings, R.id.jinhMarket_rl, JHMarketActivity.class);
		tap(settings, R.id.goldsystem, GoldMainActivity.class);

		AppSettingActivity appSetting = open(settings, R.id.btnGoAppSetting, AppSettingActivity.class);
		open(appSetting, R.id.setting_loadpic_rl, PhotoLoadManagerActivity.class);
		open(appSetting, R.id.setting_notification_rl, SettingNotificationActivity.class);
		AppAboutActivity about = open(settings, R.id.btnGoAppAbout, AppAboutActivity.class);
		open(about, R.id.common_about_feedback_rl, NewsFeedBackActivity.class);

		// a message marks the message centre until it is opened
		NewsMessageDBHelper.setUserPreferences(settings, 1);
		settings.findViewById(R.id.setting_message_center).performClick();
		assertEquals(0, NewsMessageDBHelper.getUserPreferences(settings));
	}

	@Test
	public void theQuietTimeIsChosenOnTheWheelsAndKept() throws Exception {
		SettingNotificationActivity screen = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();
		TextView time = (TextView) screen.findViewById(R.id.tv_notification_time);
		assertEquals("09:00-22:00", time.getText().toString());
		screen.findViewById(R.id.notification_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.hour2)).setCurrentItem(9);
		picker.getOKButton().performClick();
		assertEquals(getString(R.string.reset_set_message_tixing), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("09:00-22:00", MesReceiveControlPre.getInstance(screen).getNotificationTime());

		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(23);
		((WheelView) picker.findViewById(R.id.hour2)).setCurrentItem(7);
		((WheelView) picker.findViewById(R.id.mins2)).setCurrentItem(30);
		picker.getOKButton().performClick();
		assertFalse(picker.isShowing());
		assertEquals("23:00-07:30", time.getText().toString());
		assertEquals("23:00-07:30", MesReceiveControlPre.getInstance(screen).getNotificationTime());
	}

	@Test
	public void theRealNamePageIsTheUsersCertification() throws Exception {
		String user = Ui.logIn("13800000001", "123456");
		RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class).setup().get();
		assertEquals("http://127.0.0.1:8380/WapPersonalCertification/Wap_Start.htm?userId="
				+ android.util.Base64.encodeToString(user.getBytes(), android.util.Base64.NO_WRAP),
				shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** A finger put down on the view at (x, y0), moved to y1 and lifted. */
	private static void drag(View view, float x, float y0, float y1) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y1, 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Waits for the search list to hold that many news, and returns the list. */
	private static ListView found(Activity search, final int count) throws Exception {
		final ListView list = (ListView) search.findViewById(R.id.activity_news_search_list);
		return Wait.until(new Callable<ListView>() {
			public ListView call() {
				return list.getAdapter().getCount() == count ? list : null;
			}
		});
	}

	/** Scrolls the list to its end and pulls it up for more. */
	private static void pullUp(Activity search, ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		View refresh = search.findViewById(R.id.addmore);
		drag(refresh, 50, refresh.getHeight() - 20, -500);
	}

	private static WebView page(View view) {
		if (view instanceof WebView && shadowOf((WebView) view).getJavascriptInterface("tag") != null) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView page = page(((ViewGroup) view).getChildAt(i));
				if (page != null) {
					return page;
				}
			}
		}
		return null;
	}

	@Test
	public void newsAreFoundByKeyInPagesAndByATagOfANewsPage() throws Exception {
		NewsSearchActivity search = open(settings(Ui.home()), R.id.search_rl, NewsSearchActivity.class);
		search.findViewById(R.id.activity_news_search_save).performClick();
		Ui.toast("搜索内容不能为空");
		((EditText) search.findViewById(R.id.activity_news_search_text)).setText(" 简讯 ");
		search.findViewById(R.id.activity_news_search_save).performClick();
		ListView list = found(search, 20);
		assertEquals("本地简讯第1期", ((ReturnNewsDTO) list.getAdapter().getItem(0)).getTitle());
		TextView paper = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.news_search_list_paper);
		assertEquals("家乡新闻", paper.getText().toString());
		pullUp(search, list);
		found(search, 22);
		assertEquals("本地简讯第22期", ((ReturnNewsDTO) list.getAdapter().getItem(21)).getTitle());
		pullUp(search, list);
		Ui.toast("没有更多文章了...");

		// an item opens its news page, whose tags search again
		list.performItemClick(null, 1, 1);
		Intent read = nextStarted(search);
		assertEquals(NewsContentActivity.class.getName(), read.getComponent().getClassName());
		NewsContentActivity news = Robolectric.buildActivity(NewsContentActivity.class, read).setup().get();
		WebView page = Wait.until(new Callable<WebView>() {
			public WebView call() {
				return page(news.getWindow().getDecorView());
			}
		});
		((NewsContentActivity.JavascriptInterfaceTag) shadowOf(page).getJavascriptInterface("tag")).click("交通");
		Intent byTag = nextStarted(news);
		assertEquals("交通", byTag.getStringExtra("tag"));
		NewsSearchActivity tagged = Robolectric.buildActivity(NewsSearchActivity.class, byTag).setup().get();
		ListView traffic = found(tagged, 2);
		assertEquals("城市地铁三号线今日开通", ((ReturnNewsDTO) traffic.getAdapter().getItem(0)).getTitle());
	}

	/** Waits for the publisher screen to show the organisation's name, or its "no information" view. */
	private static String publisher(final Activity org) throws Exception {
		return Wait.until(new Callable<String>() {
			public String call() {
				if (org.findViewById(R.id.no_org_show).getVisibility() == View.VISIBLE) {
					return ((TextView) org.findViewById(R.id.no_org_text)).getText().toString();
				}
				String name = ((TextView) org.findViewById(R.id.org_name)).getText().toString();
				return name.isEmpty() ? null : name;
			}
		});
	}

	@Test
	public void thePublisherIsFoundByTheAppsOwnerWithItsLogo() throws Exception {
		Ui.home();
		final GetOrgInfoActivity org = Robolectric.buildActivity(GetOrgInfoActivity.class).setup().get();
		assertEquals("北京金和新闻传媒有限公司", publisher(org));
		assertEquals("010-62588888", ((TextView) org.findViewById(R.id.org_phone)).getText().toString());
		assertEquals("http://www.jinhe-news.example.cn", ((TextView) org.findViewById(R.id.org_url)).getText().toString());
		// the organisation's logo, loaded from the file server
		final ImageView icon = (ImageView) org.findViewById(R.id.icon);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.TRUE.equals(icon.getTag(com.jh.common.test.R.id.imageload_success)) ? true : null;
			}
		});
		assertEquals(server.state.organisations.get(OWNER_ORG).LogoUrl, icon.getTag());

		// an app without an owner fails and offers a retry; an organisation's app is looked up by its id
		Organisation.Owner personal = server.state.appOwners.remove(APP);
		try {
			GetOrgInfoActivity none = Robolectric.buildActivity(GetOrgInfoActivity.class).setup().get();
			assertEquals(none.getString(R.string.get_fial_refresh_try), publisher(none));
			Organisation.Owner owner = new Organisation.Owner();
			owner.AppId = APP;
			owner.OwnerType = 1;
			owner.OwnerId = OWNER_ORG;
			server.state.appOwners.put(APP, owner);
			none.findViewById(R.id.no_org_show).performClick();
			assertEquals("北京金和新闻传媒有限公司", Wait.until(new Callable<String>() {
				public String call() {
					String name = ((TextView) none.findViewById(R.id.org_name)).getText().toString();
					return name.isEmpty() ? null : name;
				}
			}));
			assertEquals(View.GONE, none.findViewById(R.id.no_org_show).getVisibility());

			owner.OwnerId = "9e8d7c6b-0000-0000-0000-000000000009";
			GetOrgInfoActivity unknown = Robolectric.buildActivity(GetOrgInfoActivity.class).setup().get();
			assertEquals("暂无机构信息", publisher(unknown));
		} finally {
			server.state.appOwners.put(APP, personal);
		}
	}

	/** A photo in the device's gallery. */
	private static String galleryPhoto(String name, int color) throws Exception {
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	/** Taps "add a photo", chooses the gallery and picks the photo there. */
	private static void addPhoto(NewsFeedBackActivity feedback, String path) throws Exception {
		feedback.findViewById(R.id.common_feedback_showimage_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_item_2).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("file://" + path)));
	}

	@Test
	public void feedbackIsSentWithItsPhotosUploaded() throws Exception {
		Host.registerMediaStore();
		AppAboutActivity about = open(settings(Ui.home()), R.id.btnGoAppAbout, AppAboutActivity.class);
		final NewsFeedBackActivity feedback = open(about, R.id.common_about_feedback_rl, NewsFeedBackActivity.class);
		assertFalse(feedback.findViewById(R.id.common_feedback_send).isEnabled());

		// text alone
		EditText text = (EditText) feedback.findViewById(R.id.common_feedback_show_edit);
		text.setText("字体太小");
		feedback.findViewById(R.id.common_feedback_send).performClick();
		Ui.toast(feedback.getString(R.string.sendsuccess_3ks));
		assertEquals("字体太小", server.state.appFeedbacks.get(server.state.appFeedbacks.size() - 1).Description);

		// text with two photos: each is compressed and uploaded, then the feedback names them
		final int before = server.state.appFeedbacks.size();
		text.setText("图片显示不全");
		addPhoto(feedback, galleryPhoto("one.jpg", 0xFF3366CC));
		addPhoto(feedback, galleryPhoto("two.jpg", 0xFFCC6633));
		LinearLayout photos = (LinearLayout) feedback.findViewById(R.id.common_ll_feedback_img1);
		assertEquals(2, photos.getChildCount());
		feedback.findViewById(R.id.common_feedback_send).performClick();
		Robolectric.buildService(UploadAndroidService.class, Host.startedService(UploadAndroidService.class)).create()
				.startCommand(0, 1);
		Ui.toast(feedback.getString(R.string.feedback_success_thanjs));
		String sent = server.state.appFeedbacks.get(before).Description;
		assertTrue(sent, sent.startsWith("图片显示不全"));
		String[] names = sent.substring("图片显示不全".length()).split("-");
		assertEquals(2, names.length);
		for (String name : names) {
			byte[] file = null;
			for (java.util.Map.Entry<String, byte[]> held : server.state.files.entrySet()) {
				file = name.endsWith(held.getKey()) ? held.getValue() : file;
			}
			assertEquals(name, 640, android.graphics.BitmapFactory.decodeByteArray(file, 0, file.length).getWidth());
		}
		assertEquals(0, photos.getChildCount());
		assertEquals("", text.getText().toString());

		// six photos at most
		for (int i = 0; i < 6; i++) {
			addPhoto(feedback, galleryPhoto("more" + i + ".jpg", 0xFF000000 + i));
		}
		feedback.findViewById(R.id.common_feedback_showimage_button).performClick();
		Ui.toast(feedback.getString(R.string.lessthan_six_pic));
	}

	@Test
	public void theWeeklyReminderWaitsForAnAppWithoutItsOwnNews() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.app.NotificationManager notifications = (android.app.NotificationManager) app
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Ui.home();
		assertTrue(NewsApplication.existDefaultNewsId());
		// the device starts, the weekly alarm goes off, Yixin announces itself: the receivers the manifest names
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, "im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP" }) {
			assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(action)).size()
					- (Intent.ACTION_BOOT_COMPLETED.equals(action) ? 1 : 0));
			app.sendBroadcast(new Intent(action));
		}
		app.sendBroadcast(new Intent(app, com.jh.news.com.receiver.AlarmBroadcast.class));
		ShadowLooper.idleMainLooper();
		// this app shows its own news from the start: no reminder to come back
		for (android.app.Notification shown : shadowOf(notifications).getAllNotifications()) {
			assertFalse(String.valueOf(shown.tickerText).contains(app.getString(R.string.have_a_look)));
		}
		// an app built without news of its own (no appId) reminds after a week, and the reminder opens the home screen
		final com.jh.common.app.application.AppSystem read = com.jh.common.app.application.AppSystem.getInstance();
		java.lang.reflect.Field instance = com.jh.common.app.application.AppSystem.class.getDeclaredField("instance");
		java.lang.reflect.Field defaultNewsId = NewsApplication.class.getDeclaredField("defaultNewsId");
		instance.setAccessible(true);
		defaultNewsId.setAccessible(true);
		try {
			instance.set(null, new com.jh.common.app.application.AppSystem() {
				public String readXMLFromAssets(String fileName, String id) {
					return "appId".equals(id) ? "" : read.readXMLFromAssets(fileName, id);
				}
			});
			defaultNewsId.set(null, null);
			app.sendBroadcast(new Intent(app, com.jh.news.com.receiver.AlarmBroadcast.class));
			ShadowLooper.idleMainLooper();
		} finally {
			instance.set(null, read);
			defaultNewsId.set(null, null);
		}
		android.app.Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
		assertTrue(String.valueOf(reminder.tickerText).contains(app.getString(R.string.have_a_look)));
		assertEquals(com.jh.news.v4.HomePaperActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theChosenImageModeIsTheOnlyOneAndIsShownAgain() throws Exception {
		org.robolectric.android.controller.ActivityController<PhotoLoadManagerActivity> controller = Robolectric
				.buildActivity(PhotoLoadManagerActivity.class).setup();
		PhotoLoadManagerActivity screen = controller.get();
		screen.findViewById(R.id.alwaysimage_rl).performClick();
		screen.findViewById(R.id.onlywifiimage_rl).performClick();
		assertFalse(((android.widget.CheckBox) screen.findViewById(R.id.alwaysimage)).isChecked());
		assertEquals(2, UserSettingHelper.getLoadImageType_onlywifi(screen));
		assertEquals(0, UserSettingHelper.getLoadImageType_always(screen));
		assertEquals(0, UserSettingHelper.getLoadImageType_noAlways(screen));
		controller.pause().stop().destroy();

		PhotoLoadManagerActivity again = Robolectric.buildActivity(PhotoLoadManagerActivity.class).setup().get();
		assertTrue(((android.widget.CheckBox) again.findViewById(R.id.onlywifiimage)).isChecked());
		assertFalse(((android.widget.CheckBox) again.findViewById(R.id.alwaysnoimage)).isChecked());
	}

	private static String getString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
