package com.jh.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.news.AtlastView.MultiColumnListView;
import com.jh.news.R;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.disclose.activity.NewsDisclosedActivity;
import com.jh.news.disclose.controller.QueryCallBack;
import com.jh.news.disclose.model.DisclosedInfoDTO;
import com.jh.news.disclose.model.db.RevelationDBHelper;
import com.jh.news.more.db.NewsMessageDBHelper;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.newui.HomeActivityGrid;
import com.jh.news.more.activity.NewsSearchActivity;
import com.jh.news.more.activity.PhotoLoadManagerActivity;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.PartListDBHelper;
import com.jh.stub.Disclose;
import com.jh.stub.News;
import com.jh.stub.NewsComments;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.ReadingScreens;
import com.jh.test.Ui;
import com.jh.test.Wait;

import org.junit.Test;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reading the news from the app's start: a news item, an atlas, and the news the message centre pushes.
 */
public class NewsReadingTest extends AppTest {

	private static final String METRO = "3b7e6d10-0000-4000-a000-000000000001";
	private static final String WEATHER = "3b7e6d10-0000-4000-a000-000000000003";
	private static final String LIBRARY = "3b7e6d10-0000-4000-a000-000000000004";
	private static final String METRO_PHOTO = "http://127.0.0.1:8380/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=metro.jpg&width=640&height=480";

	private static Activity home() throws Exception {
		ReadingScreens.appTask();
		return Ui.home();
	}

