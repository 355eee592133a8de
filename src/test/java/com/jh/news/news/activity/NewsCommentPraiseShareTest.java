package com.jh.news.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.news.R;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.stub.NewsComments;
import com.jh.test.AppTest;
import com.jh.test.Ui;
import com.jh.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;


import java.util.concurrent.Callable;

/**
 * The reader's jobs on a news page, each from the app's start: comment and reply, praise and favourite,
 * share, report and the author's page.
 */
public class NewsCommentPraiseShareTest extends AppTest {

	static final String SUBWAY = "城市地铁三号线今日开通";
	static final String OLD_TOWN = "老城区改造完成第一期";
	static final String OLD_TOWN_ID = "3b7e6d10-0000-4000-a000-000000000002";
	static final String SUBWAY_ID = "3b7e6d10-0000-4000-a000-000000000001";

	/** The device's task list: the app's own task, as getRunningTasks answers an app in front (the home's ad lottery asks). */
	@Before
	public void appInFront() {
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new android.content.ComponentName(
				org.robolectric.RuntimeEnvironment.getApplication(), com.jh.news.v4.HomePaperActivity.class);
		shadowOf((android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Arrays.asList(task));
	}

	@Test
	public void commentAndReplyShowOnThePageAndInTheList() throws Exception {
		// 21 older comments by another reader: a page of 20 and one more
		for (int i = 0; i < 21; i++) {
			NewsComments.Comment older = new NewsComments.Comment();
			older.CommentId = java.util.UUID.randomUUID().toString();
			older.NewsId = SUBWAY_ID;
			older.UserId = "7c0a1f3e-0001-4000-8000-000000000002";
			older.Content = "早先的评论" + i;
			older.ParentId = older.GrandpaId = "00000000-0000-0000-0000-000000000000";
			older.CommentTime = System.currentTimeMillis() - 60000 + i * 1000;
			server.state.newsComments.add(older);
		}
		final NewsContentActivity page = openNews(SUBWAY, true);
		// the reader writes once the page shows its comments' count (a count that loads later would hold his comment too)
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "21".equals(((TextView) page.findViewById(R.id.commentCount)).getText().toString()) ? true : null;
			}
		});
		page.findViewById(R.id.activity_news_content_menu_comment).performClick();
		Intent write = Ui.nextStarted(page);
		NewsCommentActivity comment = Robolectric.buildActivity(NewsCommentActivity.class, write).setup().get();
		comment.findViewById(R.id.include_nav_comment_send_rl).performClick();
		Ui.toast(comment.getString(R.string.comment_content_enpty));
		assertTrue(!comment.isFinishing());
		((EditText) comment.findViewById(R.id.activity_news_comment_edittext)).setText("地铁方便多了");
		comment.findViewById(R.id.include_nav_comment_send_rl).performClick();
		Ui.finished(comment);
		shadowOf(page).receiveResult(write, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		final View preview = page.findViewById(R.id.next_to_comment);
		shows(preview, "张三 |1|回复|地铁方便多了|");
		write(page, preview.findViewById(R.id.my_comment_list_reply), "同意");
		shows(preview, "|地铁方便多了|刚刚 |张三|1|回复|同意|");
		assertEquals("23", ((TextView) page.findViewById(R.id.commentCount)).getText().toString());

		page.findViewById(R.id.toCommentDetailActivity).performClick();
		final NewsCommentListActivity list = Robolectric.buildActivity(NewsCommentListActivity.class,
				Ui.nextStarted(page)).setup().get();
		final ExpandableListView comments = (ExpandableListView) list.findViewById(R.id.elv_detail_news_comment);
		groups(comments, 20);
		ReturnCommentDTO mine = (ReturnCommentDTO) comments.getExpandableListAdapter().getGroup(0);
		assertEquals("地铁方便多了", mine.getContent());
		assertEquals(1, comments.getExpandableListAdapter().getChildrenCount(0));
		list.onFooterRefresh(null);
		groups(comments, 22);
		assertEquals("早先的评论0", ((ReturnCommentDTO) comments.getExpandableListAdapter().getGroup(21)).getContent());
		list.onHeaderRefresh((com.jh.common.about.view.PullToRefreshView) list.findViewById(R.id.activity_news_comment_list_pull_refresh_list));
		groups(comments, 20);
		// once the news is gone, a pull down fails and its spinner stops
		server.state.news.item(SUBWAY_ID).Deleted = true;
		final com.jh.common.about.view.PullToRefreshView pull = (com.jh.common.about.view.PullToRefreshView) list.findViewById(R.id.activity_news_comment_list_pull_refresh_list);
		pull.headerRefreshing();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return pull.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE ? true : null;
			}
		});
		server.state.news.item(SUBWAY_ID).Deleted = false;
	}

	@Test
	public void praiseAndFavouriteShowAgainAfterARestart() throws Exception {
		NewsContentActivity page = openNews(OLD_TOWN, true);
		String reader = com.jh.common.bean.ContextDTO.getUserId();
		final View good = page.findViewById(R.id.activity_news_content_good);
		good.performClick();
		Ui.toast("赞成功");
		assertTrue(good.isSelected());
		page.findViewById(R.id.activity_news_content_menu_setting).performClick();
		View menu = popup();
		menu.findViewById(R.id.layoutBtnSave).performClick();
		Ui.toast("收藏成功");
		assertTrue(server.state.newsPraises.contains(OLD_TOWN_ID + "|" + reader));
		assertEquals(1, server.state.newsFavourites.size());

		page = restart(page, OLD_TOWN);
		assertTrue(selected(page.findViewById(R.id.activity_news_content_good), true));
		page.findViewById(R.id.activity_news_content_menu_setting).performClick();
		menu = popup();
		assertTrue(selected(menu.findViewById(R.id.activity_news_content_save), true));
		assertEquals("取消收藏", ((TextView) menu.findViewById(R.id.tvCollect)).getText().toString());
		page.findViewById(R.id.activity_news_content_good).performClick();
		Ui.toast("取消赞");
		menu.findViewById(R.id.layoutBtnSave).performClick();
		Ui.toast("取消收藏");
		assertTrue(server.state.newsPraises.isEmpty());
		assertTrue(server.state.newsFavourites.isEmpty());

		page = restart(page, OLD_TOWN);
		assertTrue(selected(page.findViewById(R.id.activity_news_content_good), false));
		page.findViewById(R.id.activity_news_content_menu_setting).performClick();
		menu = popup();
		assertTrue(selected(menu.findViewById(R.id.activity_news_content_save), false));
		assertEquals("收藏文章", ((TextView) menu.findViewById(R.id.tvCollect)).getText().toString());
	}

	@Test
	public void aNewsItemIsSharedWithItsUrlImageAndText() throws Exception {
		installWeChat();
		final NewsContentActivity page = openNews(SUBWAY, false);
		loaded(page);
		page.findViewById(R.id.activity_news_content_menu_publish).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.news_content_share).getVisibility());
		// the page fetches the news' picture and the short URL, then lets the user choose
		final android.app.Dialog fetching = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return fetching.isShowing() ? null : true;
			}
		});
		android.widget.GridView targets = (android.widget.GridView) page.findViewById(R.id.shareview_grade);
		assertEquals("微信好友|", texts(targets.getAdapter().getView(0, null, targets)));
		targets.getAdapter().getView(0, null, targets).findViewById(com.jh.common.app.activity.R.id.shareviewitembtn).performClick();
		Intent shared = Ui.nextStarted(page);
		assertEquals("com.tencent.mm", shared.getPackage());
		assertEquals("http://127.0.0.1:8380//view/Index?id=" + SUBWAY_ID, shared.getStringExtra("url"));
		assertEquals(SUBWAY, shared.getStringExtra("title"));
		assertTrue(shared.getStringExtra("description").startsWith("地铁三号线全长二十公里"));
		byte[] thumb = shared.getByteArrayExtra("thumbData");
		android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		// the news' picture (0x5D8AA8 on the file server), compressed for the thumbnail
		int pixel = picture.getPixel(1, 1);
		assertTrue(Math.abs(android.graphics.Color.red(pixel) - 0x5D) + Math.abs(android.graphics.Color.green(pixel) - 0x8A)
				+ Math.abs(android.graphics.Color.blue(pixel) - 0xA8) < 8);
	}

	@Test
	public void aReportReachesTheFeedbackService() throws Exception {
		NewsContentActivity page = openNews(SUBWAY, true);
		loaded(page);
		page.findViewById(R.id.report).performClick();
		NewsReportActivity report = Robolectric.buildActivity(NewsReportActivity.class, Ui.nextStarted(page)).setup().get();
		((EditText) report.findViewById(R.id.report_content)).setText("标题与内容不符");
		report.findViewById(R.id.include_nav_save_button_save).performClick();
		Ui.toast(report.getString(R.string.report_success));
		Ui.finished(report);
		com.jh.stub.Feedback.Item sent = server.state.feedbacks.get(server.state.feedbacks.size() - 1);
		assertEquals(SUBWAY_ID, sent.NewsId);
		assertEquals(SUBWAY, sent.NewsTitle);
		assertEquals("标题与内容不符", sent.Content);
		assertEquals(com.jh.common.bean.ContextDTO.getUserId(), sent.UserId);
	}

	@Test
	public void theAuthorsPageShowsTheAuthorAndOpensTheirNews() throws Exception {
		final NewsContentActivity page = openNews(SUBWAY, false);
		loaded(page);
		page.findViewById(R.id.activity_news_content_menu_setting).performClick();
		final View author = popup().findViewById(R.id.layoutBtnAuthor);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return author.getVisibility() == View.VISIBLE ? true : null;
			}
		});
		author.performClick();
		Intent writer = Ui.nextStarted(page);
		assertEquals("7c0a1f3e-0001-4000-8000-000000000011", writer.getStringExtra("NewsWriterID"));
		final NewsWriterActivity authorPage = Robolectric.buildActivity(NewsWriterActivity.class, writer).setup().get();
		final ListView news = (ListView) authorPage.findViewById(R.id.author_released_news);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return news.getAdapter().getCount() > 1 ? true : null;
			}
		});
		String shown = texts(authorPage.getWindow().getDecorView());
		assertTrue(shown, shown.contains("|王编辑|邮箱：|wang.editor@example.com|性别：|男|"));
		assertTrue(shown, shown.contains("|城市|交通|简讯|(14条)|"));
		assertEquals("付费阅读：楼市深度调查", ((ReturnNewsDTO) news.getAdapter().getItem(1)).getTitle());
		assertEquals(SUBWAY, ((ReturnNewsDTO) news.getAdapter().getItem(2)).getTitle());
		// a free item opens; the paid one asks a reader who is not logged in to log in first
		news.performItemClick(null, 2, 2);
		Intent opened = Ui.nextStarted(authorPage);
		assertEquals(NewsContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(SUBWAY_ID, ((ReturnNewsDTO) ((java.util.List<?>) opened.getSerializableExtra("allnews")).get(0)).getNewsId());
		news.performItemClick(null, 1, 1);
		assertEquals(com.jh.common.login.LoginActivity.class.getName(), Ui.nextStarted(authorPage).getComponent().getClassName());
	}

	/** Waits for the page to show its news. */
	static void loaded(final NewsContentActivity page) throws Exception {
		final android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.activity_news_content_webview);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null ? true : null;
			}
		});
	}

	/** Installs WeChat, an app that takes shared images. */
	static void installWeChat() {
		android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
		android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new android.content.pm.ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		shadowOf(pm).installPackage(wechat);
		android.content.ComponentName share = new android.content.ComponentName(wechat.packageName, "com.tencent.mm.ui.tools.ShareImgUI");
		shadowOf(pm).addActivityIfNotPresent(share);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("image/*");
		} catch (android.content.IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(pm).addIntentFilterForActivity(share, filter);
	}

	/** The window that popped up last (the page's menu). */
	static View popup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** On a device that holds no record of them (another phone, a new install), the page asks the server. */
	@Test
	public void praiseAndFavouriteMadeElsewhereAreReadFromTheServer() throws Exception {
		String elsewhere = "3b7e6d10-0000-4000-a000-000000000003";
		server.state.newsPraises.add(elsewhere + "|7c0a1f3e-0001-4000-8000-000000000001");
		com.jh.stub.NewsFavours.Favourite favourite = new com.jh.stub.NewsFavours.Favourite();
		favourite.NewsId = elsewhere;
		favourite.UserId = "7c0a1f3e-0001-4000-8000-000000000001";
		favourite.FavoriteDate = System.currentTimeMillis();
		server.state.newsFavourites.add(favourite);
		try {
			NewsContentActivity page = openNews("周末天气晴好适宜出行", true);
			assertTrue(selected(page.findViewById(R.id.activity_news_content_good), true));
			page.findViewById(R.id.activity_news_content_menu_setting).performClick();
			assertTrue(selected(popup().findViewById(R.id.activity_news_content_save), true));
			assertEquals("取消收藏", ((TextView) popup().findViewById(R.id.tvCollect)).getText().toString());
		} finally {
			server.state.newsPraises.clear();
			server.state.newsFavourites.clear();
		}
	}

	/** Leaves the page and the app, starts it again and opens the news item. */
	static NewsContentActivity restart(NewsContentActivity page, String title) throws Exception {
		page.findViewById(R.id.activity_news_content_return).performClick();
		Ui.finished(page);
		newProcess();
		return openNews(title, false);
	}

	static boolean selected(final View view, final boolean selected) throws Exception {
		try {
			return Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return view.isSelected() == selected ? true : null;
				}
			});
		} catch (AssertionError e) {
			return false;
		}
	}

	static void shows(final View view, final String text) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE && texts(view).contains(text) ? true : null;
			}
		});
	}

	static void groups(final ExpandableListView list, final int count) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter().getGroupCount() == count ? true : null;
			}
		});
	}

	/** Clicks the reply or comment view, writes the text in the screen it opens and sends it back to the page. */
	static void write(Activity from, View click, String text) throws Exception {
		click.performClick();
		Intent write = Ui.nextStarted(from);
		NewsCommentActivity comment = Robolectric.buildActivity(NewsCommentActivity.class, write).setup().get();
		((EditText) comment.findViewById(R.id.activity_news_comment_edittext)).setText(text);
		comment.findViewById(R.id.include_nav_comment_send_rl).performClick();
		Ui.finished(comment);
		shadowOf(from).receiveResult(write, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
	}

	/**
	 * Opens the home screen from the app's start and the news item of that title from the first part's list,
	 * logging in as 张三 through the login screen on the way when asked.
	 */
	static NewsContentActivity openNews(final String title, boolean login) throws Exception {
		final Activity home = Ui.home();
		final ListView list = Wait.until(new Callable<ListView>() {
			public ListView call() {
				ListView l = (ListView) home.findViewById(R.id.home_main_pager_newslistview);
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1 ? l : null;
			}
		});
		if (login) {
			Ui.loginScreen("13800000001", "123456");
		}
		// a row clicked while the part's refresh reloads its news opens nothing (the app catches it): the user taps again
		for (int tries = 0; tries < 5; tries++) {
			boolean found = false;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof ReturnNewsDTO && title.equals(((ReturnNewsDTO) item).getTitle())) {
					found = true;
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
					break;
				}
			}
			for (int wait = 0; found && wait < 30; wait++) {
				org.robolectric.shadows.ShadowLooper.idleMainLooper();
				Intent started;
				// what the screens left before this start may still wait in the device's list of started screens
				while ((started = shadowOf(home).getNextStartedActivity()) != null) {
					if (NewsContentActivity.class.getName().equals(started.getComponent().getClassName()) && started.hasExtra("allnews")) {
						return Robolectric.buildActivity(NewsContentActivity.class, started).setup().get();
					}
				}
				Thread.sleep(100);
			}
			Thread.sleep(500);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		throw new AssertionError(title + " not in the list");
	}

	/** The texts a view shows, in order. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
