package com.jh.news.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.support.v4.view.ViewPager;
import com.jh.common.about.view.PullToRefreshView;
import android.widget.GridView;
import android.widget.ListView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.common.app.application.AppSystem;
import com.jh.common.interest.FavoriterSet;
import com.jh.news.R;
import com.jh.news.AtlastView.MultiColumnListView;
import com.jh.news.com.utils.ForegroundService;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_AtlasFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_CardFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_ListFragment;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.start.activity.InitAcitivity;
import com.jh.news.v4.newui.HomeActivityGrid;
import com.jh.news.v4.newui.HomeActivityList;
import com.jh.stub.Ads;
import com.jh.stub.News;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.pelmedor.gold.GoldMainActivity;
import com.jh.test.Ui;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import com.jh.news.v4.ads.ADsArrangementManager;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The news app's start (InitAcitivity), its home screens and the parts they show.
 */
public class HomeAndPartsTest extends AppTest {

	@Test
	public void startShowsItsAdFetchesThePartsAndOpensThePaperHome() throws Exception {
		server.state.activations.clear();
		Activity home = Ui.home();
		assertEquals(HomePaperActivity.class, home.getClass());
		// the start page's ad was shown and its view recorded
		recorded("ad-0001", 0);
		// the first-level parts an anonymous reader may see, and the first part's own parts, are kept
		assertEquals(names("要闻", "图集", "汽车"), partNames(OneLevelColumnHelper.getInstance().select()));
		assertEquals(2, PartListDBHelper.getInstance().getPartListDTO("2a6d5c00-0000-4000-b000-000000000001").getPartList().size());
	}

	@Test
	public void aLoggedInReaderGetsThePartsOfHisGroups() throws Exception {
		Ui.loginScreen("13800000001", "123456");
		Ui.home();
		// the parts are stored by the start's worker: wait for them
		assertEquals(names("要闻", "图集", "汽车", "会员专区"), Wait.until(new Callable<List<String>>() {
			public List<String> call() {
				List<String> names = partNames(OneLevelColumnHelper.getInstance().select());
				return names.size() == 4 ? names : null;
			}
		}));
	}