	@Test
	public void aNewsItemOpensFromItsPartWithItsPageCommentsAdAndRecommendations() throws Exception {
		NewsComments.Comment comment = new NewsComments.Comment();
		comment.CommentId = "c0mm3nt0-0000-4000-a000-000000000001";
		comment.NewsId = METRO;
		comment.UserId = "7c0a1f3e-0001-4000-8000-000000000002";
		comment.Content = "地铁终于通了";
		comment.ParentId = comment.GrandpaId = "00000000-0000-0000-0000-000000000000";
		comment.CommentTime = System.currentTimeMillis();
		server.state.newsComments.add(comment);
		int views = server.state.news.item(METRO).ViewCount;

		final NewsContentActivity page = ReadingScreens.open(ReadingScreens.clickNews(home(), "城市地铁三号线今日开通"));
		final WebView web = (WebView) page.findViewById(R.id.activity_news_content_webview);
		ShadowWebView.LoadDataWithBaseURL loaded = loaded(web, "地铁三号线全长二十公里");
		assertTrue(loaded.data.contains("<img src=\"" + METRO_PHOTO));
		assertTrue(loaded.historyUrl, loaded.historyUrl.endsWith("GetNews?id=" + METRO + "&addCount=1"));
		assertEquals(views + 1, server.state.news.item(METRO).ViewCount);
		assertEquals(4, PartListDBHelper.getInstance().getNewsModifyType(METRO));

		// the comment preview under the page
		final ExpandableListView comments = (ExpandableListView) page.findViewById(R.id.elv_detail_news_comment);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.next_to_comment).getVisibility() == View.VISIBLE ? true : null;
			}
		});
		assertTrue(ReadingScreens.shows(comments.getExpandableListAdapter().getGroupView(0, false, null, comments), "地铁终于通了"));

		// the page has loaded: its pictures are collected and a tap shows them large; the content ad shows
		shadowOf(web).getWebViewClient().onPageFinished(web, loaded.historyUrl);
		NewsContentActivity.JavascriptInterface images = (NewsContentActivity.JavascriptInterface) shadowOf(web)
				.getJavascriptInterface("imagelistener");
		images.collImageSrc(0, METRO_PHOTO, "");
		images.openImage(0, METRO_PHOTO, "");
		Intent large = Ui.nextStarted(page);
		assertEquals(com.jh.common.image.imageswitch.ImageShowActivity.class.getName(), large.getComponent().getClassName());
		assertEquals(METRO_PHOTO, large.getStringArrayListExtra("paths").get(0));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.adsview).getVisibility() == View.VISIBLE ? true : null;
			}
		});
		((NewsContentActivity.JavascriptInterfaceTag) shadowOf(web).getJavascriptInterface("tag")).click("交通");
		Intent tag = Ui.nextStarted(page);
		assertEquals(NewsSearchActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals("交通", tag.getStringExtra("tag"));

		// font size from the page's menu
		page.findViewById(R.id.activity_news_content_menu_setting).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.activity_news_content_menu_setting_size_small).performClick();
		assertEquals(WebSettings.TextSize.SMALLER, web.getSettings().getTextSize());
		assertEquals(1, UserSettingHelper.getFont(page));

		// a recommended news opens next, in the chosen size
		NewsContentActivity next = ReadingScreens.open(ReadingScreens.clickNews(page, "老城区改造完成第一期"));
		WebView nextWeb = (WebView) next.findViewById(R.id.activity_news_content_webview);
		loaded(nextWeb, "老城区改造第一期工程完工");
		assertEquals(WebSettings.TextSize.SMALLER, nextWeb.getSettings().getTextSize());
	}

	@Test
	public void withImagesOffThePageComesWithoutPicturesAndAReadItemFromItsCopy() throws Exception {
		PhotoLoadManagerActivity setting = Robolectric.buildActivity(PhotoLoadManagerActivity.class).setup().get();
		setting.findViewById(R.id.alwaysnoimage_rl).performClick();
		Activity home = home();
		NewsContentActivity page = ReadingScreens.open(ReadingScreens.clickNews(home, "周末天气晴好适宜出行"));
		ShadowWebView.LoadDataWithBaseURL loaded = loaded((WebView) page.findViewById(R.id.activity_news_content_webview), "气温十二到二十度");
		assertFalse(loaded.data.contains("<img"));
		assertTrue(server.state.news.item(WEATHER).Images.size() == 1);

		// read once, the page opens again from its copy though the server's has changed since
		String body = server.state.news.item(WEATHER).Body;
		server.state.news.item(WEATHER).Body = "<p>改后的正文</p>";
		try {
			NewsContentActivity again = ReadingScreens.open(ReadingScreens.clickNews(home, "周末天气晴好适宜出行"));
			loaded((WebView) again.findViewById(R.id.activity_news_content_webview), "气温十二到二十度");
		} finally {
			server.state.news.item(WEATHER).Body = body;
		}
	}

	@Test
	public void anAtlasShowsItsPhotosWithTheirTextsThenTheNextAtlases() throws Exception {
		ReadingScreens.registerPictures();
		Activity home = home();
		ReadingScreens.openMenu(home);
		ReadingScreens.clickRow(home, "图集");
		final MultiColumnListView wall = Wait.until(new Callable<MultiColumnListView>() {
			public MultiColumnListView call() {
				MultiColumnListView wall = (MultiColumnListView) home.findViewById(R.id.atlas_listview);
				return wall != null && wall.getAdapter() != null && wall.getAdapter().getCount() > 0 ? wall : null;
			}
		});
		for (int i = 0; i < wall.getAdapter().getCount(); i++) {
			View tile = wall.getAdapter().getView(i, null, wall);
			if (ReadingScreens.shows(tile, "春日花海")) {
				tile.performClick();
			}
		}
		final AtlasContentActivity atlas = ReadingScreens.open(Ui.nextStarted(home));
		final GalleryViewPager photos = (GalleryViewPager) atlas.findViewById(R.id.layout_vp);
		final TextView text = (TextView) atlas.findViewById(R.id.text_view);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getAdapter().getCount() == 4 ? true : null;
			}
		});
		assertEquals("1/3    郁金香花田", text.getText().toString());
		photos.setCurrentItem(1);
		assertEquals("2/3    游人赏花", text.getText().toString());

		// the photo is saved to the pictures
		atlas.findViewById(R.id.btn_download).performClick();
		Ui.toast("已保存至图库");
		File saved = new File(ReadingScreens.Pictures.inserted.get(0).getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(saved.getPath(), saved.length() > 0);
		atlas.findViewById(R.id.btn_download).performClick();
		Ui.toast("已保存");

		// after the photos, other atlases of the part; one opens
		photos.setCurrentItem(3);
		assertEquals(View.VISIBLE, atlas.findViewById(R.id.atlascomtentrecommendlayout).getVisibility());
		View next = atlas.findViewById(R.id.layout_t1);
		String title = ((TextView) next.findViewById(R.id.title)).getText().toString();
		assertTrue(title, title.equals("古镇夜色") || title.equals("城市马拉松"));
		next.performClick();
		final AtlasContentActivity nextAtlas = ReadingScreens.open(Ui.nextStarted(atlas));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				String shown = ((TextView) nextAtlas.findViewById(R.id.text_view)).getText().toString();
				return shown.equals("1/2    石桥灯影") || shown.equals("1/2    起跑") ? true : null;
			}
		});
	}

	@Test
	public void pushedNewsPartsAndDiscloseRepliesAreShownAndKept() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		ReadingScreens.appTask();
		// the home screen of the grid layout, which is told of new parts
		HomeActivityGrid grid = Robolectric.buildActivity(HomeActivityGrid.class).setup().get();
		final String user = ContextDTO.getUserId();
		final String appId = AppSystem.getInstance().getAppId();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.messages.isOnline(user, appId) ? true : null;
			}
		});

		// a news item: its notification opens it, again once it has been read
		server.messages.push(user, appId, "BUSI_MSG", "{\"appType\":1,\"BizId\":\"" + LIBRARY + "\",\"Title\":\"图书馆延长开放时间\","
				+ "\"PartId\":\"2a6d5c00-0000-4000-b000-000000000011\",\"PartName\":\"本地\",\"FirstPartId\":\"2a6d5c00-0000-4000-b000-000000000001\","
				+ "\"NewsType\":0,\"IsShow\":true}");
		Intent open = notified(NewsContentActivity.class);
		for (int i = 0; i < 2; i++) {
			NewsContentActivity page = ReadingScreens.open(open);
			loaded((WebView) page.findViewById(R.id.activity_news_content_webview), "每晚开放到九点");
		}

		// gold news is not opened from its notification: the home screen is
		server.messages.push(user, appId, "BUSI_MSG", "{\"appType\":1,\"BizId\":\"3b7e6d10-0000-4000-a000-000000000052\","
				+ "\"Title\":\"付费阅读：楼市深度调查\",\"NewsType\":0,\"IsShow\":true,"
				+ "\"Gold\":\"[{\\\"GroupId\\\":\\\"9d1c0000-0000-4000-c000-000000000001\\\",\\\"Gold\\\":5}]\"}");
		notified(HomePaperActivity.class);

		// a part: the grid home loads the parts again and shows the new one
		News.FirstPart sport = new News.FirstPart();
		sport.PartId = "2a6d5c00-0000-4000-b000-000000000005";
		sport.PartName = "体育";
		sport.Order = 5;
		server.state.news.FirstParts.add(sport);
		try {
			server.messages.push(user, appId, "BUSI_MSG", "{\"appType\":2,\"PartId\":\"" + sport.PartId + "\"}");
			polled(new Callable<Boolean>() {
				public Boolean call() {
					return ReadingScreens.clickRowNow(grid, "体育") ? true : null;
				}
			});
			assertEquals(HomePaperActivity.class.getName(), Ui.nextStarted(grid).getComponent().getClassName());
		} finally {
			server.state.news.FirstParts.remove(sport);
		}

		// a reply to the user's disclosures while another app is on top: synced and notified
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.baseActivity = other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));
		ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
		behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(behind));
		Disclose.reply(server, user, appId, "您的爆料已采用，谢谢");
		notified(NewsDisclosedActivity.class);
		assertTrue(UserSettingHelper.hasNewDiscloseMessage(app));
		final QueryCallBack<DisclosedInfoDTO> last = new QueryCallBack<DisclosedInfoDTO>() {
			public void finish(Object result) {
			}
		};
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				if (last.getData() != null && "您的爆料已采用，谢谢".equals(last.getData().getContent())) {
					return true;
				}
				RevelationDBHelper.getInstance().getLastDisclose(user, last);
				return null;
			}
		});

		// each message is kept
		Cursor kept = NewsMessageDBHelper.getInstance(app).getReadableDatabase().rawQuery("select content from newsmessage", null);
		List<String> contents = new ArrayList<String>();
		while (kept.moveToNext()) {
			contents.add(kept.getString(0));
		}
		kept.close();
		assertEquals(4, contents.size());
		assertTrue(contents.get(2).contains(sport.PartId));
	}

	/** Waits, while the message service polls its socket, for the condition. */
	private static <T> T polled(final Callable<T> condition) throws Exception {
		return Wait.until(new Callable<T>() {
			public T call() throws Exception {
				Host.fireAlarms();
				return condition.call();
			}
		});
	}

	/** Waits for the notification that opens that screen and returns what it opens. */
	private static Intent notified(final Class<?> screen) throws Exception {
		final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return polled(new Callable<Intent>() {
			public Intent call() {
				for (Notification notification : shadowOf(notifications).getAllNotifications()) {
					Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
					if (opens.getComponent() != null && opens.getComponent().getClassName().equals(screen.getName())) {
						return opens;
					}
				}
				return null;
			}
		});
	}

	private static ShadowWebView.LoadDataWithBaseURL loaded(final WebView web, final String text) throws Exception {
		return Wait.until(new Callable<ShadowWebView.LoadDataWithBaseURL>() {
			public ShadowWebView.LoadDataWithBaseURL call() {
				ShadowWebView.LoadDataWithBaseURL last = shadowOf(web).getLastLoadDataWithBaseURL();
				return last != null && last.data.contains(text) ? last : null;
			}
		});
	}
}