	@Test
	public void aClickOnTheStartAdStopsTheCountdownAndOpensTheAd() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final InitAcitivity start = Robolectric.buildActivity(InitAcitivity.class, launch).setup().get();
		final View ad = start.findViewById(R.id.startpager_ll);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return ad.getVisibility() == View.VISIBLE ? true : null;
			}
		});
		start.findViewById(R.id.advertiseview).performClick();
		Intent opened = Ui.nextStarted(start);
		assertEquals(CustomHtmlUrlActivity.class.getName(), opened.getComponent().getClassName());
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void layoutTypesOneAndTwoOpenTheGridAndTheListHome() throws Exception {
		AppSystem appId = AppSystem.getInstance();
		try {
			layoutType("1");
			Activity grid = Ui.home();
			assertEquals(HomeActivityGrid.class, grid.getClass());
			GridView parts = shownParts(grid);
			assertEquals("图集", ((SideiItemDto) parts.getItemAtPosition(1)).getPartName());
			parts.performItemClick(parts.getChildAt(1), 1, 1);
			Intent part = Ui.nextStarted(grid);
			assertEquals(HomePaperActivity.class.getName(), part.getComponent().getClassName());
			assertEquals("图集", ((SideiItemDto) part.getSerializableExtra("fragment")).getPartName());

			layoutType("2");
			Activity list = Ui.home();
			assertEquals(HomeActivityList.class, list.getClass());
			assertEquals(1, shownParts(list).getNumColumns());
		} finally {
			setAppSystem(appId);
		}
	}

	@Test
	public void theSideMenuListsThePartsAndShowsTheChosenOneInItsForm() throws Exception {
		HomePaperActivity home = (HomePaperActivity) Ui.home();
		assertTrue(part(home, "要闻") instanceof SlidiTemType_ListFragment);
		final ListView menu = (ListView) home.findViewById(R.id.slide_menu_list);
		assertEquals(3, menu.getCount());

		home.findViewById(R.id.slidmenubut).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		assertTrue(part(home, "图集") instanceof SlidiTemType_AtlasFragment);
		assertFalse(home.getSlidingMenu().isMenuShowing());
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		assertTrue(part(home, "汽车") instanceof SlidiTemType_CardFragment);
	}

	@Test
	public void theBottomMenuOpensGoldAndInterests() throws Exception {
		HomePaperActivity home = (HomePaperActivity) Ui.home();
		ViewGroup menu = (ViewGroup) part(home, "要闻").getView().findViewById(R.id.home_show_menu_new);
		menu.getChildAt(0).performClick();
		assertEquals(GoldMainActivity.class.getName(), Ui.nextStarted(home).getComponent().getClassName());
		menu.getChildAt(1).performClick();
		assertEquals(FavoriterSet.class.getName(), Ui.nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void backClosesTheMenuThenExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
		HomePaperActivity home = (HomePaperActivity) Ui.home();
		part(home, "要闻");
		home.getSlidingMenu().showMenu(false);
		back(home);
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertFalse(home.isFinishing());

		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		back(home);
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
		Host.startedService(ForegroundService.class);
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** The part the home shows, once its fragment is up under that title. */
	private static BaseFragment part(final HomePaperActivity home, final String title) throws Exception {
		final TextView shown = (TextView) home.findViewById(R.id.defaultpapertitle);
		return Wait.until(new Callable<BaseFragment>() {
			public BaseFragment call() {
				BaseFragment part = home.getBaseFragment();
				return part != null && part.isResumed() && title.equals(shown.getText().toString()) ? part : null;
			}
		});
	}

	private static final String LOCAL = "2a6d5c00-0000-4000-b000-000000000011";

	@Test
	public void aPartShowsItsCachedNewsPullingDownBringsTheNewAndDropsTheDeletedAndPullingUpTheOlder() throws Exception {
		HomePaperActivity home = (HomePaperActivity) Ui.home();
		final View page = page(part(home, "要闻"));
		titles(page, "城市地铁三号线今日开通");
		News.Item added = server.state.news.publish(LOCAL, "新开一家社区食堂");
		server.state.news.delete("3b7e6d10-0000-4000-a000-000000000002");
		try {
			// what the start kept is shown, until the reader pulls down
			assertFalse(titles(page, null).contains("新开一家社区食堂"));
			assertTrue(titles(page, null).contains("老城区改造完成第一期"));
			// a pull made while the start's own refresh still runs brings nothing: the reader pulls again
			List<String> titles = null;
			for (int pull = 0; titles == null; pull++) {
				drag(page, 400);
				try {
					titles = titles(page, "新开一家社区食堂");
				} catch (AssertionError timedOut) {
					if (pull == 2) {
						throw timedOut;
					}
				}
			}
			assertFalse(titles.contains("老城区改造完成第一期"));
			// then a pull up at the list's end brings the older news
			ListView list = (ListView) page.findViewById(R.id.home_main_pager_newslistview);
			list.setSelection(list.getCount() - 1);
			ShadowLooper.idleMainLooper();
			drag(page, -400);
			assertEquals(27, titles(page, "本地简讯第22期").size());
		} finally {
			server.state.news.News.remove(added);
			server.state.news.item("3b7e6d10-0000-4000-a000-000000000002").Deleted = false;
		}
	}

	@Test
	public void theHotNewsCarouselTurnsAndRecordsTheViewOfItsAd() throws Exception {
		Ads.Ad ad = new Ads.Ad();
		ad.ADId = "ad-turn";
		ad.ProductType = 1;
		ad.Name = "轮播";
		ad.Content = "开心小铺周年庆";
		ad.URL = "http://127.0.0.1:8380/Mobile/Charity";
		ad.ImageUrl = "http://127.0.0.1:8380/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=ad-start.png";
		server.state.ads.put(ad.ADId, ad);
		try {
			HomePaperActivity home = (HomePaperActivity) Ui.home();
			View page = page(part(home, "要闻"));
			titles(page, "城市地铁三号线今日开通");
			// the part's rotation ads, fetched with its first page, join its hot news when it is next loaded
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return ADsArrangementManager.getInstance().getTurnADs() != null ? true : null;
				}
			});
			drag(page, 400);
			final ListView list = (ListView) page.findViewById(R.id.home_main_pager_newslistview);
			final Set<Integer> shown = new HashSet<Integer>();
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					TurnViewPager carousel = ((HomeDataAdapter) list.getAdapter()).getPager();
					if (carousel != null && carousel.getAdapter() != null && carousel.getAdapter().getCount() == 2) {
						shown.add(carousel.getCurrentItem());
					}
					return shown.size() == 2 ? true : null;
				}
			});
			recorded("ad-turn", 0);
		} finally {
			server.state.ads.remove(ad.ADId);
		}
	}

	@Test
	public void cardAndPhotoWallPartsListTheirNews() throws Exception {
		HomePaperActivity home = (HomePaperActivity) Ui.home();
		part(home, "要闻");
		ListView menu = (ListView) home.findViewById(R.id.slide_menu_list);
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		assertEquals(names("新款电动车上市", "车展下月开幕"), titles(page(part(home, "汽车")), "车展下月开幕"));

		menu.performItemClick(menu.getChildAt(1), 1, 1);
		final MultiColumnListView wall = (MultiColumnListView) part(home, "图集").getView().findViewById(R.id.atlas_listview);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return wall.getAdapter().getCount() == 3 ? true : null;
			}
		});
		assertEquals("春日花海", ((com.jh.news.news.model.ReturnNewsDTO) wall.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void aStartWithoutPartsOffersToLoadAgain() throws Exception {
		List<News.FirstPart> parts = new ArrayList<News.FirstPart>(server.state.news.FirstParts);
		server.state.news.FirstParts.clear();
		try {
			final HomePaperActivity home = (HomePaperActivity) Ui.home();
			final View retry = home.findViewById(R.id.loadFailLayout);
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return retry.getVisibility() == View.VISIBLE ? true : null;
				}
			});
			server.state.news.FirstParts.addAll(parts);
			retry.performClick();
			assertTrue(part(home, "要闻") instanceof SlidiTemType_ListFragment);
			assertEquals(3, ((ListView) home.findViewById(R.id.slide_menu_list)).getCount());
		} finally {
			server.state.news.FirstParts.clear();
			server.state.news.FirstParts.addAll(parts);
		}
		}

	/** Waits for the ad server to record a view (0) of the ad. */
	private static void recorded(final String ad, final int type) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				for (Ads.Activation seen : server.state.activations) {
					if (ad.equals(seen.ADId) && seen.ActivateType == type) {
						return true;
					}
				}
				return null;
			}
		});
	}

	/**
	 * The reader looks at the page for a second (Robolectric's clock stands still otherwise, and a refresh's spinner
	 * only goes after its delay), then drags the page's list down (dy > 0) or up, and lets go.
	 */
	private static void drag(View page, int dy) {
		View pull = page.findViewById(R.id.home_main_pull_refresh_view);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		long time = android.os.SystemClock.uptimeMillis();
		int y = dy > 0 ? 100 : pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int step = 1; step <= 20; step++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 100, y + dy * step / 20, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** The page of the part's second-level part on show. */
	private static View page(BaseFragment part) throws Exception {
		final ViewPager pages = (ViewPager) part.getView().findViewById(R.id.mainViewPager);
		return Wait.until(new Callable<View>() {
			public View call() {
				return pages.getAdapter() == null ? null
						: ((com.jh.news.news.adapter.ViewPagerAdapter) pages.getAdapter()).getView(pages.getCurrentItem());
			}
		});
	}

	/** The titles the page lists, once it lists that one. */
	private static List<String> titles(View page, final String expected) throws Exception {
		final ListView list = (ListView) page.findViewById(R.id.home_main_pager_newslistview);
		return Wait.until(new Callable<List<String>>() {
			public List<String> call() {
				if (!(list.getAdapter() instanceof HomeDataAdapter)) {
					return null;
				}
				List<String> titles = new ArrayList<String>();
				for (com.jh.news.news.model.ReturnNewsDTO news : ((HomeDataAdapter) list.getAdapter()).getList()) {
					titles.add(news.getTitle());
				}
				return expected == null || titles.contains(expected) ? titles : null;
			}
		});
	}

	/** The first page of parts a grid or list home shows, once it holds the three parts. */
	private static GridView shownParts(Activity home) throws Exception {
		final ViewGroup pages = (ViewGroup) home.findViewById(R.id.guidePages);
		return Wait.until(new Callable<GridView>() {
			public GridView call() {
				GridView grid = pages.getChildCount() == 0 ? null : (GridView) pages.getChildAt(0).findViewById(R.id.gridView);
				return grid != null && grid.getCount() == 3 ? grid : null;
			}
		});
	}

	/** appId.xml's layoutType read as that value. */
	private static void layoutType(final String type) throws Exception {
		final AppSystem read = AppSystem.getInstance();
		AppSystem app = new AppSystem() {
			public String readXMLFromAssets(String fileName, String id) {
				return "layoutType".equals(id) ? type : read.readXMLFromAssets(fileName, id);
			}
		};
		app.setContext(read.getContext());
		setAppSystem(app);
	}

	private static void setAppSystem(AppSystem app) throws Exception {
		java.lang.reflect.Field instance = AppSystem.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, app);
	}

	private static List<String> names(String... names) {
		return java.util.Arrays.asList(names);
	}

	private static List<String> partNames(List<SideiItemDto> parts) {
		List<String> names = new ArrayList<String>();
		for (SideiItemDto part : parts) {
			names.add(part.getPartName());
		}
		return names;
	}
}
