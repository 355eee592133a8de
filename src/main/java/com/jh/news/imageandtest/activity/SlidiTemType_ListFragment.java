/*
 * A news home screen for one paper: its sections ("parts") are the pages of a ChildViewPager, and
 * each page holds a pull-to-refresh news list headed by a rotating hot-spot pager. getData takes
 * the part list from PartListDBHelper, or fetches it with GetFirstPage when nothing is stored, and
 * initMainAdapter binds it to the pager and the tab strip. Page content is loaded lazily through
 * loadPart, and the refresh, load-more and retry tasks all end in the private doTaskSuccess, which
 * rebinds the list, the selected index and the no-data views. A Timer posts SWITCHIAMGE messages
 * to the main-thread handler, which advances the hot-spot pager and reports ad views. New-content
 * marks live in hasNewMessage and are mirrored to HomePaperActivity; every background task goes
 * through the ConcurrenceExcutor created in onCreate, so onCreate must run before anything queues
 * work.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.advertisement.bean.AdsSubmitRequestDTO;
import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.manager.AdsSubmitResultCallBackManager;
import com.jh.advertisement.manager.AdvertiseOperateManager;
import com.jh.advertisement.manager.IAdsSubmitCallBack;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.upload.UpLoadService;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.market.activity.MarketMainActivity;
import com.jh.menu.DefaultMenuClickHandler;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.com.utils.Configure;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.disclose.model.IDisclosedArrive;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.menu.NewsMainMenuView;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.news.view.HomeButtonView;
import com.jh.news.start.preferences.LoadingHelper;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomeDataAdapter;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.HomeViewPagerAdapter;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.LoadMoreNewsTask;
import com.jh.news.v4.MainViewPagerLisener;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.PluginScrollViewNew;
import com.jh.news.v4.RefreshPartTask;
import com.jh.news.v4.TurnViewPager;
import com.jh.news.v4.TurnViewPagerAdapter;
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.news.v4.ads.ITurnADsLoad;
import com.jh.news.v4.ads.LoadADsTask;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.paymentcomponent.web.CusTomTable;
import com.jh.util.LogUtil;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the page-content loader for ViewPagerAdapter, the page-selection callback target of
 * MainViewPagerLisener, and the header and footer refresh listener of every page's
 * PullToRefreshView.
 */
public class SlidiTemType_ListFragment extends BaseFragment
		implements
		ViewPagerAdapter.ILoadProNextPartInfo,
		MainViewPagerLisener.IDoTaskOnPageSelected,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/** 第一个板块是否首次加载 */
	private boolean firstIn = true;

	public static boolean hasShowHeyDialog = false;

	/**
	 * Message code posted by QueryOnlineNumberTask.success, with the count stored in the Bundle
	 * under "usercount"; handler shows it in online_userscount.
	 */
	public static final int USERS_COUNT = 101;
	/**
	 * Message code sent by the list scroll listener the first time the list scrolls past its top
	 * row while Configure.hotSpotVisible is set.
	 */
	public static final int COLUMNGONE = 10;
	/**
	 * Message code whose only effect in handler is to reset isExit to false.
	 */
	public static final int EXITAPPLICATION = 1000;
	/**
	 * Message code posted by ScrollTask on every timer tick; arg1 carries the tick's running item
	 * counter, which handler reduces modulo the hot-spot page count.
	 */
	private static final int SWITCHIAMGE = 1005;
	/**
	 * Message code posted once from onCreateView, 600 ms later, with this fragment in obj; handler
	 * then runs checkPoint on it.
	 */
	private static final int CHECKHAS = 1886;
	/**
	 * Message code posted by checkPoint's background task when no tab carries a new mark; handler
	 * clears the paper-level mark in the activity and syncs the title-bar dot.
	 */
	private static final int CHECKPOINT = 1668;

	/**
	 * Request code for opening a news item; only a RESULT_OK reply with this code reaches
	 * notifyListData.
	 */
	public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;

	/** 当前的序号点 */
	private int currentIndex = 0;
	/** 服务器返回的标题列表数据 */
	private PartListDTO partListDTO;
	/** 新闻列表数据适配器 */
	HomeDataAdapter homeDataAdapter;

	/**
	 * Shown by setTitle; when it is null or empty, the default newspaper name is shown instead.
	 */
	private String strTitle;
	/** The turn news view pager. */
	private ChildViewPager turnViewPage;
	private final int listViewCount = 0;
	/** The plugin scroll view. */
	private PluginScrollViewNew mPluginScrollView;
	/** view 适配器 */
	private ViewPagerAdapter turnViewPagerAdapter;
	/** The turn view pager listener. */
	private MainViewPagerLisener turnViewPagerListener;

	/**
	 * Set by onFooterRefresh so that doTaskSuccess calls notifyDataSetChanged on the existing
	 * adapter instead of setAdapter, which keeps the scroll position for load-more; doTaskSuccess
	 * clears it again.
	 */
	private boolean partUpRefresh = false;

	/** 进入activity的时候设置的值 */
	private PartCurrentIndexDto currentIndexDto;
	/** 广告浏览记录 */
	private Map<String, Boolean> advertiseMap;
	/**
	 * Wraps the tab strip; it is shown and hidden together with mPluginScrollView.
	 */
	private LinearLayout linearLayout;
	/**
	 * Re-read from ContextDTO before each advertiseMap access, so the "<adId>_<userId>" keys
	 * follow the currently logged-in user.
	 */
	private String userId;

	/**
	 * Cleared both by the EXITAPPLICATION message and by the cancel button of the upload dialog in
	 * exit.
	 */
	private boolean isExit = false;

	/**
	 * getActivity() returns null before the fragment is attached, so the value captured in the
	 * constructor is null and onCreate fills it in.
	 */
	private Activity activity;

	/** 轮转广告 定时 */
	private Timer scheduledExecutorService;
	/** 轮转广告每次间隔时间 */
	private int delay = 5000;
	/** 第一次轮转广告开始滚动的时间 */
	private int startTime = 1000;

	
	/**
	 * Cleared while a list click is being handled and restored afterwards, so a click that arrives
	 * while the handler body is still running is ignored.
	 */
	private boolean onItemClick = true;

	/**
	 * Read from the assets file in onCreate. "0" selects the slide-menu layout with the bottom
	 * menu, the gold and revelation dots, and no auto-refresh on first entry; any other value
	 * shows the return button, hides the menu and seeds dots from RedPointManagement.
	 */
	private String uiStyle;

	private TextView defaultpapertitle;
	/**
	 * Taken from menuView in initViewById; its dot is driven by initGoldNewItem and
	 * NotifyGoldStatus.
	 */
	private HomeButtonView gold;
	private HomeButtonView revelations;
	private NewsMainMenuView menuView;
	private HomeButtonView home;
	private HomeButtonView custom;
	private HomeButtonView more;

	/**
	 * Tapping it toggles the activity's slide menu.
	 */
	private ImageView slidmenubut;

	private RelativeLayout slidmenuLayout;

	/**
	 * Screen-wide error view, used when no page view exists yet; its click listener refetches the
	 * part list.
	 */
	private LinearLayout netnotdate;

	private Button activity_news_content_return;

	/**
	 * Title-bar dot that follows HomePaperActivity.getRedDot() after refreshes and CHECKPOINT
	 * messages, and is forced visible by hasNews.
	 */
	private ImageView hasMessage;
	/**
	 * Set by getData when the stored list should be refreshed; the first local loadPartInfo
	 * success consumes it by starting one header refresh.
	 */
	private boolean needRefresh = false;

	/**
	 * Part ids that carry a new-content mark. Filled by hasNews and by RedPointManagement, and
	 * emptied as parts are viewed or refreshed; each removal is reported to
	 * HomePaperActivity.RemovehasNew.
	 */
	private HashMap<String, Boolean> hasNewMessage = new HashMap<String, Boolean>();

	/**
	 * The first doTaskSuccess loads rotating ads for all parts; every later call merges the
	 * already loaded ads into the current part's hot list instead.
	 */
	private boolean firstLoadAD = true;

	/**
	 * Paper id passed to the constructor; it is the key for the part-list DB, the network request
	 * and the activity's red-dot calls.
	 */
	private String defaultPaperId;

	/**
	 * Set when the home menu item starts a refresh of page 0, and cleared by RefreshNewTask
	 * success; while set, further home clicks are ignored.
	 */
	private boolean homeClick = false;

	private TextView online_userscount;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, normally
	 * the main thread, so the timer and task threads post here to touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == USERS_COUNT) {
				Bundle bundle = msg.getData();
				int onlineCount = bundle.getInt("usercount");
				online_userscount.setVisibility(View.VISIBLE);
				online_userscount
						.setText(getString(R.string.online_num) + onlineCount);
			} else if (msg.what == SWITCHIAMGE) {
				// Advances only when the current page's list exists, is scrolled to its top and
				// has a hot-spot pager, so a rotating strip the user cannot see stays where it is.
				if (turnViewPage != null && turnViewPage.getAdapter() != null) {
					View currentView = ((ViewPagerAdapter) turnViewPage
							.getAdapter()).getView(currentIndex);

					if (currentView != null) {
						ListView listview = (ListView) currentView
								.findViewById(R.id.home_main_pager_newslistview);

						if (listview.getAdapter() != null
								&& listview.getAdapter().getCount() > 0
								&& listview.getFirstVisiblePosition() == 0
								&& listview.getAdapter() != null
								&& ((HomeDataAdapter) listview.getAdapter())
										.getPager() != null) {
							TurnViewPager pagerView = ((HomeDataAdapter) listview
									.getAdapter()).getPager();

							if (pagerView != null
									&& pagerView.getAdapter() != null
									&& pagerView.getAdapter().getCount() > 0) {
								try {
									int index = msg.arg1;
									// arg1 only grows, so the modulo wraps it: counter 7 with 3
									// hot-spot pages shows page 1.
									pagerView.setCurrentItem(index
											% pagerView.getAdapter()
													.getCount());

									// The hot-spot entry is read from the same part and position
									// that the pager now shows.
									PartDTO part = partListDTO.getPartList()
											.get(currentIndex);

									List<HotSpotNewsDTO> hots = part
											.getHotSpot();
									int size = index
											% pagerView.getAdapter().getCount();
									// Skips the ad report when the pager has more pages than the
									// part's hot list has entries.
									if (null != hots && hots.size() > 0
											&& size < hots.size()) {
										HotSpotNewsDTO hot = part
												.getHotSpot()
												.get(
														index
																% pagerView
																		.getAdapter()
																		.getCount());
										String newsId = hot.getNewsId();
										// Only entries whose news id equals this fixed id lead to
										// an ad-view report.
										if (null != newsId
												&& newsId
														.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
											userId = ContextDTO.getUserId();
											// A missing or false entry means this ad has not been
											// confirmed for this user. The browse call is made,
											// and after the initAdvertise callback reports success
											// the entry becomes true and later ticks skip it.
											Boolean pand = advertiseMap.get(hot
													.getADId()
													+ "_" + userId);

											if (pand == null || !pand) {
												AdvertiseResponseDTO advertiseBean = hot
														.getAdvertiseDTO();
												AdvertiseOperateManager
														.getInstance()
														.browseAdvertise(
																activity,
																advertiseBean,
																1);
											}
										}

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} else if (msg.what == EXITAPPLICATION) {
				isExit = false;
			}

			// Handled in its own if rather than in the else-if chain above; obj is the fragment
			// instance set in onCreateView.
			if (msg.what == CHECKHAS) {
				SlidiTemType_ListFragment forum = (SlidiTemType_ListFragment) msg.obj;
				if (forum != null) {
					forum.checkPoint();
				}
			}

			if (CHECKPOINT == msg.what) {
				// After detach getActivity() returns null, so a late CHECKPOINT message does
				// nothing.
				if (null != getActivity()) {
					((HomePaperActivity) getActivity()).RemovehasNew(
							defaultPaperId, "", true);
					if (((HomePaperActivity) activity).getRedDot()) {
						hasMessage.setVisibility(View.VISIBLE);
					} else {
						hasMessage.setVisibility(View.INVISIBLE);
					}
				}
			}
		};
	};

	private ListView newsListView;
	private LinearLayout loading;

	/**
	 * The framework re-creates fragments through a public no-argument constructor; an instance
	 * made this way has no paper id, title or saved index.
	 */
	public SlidiTemType_ListFragment() {
		super();
	}

	/**
	 * Stores the paper id both through setParentId and in defaultPaperId, plus the saved page and
	 * list position to restore on the first bind.
	 */
	public SlidiTemType_ListFragment(String parentId,
			PartCurrentIndexDto indexDto, String strTitle) {
		super();
		setParentId(parentId);
		this.currentIndexDto = indexDto;
		this.strTitle = strTitle;

		defaultPaperId = parentId;
		// Null at construction time; onCreate assigns it once the fragment is attached.
		activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((NewsApplication) AppSystem.getInstance().getContext())
				.setfaceTheme(null);
		super.onCreate(savedInstanceState);
		// Every later use of activity (preferences, tasks, dialogs) depends on this being set
		// before onCreateView runs.
		if (null == activity) {
			activity = getActivity();
		}
		// Executor shared by every task in this fragment; methods that queue work must not run
		// before this line.
		concurrenceExcutor = new ConcurrenceExcutor(3);
		((NewsApplication) AppSystem.getInstance().getContext()).showHome();

		// When both image-loading settings read 0, the always-load setting is stored as 1.
		if (UserSettingHelper
				.getLoadImageType_noAlways(activity) == 0
				&& UserSettingHelper
						.getLoadImageType_onlywifi(activity) == 0) {
			UserSettingHelper.setLoadPicWhenReadNews_always(activity, 1);
		}

		// The ad-view map must exist before the first timer tick reads it in handler.
		initAdvertise();

		// Success and failure of the add-result are handled the same way: reload the part list
		// from the DB and tell the activity that loading has finished.
		NewsApplication.getInstance().setNewsAddResult(new IAddResult() {

			@Override
			public void success(Object object) {
				if (null != activity) {
					initData();
					((HomePaperActivity) activity).loadFinish();
				}
			}

			@Override
			public void fail(Object object) {
				if (null != activity) {
					initData();
					((HomePaperActivity) activity).loadFinish();
				}
			}
		});

		// Read here because initViewById, called from onCreateView, already branches on it.
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"layoutType");
	}

	/**
	 * 初始化金币小红点
	 */
	void initGoldNewItem(){
		// Only logged-in users get the check. A non-empty list of not-yet-earned items shows the
		// dot (0 is View.VISIBLE), and an empty or null list hides it.
		if(ILoginService.getIntance().isUserLogin()){
			concurrenceExcutor
			.addTask(NewEarnGoldMethodMessageManager.getManager(activity)
					.new GetNoUserEarnTask(
							new NewEarnGoldMethodMessageManager.IGetNoUserEarnCallBack() {

								@Override
								public void doTaskWithData(
										List<String> result) {
									if (null != gold) {
										if (null != result
												&& result.size() > 0) {
											gold.setVisiblePoint(0);
										} else {
											gold.setVisiblePoint(View.GONE);
										}
									}
								}
							}));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent; the fragment framework attaches it to the
		// container.
		View contentView = inflater.inflate(R.layout.activity_news_type_list,
				null);
		initView(contentView);
		Message msg = handler.obtainMessage();
		msg.obj = this;
		msg.what = CHECKHAS;
		// The delayed CHECKHAS gives the first bind time to set tab marks before checkPoint scans
		// them.
		handler.sendMessageDelayed(msg, 600);

		loading = (LinearLayout) contentView.findViewById(R.id.InLoading_ll);
		
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"startinitactivity", Context.MODE_PRIVATE);
		boolean finishFirstParts = sharedPreferences.getBoolean(
				"finish_firstParts", false);

		// Reads the startup progress flags. If the first parts have not finished, only the spinner
		// is shown, and the add-result callback from onCreate later calls initData. If they
		// finished and failed, data loads now. If they succeeded, data loads once the second parts
		// have finished, whatever their outcome; until then only the spinner shows.
		if (finishFirstParts) {
			boolean firstPartsSuccess = sharedPreferences.getBoolean(
					"isFirstPartsSuccess", false);
			if (firstPartsSuccess) {
				boolean finish1 = sharedPreferences.getBoolean(
						"finish_secondParts", false);
				if (finish1) {
					boolean sendSecondSuccess = sharedPreferences.getBoolean(
							"isSecondPartsSuccess", false);
					if (sendSecondSuccess) {
						initData();
					} else {
						initData();
					}
				} else {
					loading_ing(loading);
				}
			} else {
				initData();
			}
		} else {
			loading_ing(loading);
		}
		// Runs immediately as well as through the delayed CHECKHAS.
		checkPoint();
		return contentView;
	}

	/** 加载中的动画效果 */
	private Animation loadAnimation;

	/**
	 * 显示加载动画
	 * 
	 * @param view
	 */
	public void loading_ing(View view) {
		// Does nothing before activity is set; otherwise it starts the spin animation on the inner
		// image and shows the container.
		if (activity != null) {
			loadAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.loading_anim);
			View loadingbar = view
					.findViewById(R.id.custom_content_loading_image);
			loadingbar.startAnimation(loadAnimation);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏加载视图
	 * 
	 * @param adapter
	 */
	public void loading_finish(View adapter) {
		adapter.setVisibility(View.GONE);
	}

	/**
	 * 初始化广告浏览记录
	 * 
	 */
	void initAdvertise() {
		// A new map on each call, so ad-view records start empty for every fragment instance.
		advertiseMap = new HashMap<String, Boolean>();
		// Registering this callback makes the ad manager report submit results to this fragment;
		// only success changes state.
		AdsSubmitResultCallBackManager.getInstance().setCurrentActivity(
				new IAdsSubmitCallBack() {

					@Override
					public void loadAdsSuccess(String ADId) {
						userId = ContextDTO.getUserId();
						advertiseMap.put(ADId + "_" + userId, true);
					}

					@Override
					public void loadAdsFailed(String errMsg) {
						LogUtil.println("errMsg:" + errMsg);
					}

					@Override
					public void loadAdsSuccessOO(AdsSubmitRequestDTO dto) {

					}
				});
	}

	/**
	 * 初始化
	 * 
	 * @param contentView
	 */
	private void initView(View contentView) {
		// Needs activity to be non-null, which holds because onCreateView runs after onCreate.
		quitFullScreen();

		if (LoadingHelper.getUserPreferences(activity) == 4) {
			LoadingHelper.setUserPreferences(activity, 5);
		}

		initViewById(contentView);

		// Must follow initViewById, because it writes to defaultpapertitle.
		setTitle();
	}

	@Override
	public void hasNews(String partId) {
		// Marks the part, its tab and the title-bar dot; if the views do not exist yet the
		// exception is printed and the mark in hasNewMessage remains.
		try {
			hasNewMessage.put(partId, true);
			mPluginScrollView.hasNew(partId);
			hasMessage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removehasNews(final String partId) {
		try {
			// The tab strip is changed on the UI thread; nothing happens unless the part was
			// marked, and the activity is told about each mark that is removed.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (hasNewMessage.containsKey(partId)) {
						hasNewMessage.remove(partId);
						mPluginScrollView.resetNew(partId);
						if (null != getActivity()) {
							((HomePaperActivity) getActivity()).RemovehasNew(
									defaultPaperId, partId, false);

						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取资讯列表
	 */
	public void initData() {

		// Every load is keyed by the constructor's paper id.
		getData(getDefaultPaperId());
	}

	/**
	 * 跳转到设置页面
	 */
	protected void startSetting() {
		Intent intent = new Intent(activity, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 自定义外部链接传值
	 * 
	 * @param ii
	 */
	protected void startCustomUrl(CusTomTable ii) {
		CustomHtmlUrlActivity.startHtmlActivity(activity, ii);
	}

	/**
	 * 跳转到金币
	 */
	protected void startGold() {
		GoldMainActivity.startGoldApp(activity);
	}

	/**
	 * 跳转到爆料
	 */
	protected void startRevelation() {
		Intent intent = new Intent(activity, MarketMainActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化主布局的ViewPager,及适配器和板块按钮
	 */
	private void initMainAdapter() {
		List<PartDTO> parts = partListDTO.getPartList();
		// The adapter is created only once; later calls reuse it and just swap its parts.
		if (turnViewPagerAdapter == null) {
			turnViewPagerAdapter = new HomeViewPagerAdapter(parts, activity);
		}
		turnViewPagerAdapter.setParts(parts);

		// A null or empty part list hides the tab strip and shows the failure view.
		if (parts != null && parts.size() != 0) {
			mPluginScrollView.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			showContentLoadSuccess();
			turnViewPagerAdapter.setViewId(R.layout.home_main_pager);
			turnViewPagerAdapter.setLoadInfo(this);
			turnViewPage.setAdapter(turnViewPagerAdapter);
			// The saved index is restored only if it is still in range and the part at that index
			// still has the saved part id. For example, if saved index 2 now holds a different
			// part, currentIndex keeps its current value.
			if (null != currentIndexDto
					&& (partListDTO.getPartList().size() > currentIndexDto
							.getCurrenIndex())) {
				PartDTO partDTO = partListDTO.getPartList().get(
						currentIndexDto.getCurrenIndex());
				if (null != currentIndexDto.getPartDTO()
						&& partDTO.getPartId().equals(
								currentIndexDto.getPartDTO().getPartId())) {
					currentIndex = currentIndexDto.getCurrenIndex();
				}
			}
			List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
			for (PartDTO partDTO : parts) {
				ReturnPartDTO dto = new ReturnPartDTO();
				dto.setPartName(partDTO.getPartName());
				dto.setPartId(partDTO.getPartId());
				dtos.add(dto);

				// Parts that already carry default news are marked as not needing a server load.
				if (partDTO.getDefaultNews().size() > 0) {
					HomeSharedPrefreshUtil.getInstance().setLoadFromServer(
							partDTO.getPartId(), false);
				}
			}
			mPluginScrollView.setTestList(dtos);
			mPluginScrollView.setViewPager(turnViewPage);
			// A single part with an empty name hides the tab strip, so the page fills the screen
			// without tabs.
			if (partListDTO.getPartList().size() == 1) {
				PartDTO partDTO = partListDTO.getPartList().get(0);

				if (partDTO.getPartName().equals("")) {
					mPluginScrollView.setVisibility(View.GONE);
					linearLayout.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
					mPluginScrollView.setVisibility(View.VISIBLE);
				}

			} else {
				linearLayout.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			}

			// Matches changeScrollStateChanged: full-screen drawer touch is enabled only on page
			// 0.
			if (currentIndex > 0) {
				mPluginScrollView.buttonSelected(currentIndex);
				if (null != (HomePaperActivity) getActivity())
					((HomePaperActivity) getActivity())
							.setTouchModeFullscreen(false); 
			}

			// The listener is created once and rebound to this fragment each time.
			if (null == turnViewPagerListener) {
				turnViewPagerListener = new MainViewPagerLisener();

			}
			turnViewPagerListener.setDoTask(this);
			turnViewPage.setOnPageChangeListener(turnViewPagerListener);
			turnViewPage.setCurrentItem(currentIndex);

		

			// Outside the "0" style, the part ids that RedPointManagement lists for this paper are
			// added to hasNewMessage; they get their tab marks in initMainAdapterOrListener.
			if (!"0".equals(uiStyle)) {
				List<String> state = RedPointManagement.getInstance()
						.getLevelTwoState(defaultPaperId);
				if (null != state && !state.isEmpty()) {
					for (String partId : state) {
						hasNewMessage.put(partId, true);
					}

				}
			}
		} else {
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
		}
	}



	/**
	 * 获取热点新闻 刷新热点新闻ui
	 * 
	 * @param p
	 * @param index
	 */
	private void notifyTurnNewsAdapter(PartDTO p, int index) {
		List<AdvertiseResponseDTO> ads = ADsArrangementManager.getInstance()
				.getPartTurnADs();
		PartDTO part = p;
		// With p null, the part is looked up by index; an out-of-range index leaves part null and
		// nothing happens.
		if (null == p && null != partListDTO && null != partListDTO.getPartList() && partListDTO.getPartList().size() > index) {
			part = partListDTO.getPartList().get(index);
		}
		if (null != part) {
			List<HotSpotNewsDTO> hots = part.getHotSpot();
			// Runs only when the part has hot news and either the part is not flagged as having
			// turn ads or its hot list holds no ad. setHotNews merges the loaded ads into hots,
			// and the result is pushed to the page's rotating pager and list adapter.
			if (hasHotsNews(part)
					&& (!HomeSharedPrefreshUtil.getInstance()
							.getPartHasTurnADs(part.getPartId()) || !hasADs(part))) {
				ADsArrangementManager.getInstance().setHotNews(ads,
						hots, part);
				// A page whose view has not been created yet (getView returns null) is skipped.
				if (null != turnViewPage && null != turnViewPage.getAdapter()) {
					View currentView = ((ViewPagerAdapter) turnViewPage
							.getAdapter()).getView(index);

					if (currentView != null) {
						ListView listview = (ListView) currentView
								.findViewById(R.id.home_main_pager_newslistview);
						if (listview.getAdapter() != null
								&& listview.getAdapter().getCount() > 0) {
							if (((HomeDataAdapter) listview.getAdapter())
									.getPager() != null) {
								TurnViewPagerAdapter adapter = (TurnViewPagerAdapter) ((HomeDataAdapter) listview
										.getAdapter()).getPager().getAdapter();
								adapter.setParts(hots);
								adapter.notifyDataSetChanged();
							}
							((HomeDataAdapter) listview.getAdapter())
									.setDataList(part);
						}
					}
				}
			}
		}
	}

	/**
	 * 查看是否包hots新闻
	 * 
	 * @return
	 */
	public boolean hasHotsNews(PartDTO part) {
		// Null and empty hot lists both count as having none.
		if (part.getHotSpot() == null || part.getHotSpot().size() == 0) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * 查找轮转位是否包含广告
	 * 
	 * @param part
	 * @return
	 */
	public boolean hasADs(PartDTO part) {
		// Returns true when any entry has a non-null ADId that differs from the fixed id. The only
		// caller first checks hasHotsNews, so hots is never null there.
		List<HotSpotNewsDTO> hots = part.getHotSpot();
		for (HotSpotNewsDTO hotSpotNewsDTO : hots) {
			String adId = hotSpotNewsDTO.getADId();
			if (adId != null
					&& !"00000000-0000-0000-0000-000000000000"
							.equalsIgnoreCase(adId)) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void onPause() {
		// Stops the rotation while the fragment is paused; onResume starts it again.
		cancelTimer();
		super.onPause();
	}

	/**
	 * 轮转广告 取消定时器
	 */
	private synchronized void cancelTimer() {
		// A cancelled Timer cannot schedule again, so resumeTimer always builds a new one.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
	}

	/**
	 * 轮转广告 启动定时器
	 */
	private synchronized void resumeTimer() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
		scheduledExecutorService = new Timer();
		// The first tick comes after 1000 ms and then one every 5000 ms; each new ScrollTask
		// starts its counter at 0.
		scheduledExecutorService.schedule(new ScrollTask(), startTime, delay);
	}

	/**
	 * Rebuilds the tab titles from parts, reapplies the new-content marks from hasNewMessage and
	 * clamps currentIndex before selecting it.
	 */
	public void initMainAdapterOrListener(List<PartDTO> parts) {
		List<PartDTO> newParts = new ArrayList<PartDTO>();
		newParts.clear();
		newParts.addAll(parts);
		List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
		for (PartDTO mPart : newParts) {
			ReturnPartDTO dto = new ReturnPartDTO();
			dto.setPartName(mPart.getPartName());
			dto.setPartId(mPart.getPartId());
			dtos.add(dto);
		}
		mPluginScrollView.setTestList(dtos);
		if (!dtos.isEmpty()) {
			for (ReturnPartDTO dto : dtos) {
				if (hasNewMessage.containsKey(dto.getPartId())) {
					mPluginScrollView.hasNew(dto.getPartId());
				}
			}
		}

		// Clamps into range: currentIndex 5 with 3 parts becomes 2, and an empty list gives 0.
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		if (currentIndex >= dtos.size()) {
			currentIndex = dtos.size() - 1;
			if (currentIndex < 0) {
				currentIndex = 0;
			}
		}
		mPluginScrollView.buttonSelected(currentIndex);
	}

	/**
	 * 给加载新闻的listView设置滑动监听，控制返回顶部按钮的显示
	 * 
	 * @param newsListView
	 * @param turnTop
	 */
	private void newsListViewSetScrollListener(final ListView newsListView,
			final ImageView turnTop) {
		// The return-to-top button jumps the list to position 0.
		turnTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newsListView.setSelection(0);
			}
		});
		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The Configure flags are static and shared. Leaving the top row while no header
				// refresh is running and the hot spot is flagged visible sends COLUMNGONE once and
				// clears the flag.
				if (Configure.isHeaderRefreshBoolean == false) {
					if (firstVisibleItem >= 1 && Configure.hotSpotVisible) {
						handler.sendEmptyMessage(COLUMNGONE);
						Configure.hotSpotVisible = false;
					}
				}
				// The first scroll past the top while isQieHuan is false resets the shared flags;
				// the top button shows only while the first visible item is past row 0.
				if (firstVisibleItem > 0) {
					if (!Configure.isQieHuan) {
						Configure.isHeaderRefreshBoolean = false;
						Configure.hotSpotVisible = true;
						Configure.isQieHuan = true;
					}
					turnTop.setVisibility(View.VISIBLE);
				} else {
					turnTop.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * This fragment handles both pull directions; the listeners are set again each time a page is
	 * bound.
	 */
	private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}

	private ConcurrenceExcutor concurrenceExcutor;

	/**
	 * 获取默认报纸Id
	 * 
	 * @return
	 */
	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	/**
	 * 获取数据
	 * 
	 */
	private void getData(String defaultPaperId) {
		// A stored part list is used right away and only flags a refresh. With no stored list, the
		// list is fetched from the network.
		partListDTO = PartListDBHelper.getInstance().getPartListDTO(
				defaultPaperId);
		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() != 0) {
			if ("0".equals(uiStyle)) {
				// 第一次进入时不自动刷新
				if (HomeSharedPrefreshUtil.getInstance()
						.getFirstEnterTag("SlidiTemType_ListFragment")) {
					HomeSharedPrefreshUtil.getInstance().setFirstEnterTag(
							"SlidiTemType_ListFragment");
				} else {
					needRefresh = true;
				}
			} else {
				needRefresh = true;
			}

			initMainAdapter();
		} else {
			getFirstPage();
		}
	}

	/**
	 * 判断是否超过指定天数
	 * 
	 * @param last_into_app
	 * @param days
	 * @return
	 */
	private boolean moreThanADay(long last_into_app, int days) {
		// Integer division truncates to whole days and the test is strictly greater: 1.9 days
		// gives 1, so with days = 1 the result is false.
		long currentTime = System.currentTimeMillis();
		long delt = (currentTime - last_into_app) / 24 / 60 / 60 / 1000;
		if (delt > days) {
			return true;
		}
		return false;
	}


	/**
	 * 设置标题
	 */
	private void setTitle() {
		// TextUtils.isEmpty treats null and "" the same way.
		if (!TextUtils.isEmpty(strTitle)) {
			defaultpapertitle.setText(strTitle);
		} else {
			defaultpapertitle.setText(NewsApplication
					.getDefaultNewspaperName());
		}

	}

	/**
	 * 初始化控件
	 * 
	 * @param contentView
	 */
	private void initViewById(View contentView) {
		slidmenuLayout = (RelativeLayout) contentView
				.findViewById(R.id.slidmenuLayout);
		activity_news_content_return = (Button) contentView
				.findViewById(R.id.activity_news_content_return);
		hasMessage = (ImageView) contentView.findViewById(R.id.has_message);
		defaultpapertitle = (TextView) contentView
				.findViewById(R.id.defaultpapertitle);
		online_userscount = (TextView) contentView
				.findViewById(R.id.online_userscount);
		mPluginScrollView = (PluginScrollViewNew) contentView
				.findViewById(R.id.horizontalScrollView);
		linearLayout = (LinearLayout) contentView
				.findViewById(R.id.linearlayout);
		netnotdate = (LinearLayout) contentView.findViewById(R.id.netnotdate);
		turnViewPage = (ChildViewPager) contentView
				.findViewById(R.id.mainViewPager);

		menuView = (NewsMainMenuView) contentView
				.findViewById(R.id.home_show_menu_new);
		slidmenubut = (ImageView) contentView.findViewById(R.id.slidmenubut);
		 gold = menuView.getGold();
		// In the non-"0" style this button closes the host activity.
		activity_news_content_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != activity)
					((HomePaperActivity) activity).finishActivity();
			}
		});

		slidmenubut = (ImageView) contentView.findViewById(R.id.slidmenubut);
		slidmenubut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != getActivity()) { 
					((HomePaperActivity) getActivity()).toggle();
				}
			}
		});
		// This listener is replaced by the one set in showContentLoadFail after the first failure.
		netnotdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFirstPage();
			}
		});
		// The "0" style shows the slide-menu bar, binds the menu handler and checks the gold dot;
		// any other style shows the return button and hides the menu.
		if ("0".equals(uiStyle)) {
			slidmenuLayout.setVisibility(View.VISIBLE);
			activity_news_content_return.setVisibility(View.GONE);
			initHomeClick();
			initGoldNewItem();
			

		} else {
			slidmenuLayout.setVisibility(View.GONE);
			activity_news_content_return.setVisibility(View.VISIBLE);
			menuView.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取第一页标题
	 */
	private void getFirstPage() {
		// Each call queues a new fetch; the spinner is shown in prepareTask.
		concurrenceExcutor.appendTask(new GetFirstPage());
	}

	/**
	 * Fetches the part list from the network, stores it in the DB, and only on success replaces
	 * partListDTO and rebinds.
	 */
	private class GetFirstPage extends BaseTask {

		/**
		 * Kept apart from partListDTO until success, so a failed fetch leaves the list on screen
		 * unchanged.
		 */
		private PartListDTO mPartListDTO;

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			loading_ing(loading);
		};

		@Override
		public void doTask() throws JHException {
			try {
				mPartListDTO = HttpRequestUtil
						.getPartListDTO(getDefaultPaperId());
				if (mPartListDTO != null) {
					// A null, empty or fixed-id paper id is replaced with the requested id, so the
					// DB row is stored under this fragment's paper.
					if (mPartListDTO.getPaperId() == null
							|| mPartListDTO.getPaperId()
									.equalsIgnoreCase("")
							|| mPartListDTO.getPaperId()
									.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
						mPartListDTO
								.setPaperId(getDefaultPaperId());
					}
				}
				if (mPartListDTO != null) {
					PartListDBHelper.getInstance().insertPartList(mPartListDTO);
					if (mPartListDTO.getPartList() != null
							&& mPartListDTO.getPartList().size() > 0) {
						// Only the first part's news is stored. Its hot list is saved only when
						// hasTurnNews accepts it, and is otherwise emptied so that no rotating
						// area is built from it.
						PartDTO partDTO = mPartListDTO.getPartList().get(0);
						List<HotSpotNewsDTO> hots = partDTO.getHotSpot();

						boolean result = LoadMoreNewsTask.hasTurnNews(hots);

						if (result) {
							PartListDBHelper.getInstance()
									.insertHotNewsIntoPart(partDTO.getHotSpot(),
											partDTO.getPartId());
						} else {
							partDTO.setHotSpot(new ArrayList<HotSpotNewsDTO>());
						}
						PartListDBHelper.getInstance().insertNewsIntoPart(
								partDTO.getDefaultNews(), partDTO.getPartId());
					}
					// The server's modify time is kept per paper for later comparisons.
					if (mPartListDTO.getModifyTime() != null)
						HomeSharedPrefreshUtil.getInstance().setLastModifyTime(
								getDefaultPaperId(),
								mPartListDTO.getModifyTime().getTime());
				}
			} catch (Exception e) {
				// Any failure, including one from the DB, is rethrown as JHException, the only
				// checked exception doTask declares.
				throw new JHException();
			}
		}
		
		protected void finish() {
			loading_finish(loading);
		}

		@Override
		public void fail(String errorMessage) {
			finish();
			// On failure, a list that is already loaded is still bound before the failure view is
			// shown.
			if (partListDTO != null) {
				initMainAdapter();
			}
			showContentLoadFail();
			super.fail(errorMessage);
		}
		
		@Override
		public void success() {
			finish();
			// A null result becomes an empty DTO so initMainAdapter still gets an object; its null
			// or empty part list then leads to the failure view.
			if (mPartListDTO == null) {
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			initMainAdapter();
			
			if (null == mPartListDTO || null == mPartListDTO.getPartList() || mPartListDTO.getPartList().isEmpty()) {		
				showContentLoadFail();
			} else {
				// A list whose first part has no default news also shows the failure view.
				if (mPartListDTO.getPartList().get(0).getDefaultNews().isEmpty()) {
					showContentLoadFail();
				}
			}
			
			super.success();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a new timer, which undoes the cancel done in onPause.
		startTimer();

		// The gold and revelation dots exist only in the "0" style.
		if ("0".equals(uiStyle)) {
			setRelelation();
			NotifyGoldStatus(gold);

		}
	}

	/**
	 * 金币小红点控制;
	 * 
	 * @param gold2
	 */
	private void NotifyGoldStatus(HomeButtonView gold2) {
		
		// The dot is shown (0 is View.VISIBLE) whenever the manager's cached list of
		// not-yet-earned items is non-empty.
		if(gold2 != null){
		if (NewEarnGoldMethodMessageManager.getManager(activity)
				.getNoUserEarns().size() > 0) {
			gold2.setVisiblePoint(0);
		} else {
			gold2.setVisiblePoint(View.GONE);
		}
		}
		
	}

	
	  /** * 设置 爆料 红点控制**/
	  
	 private void setRelelation() { boolean hasRelelation =
	 UserSettingHelper.hasNewDiscloseMessage(activity); if
	 (null!=revelations) {
	 
				// The dot follows the stored new-disclosure flag; the callback registered below
				// turns it on later, on the UI thread, when a disclosure arrives.
				if (hasRelelation) {
	 
			revelations.setVisiblePoint(0); } else {
			revelations.setVisiblePoint(View.GONE);
	  } }

	 NewsApplication.getInstance().setDisclosedCallback( new
	 IDisclosedArrive() {

	 @Override public void hasNewDisclosed(String content) {
	 activity.runOnUiThread(new Runnable() {

	 @Override public void run() { if (null!=revelations) revelations.setVisiblePoint(0); } });
	 

			}
	 
		});
	 }
	 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, and any result other than RESULT_OK, are passed only to super.
		if ((requestCode == REQUEST_CODE_GO_TO_NEWS_CONTENT)
				&& (resultCode == Activity.RESULT_OK)) {
			notifyListData(data);

		}
	}

	/**
	 * 跳转到新闻正文 返回处理
	 * 
	 * @param data
	 */
	private void notifyListData(Intent data) {
		// Removes the news item that was opened from the current page's list, but only if the item
		// at the returned position still has the returned id (compared ignoring case). Then it
		// shows the no-data view when the list is empty.
		if (null != turnViewPage && null != turnViewPage.getAdapter()) {

			View currentView = ((ViewPagerAdapter) turnViewPage.getAdapter())
					.getView(currentIndex);

			if (currentView != null) {
				ListView listview = (ListView) currentView
						.findViewById(R.id.home_main_pager_newslistview);

				if (null != data && null != data.getExtras()) {
					String newsId = data.getStringExtra("newsID");
					int newsPosition = data.getExtras().getInt("newsPosition");
					// Without a news id nothing is removed and the list is not redrawn.
					if (newsId == null) {
						return;
					}
					List<ReturnNewsDTO> dtos = ((HomeDataAdapter) listview
							.getAdapter()).getList();

					if (dtos != null) {
						// The position comes from the opened news screen; the id check keeps a
						// shifted list from losing the wrong item.
						ReturnNewsDTO dto = dtos.get(newsPosition);
						if (dto.getNewsId().equalsIgnoreCase(newsId)) {
							dtos.remove(newsPosition);
						}
					}

				}

				// Zero items, or a single item that is a List and not a news entry, leaves nothing
				// to read, so the no-data layout is shown.
				if (listview.getAdapter() != null) {
					int count = listview.getAdapter().getCount();
					if (count == 0) {
						refreshListNullNews(currentView, listview);
					} else if (count == 1) {
						if (listview.getAdapter().getItem(0) instanceof List<?>) {
							refreshListNullNews(currentView, listview);
						}
					}
				((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
			}
		}
	}
	}



	/**
	 * 刷新无数据的ListView
	 * 
	 * @param currentView
	 * @param listview
	 */
	protected void refreshListNullNews(View currentView,
			final ListView listview) {

		// Swaps the list and its pull view for the no-data layout; tapping that layout reloads the
		// page that is current when this runs.
		RelativeLayout rl_partnodata = (RelativeLayout) currentView
				.findViewById(R.id.rl_partnodata);

		LinearLayout ll_partnodata = (LinearLayout) currentView
				.findViewById(R.id.ll_partnodata);

		rl_partnodata.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		PullToRefreshView mPullToRefreshView = (PullToRefreshView) currentView
				.findViewById(R.id.home_main_pull_refresh_view);
		if (null != mPullToRefreshView) {
			mPullToRefreshView.setVisibility(View.GONE);
		}
		ll_partnodata
				.setOnClickListener(new RefreshDataClickListener(currentIndex,
						currentView));
	}

	/**
	 * 开启轮转定时器
	 */
	private void startTimer() {
		turnViewPage.getChildAt(currentIndex);
		// Goes through resumeTimer, so any running timer is replaced and the counter starts again.
		resumeTimer();
	}

	/**
	 * 设置全屏显示
	 */
	protected void setFullScreen() {
		// Setting FLAG_FULLSCREEN with the same mask turns it on.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 退出全屏
	 */
	protected void quitFullScreen() {
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		// Clears only the full-screen bit and keeps the other window flags, then also clears
		// LAYOUT_NO_LIMITS.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 滑动加载更多为加载的板块;
	 * 
	 * @param customPosition
	 *            板块坐标
	 * @param view
	 *            板块视图
	 */
	@Override
	public void loadPart(int customPosition, View view) {
		// Called by ViewPagerAdapter when a page needs content. Any pull-refresh indicator is
		// ended first; failures are printed, not thrown.
		try {
			PullToRefreshView view1 = (PullToRefreshView) view
					.findViewById(R.id.home_main_pull_refresh_view);

			if (null != view1) {
				view1.onFooterRefreshComplete();
				view1.onHeaderRefreshComplete();
			}
			loadPartInfo(customPosition, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载资讯板块内容
	 * 
	 * @param customPosition
	 *            board position
	 * @param view
	 *            view
	 */
	private void loadPartInfo(int customPosition, View view) {
		// The page view carries the current index and, under the InLoading_ll key, the shared
		// loading view when it is handed to the task.
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);
		// The spinner appears only for the first load of page 0 in this fragment instance.
		if (customPosition == 0 && firstIn) {
			loading_ing(loading);
			firstIn = false;
		}
		RefreshPartTask task = new RefreshPartTask(activity,
				customPosition, partListDTO.getPartList(), view, null,
				defaultPaperId) {

			@Override
			protected boolean getNetData() {
				String partId = part.getPartId();
				if (!LoadMoreNewsTask.partHasNews(part)) {
					PartDTO p = PartListDBHelper.getInstance().getPartDTO(
							partId);
					if (!LoadMoreNewsTask.partHasNews(p)) {
						return true;
					} else {
						int index = LoadMoreNewsTask.getPartIndex(partId,
								parts);
						parts.set(index, p);
						return false;
					}
				}
				return false;
			}

			@Override
			protected void showLoading() {
				super.showLoading();
			}

			@Override
			protected void hideLoading() {
				super.hideLoading();
			}

			@Override
			protected void doTaskSuccess(List<PartDTO> preParts,
					List<PartDTO> parts, int position, boolean b, boolean hasChangePart) {
				// Uses the task's own position and reports no new message, so the part's mark can
				// be cleared if it is current.
				SlidiTemType_ListFragment.this.doTaskSuccess(preParts, parts,
						this.position, false,hasChangePart);
				// After a local load, the one pending needRefresh starts a header refresh on the
				// page at the saved index, or page 0 when no index was saved.
				if (getNetData() == false
						&& turnViewPagerAdapter != null) {
					int postion = 0;
					if (currentIndexDto != null) {
						postion = currentIndexDto.getCurrenIndex();
					}
					View mView = turnViewPagerAdapter.getView(postion);
					if (mView != null) {
						if (needRefresh) {
							PullToRefreshView view = (PullToRefreshView) mView
									.findViewById(R.id.home_main_pull_refresh_view);
							initPullToRefreshTask(view);
							view.headerRefreshing();
							needRefresh = false;
						}
					}
				}
			}

		};

		concurrenceExcutor.appendTask(task);
	}

	@Override
	public void doTaskOnPageSelected(int position) {
		mPluginScrollView.buttonSelected(position);
		currentIndex = position;
		turnViewPage.setCurrentItem(position);
		View view = ((ViewPagerAdapter) turnViewPage.getAdapter())
				.getView(currentIndex);

		if (mPluginScrollView.hasNew(currentIndex)) {
			PullToRefreshView refreshView = (PullToRefreshView) view
					.findViewById(R.id.home_main_pull_refresh_view);
			initPullToRefreshTask(refreshView);
			refreshView.headerRefreshing();
		}

		notifyTurnNewsAdapter(null, position);
		
			if (null != getActivity()) {
				changeScrollStateChanged();
			}
		
		// The range check protects against a part list that shrank after the page was selected.
		if (null != partListDTO.getPartList() && currentIndex < partListDTO.getPartList().size()) {
			String prePartId = partListDTO.getPartList().get(currentIndex)
					.getPartId();
			if (hasNewMessage.containsKey(prePartId)) {
				hasNewMessage.remove(prePartId);
				if (null != getActivity()) {
					((HomePaperActivity) getActivity()).RemovehasNew(
							defaultPaperId, prePartId, false);
				}
			}
		}
	}

	/**
	 * ViewPager 滑动结束
	 */
	@Override
	public void doTaskonPageScrollStateChanged(int position) {
	}

	/**
	 * fragment结束
	 */
	@Override
	public void fragmentExit() {
		super.fragmentExit();
		// Clearing the saved index stops later rebinds from jumping back to the entry position.
		currentIndexDto = null;
		exit();
	}

	/**
	 * 退出
	 * 
	 */
	private void exit() {
		// Asks only when uploads are pending: confirming cancels all of them, and cancelling
		// resets isExit.
		if (UpLoadService.getInstance().getTaskSize() > 0) {
			final NewsDialog uploadDialog = new NewsDialog(activity,
					getString(R.string.close_should_interupt_), true);
			uploadDialog.setLeftMsg(getString(R.string.sure));
			uploadDialog.setRightMsg(getString(R.string.cancel));
			uploadDialog.setLeftButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadDialog.dismiss();
					UpLoadService.getInstance().cancelAll();
				}
			});
			uploadDialog.setRightButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadDialog.dismiss();
					isExit = false;
				}
			});
			uploadDialog.show();
		}
	}

	/**
	 * 按键
	 * 
	 * @param keyCode
	 * @param event
	 */
	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the bottom menu, and only in the "0" style.
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			if (null != menuView&&"0".equals(uiStyle)) {
				if (menuView.getVisibility() == View.VISIBLE) {

					menuView.setVisibility(View.GONE);
				} else {

					menuView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// the next code is for list view/////////////////////

	/**
	 * 头部刷新（ListView滑动到头部）
	 * 
	 * @param view
	 *            the view
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The label shows the previous refresh time, so the stored time is read before being set
		// to now; a failure here is printed and the refresh still runs.
		View mView = turnViewPagerAdapter.getView(currentIndex);
		try {

			String partid = partListDTO.getPartList().get(currentIndex)
					.getPartId();
			String refreshDate = DateUtils
					.setCommentReplyTime(HomeSharedPrefreshUtil.getInstance()
							.getColumnRefreshTime(partid));

			HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(
					new Date(), partid);
			view.setLastUpdated(refreshDate);
			// Outside the "0" style, refreshing a part also clears its entry in
			// RedPointManagement.
			if (!"0".equals(uiStyle)) {

				RedPointManagement.getInstance().removeState(partid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		concurrenceExcutor.appendTask(new RefreshNewTask(activity,
				currentIndex, partListDTO.getPartList(), mView, view));

	}

	/**
	 * Header-refresh task: reinserts the previously merged ads into the new hot list, and on
	 * success clears homeClick and the saved index and syncs the title-bar dot.
	 */
	private class RefreshNewTask extends RefreshPartTask {

		public RefreshNewTask(Context context, int position,
				List<PartDTO> parts, View view, PullToRefreshView view2) {
			super(context, position, parts, view, view2, defaultPaperId);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> hots) {
			rearrangeHotsInfo(part, hots);
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean b, boolean hasChangePart) {
			homeClick = false;
			SlidiTemType_ListFragment.this.doTaskSuccess(preParts, parts,
					position, b,hasChangePart);
			currentIndexDto = null;
			if (((HomePaperActivity) activity).getRedDot()) {
				hasMessage.setVisibility(View.VISIBLE);
			} else {
				hasMessage.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg;
			// The "no_net" error code gets a network-specific message; every other failure gets a
			// generic one.
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			} else {
				failMsg = "获取数据失败";
			}
			Toast.makeText(activity, failMsg, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 尾部刷新（ListView滚动到尾部）
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// Must be set before the task is queued, so doTaskSuccess keeps the current adapter and
		// scroll position.
		partUpRefresh = true;
		try {

			View mView = turnViewPagerAdapter.getView(currentIndex);
			concurrenceExcutor.appendTask(new LoadMoreTask(activity,
					currentIndex, partListDTO.getPartList(), mView, view));
		} catch (Exception e) {

		}
	}

	/**
	 * 加载更多新闻
	 */
	private class LoadMoreTask extends LoadMoreNewsTask {

		/**
		 * Load-more task for one page; success runs the base handling first and then the
		 * fragment's doTaskSuccess.
		 */
		public LoadMoreTask(Context context, int position,
				List<PartDTO> parts, View view, PullToRefreshView view2) {
			super(context, position, parts, view, view2, defaultPaperId);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> hots) {
			rearrangeHotsInfo(part, hots);
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage,boolean hasChangePart) {
			super.doTaskSuccess(preParts, parts, position, hasMessage,hasChangePart);
			SlidiTemType_ListFragment.this.doTaskSuccess(preParts, parts,
					position, hasMessage,hasChangePart);
		}

		/**
		 * Load-more shows no spinner; the footer indicator is the only feedback.
		 */
		@Override
		protected void showLoading() {
		}

		@Override
		protected void hideLoading() {
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg;
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			} else {
				failMsg = "获取数据失败";
			}
			Toast.makeText(activity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Retry action for a page showing the no-data layout; position is fixed when the listener is
	 * made and is the page that gets reloaded.
	 */
	private class RefreshDataClickListener implements View.OnClickListener {
		private int position;
		private View view;

		public RefreshDataClickListener(int position, View view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// The tag gets currentIndex, not position, matching what loadPartInfo attaches.
			view.setTag(currentIndex);
			view.setTag(R.id.InLoading_ll, loading);
			showContentLoadSuccess();
			
			// As in loadPartInfo, only page 0 shows the full spinner.
			if (position == 0) {
				loading_ing(loading);
			}
			concurrenceExcutor.appendTask(new RefreshPartTask(activity,
					position, partListDTO.getPartList(), view, null,
					defaultPaperId) {

				@Override
				protected void doTaskSuccess(List<PartDTO> preParts,
						List<PartDTO> parts, int position, boolean b, boolean hasChangePart) {
					super.doTaskSuccess(preParts, parts, position, b,hasChangePart);
					SlidiTemType_ListFragment.this.doTaskSuccess(preParts,
							parts, RefreshDataClickListener.this.position, b,hasChangePart);
				};

				@Override
				protected void rearrangeHotsNews(PartDTO part,
						List<HotSpotNewsDTO> hots) {
					rearrangeHotsInfo(part, hots);
				}
			});
		}

	}

	/**
	 * Shared end of every page load. It clears the refreshed part's mark, remaps currentIndex if
	 * the part list changed, sets visibility, rebinds the page's list and its handlers, restores a
	 * saved scroll position, then starts ads or merges them and restarts the rotation timer.
	 */
	private void doTaskSuccess(List<PartDTO> preParts,
			List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart) {
		int prePosition = position;
		// This default stays when position is outside preParts; the lookup in parts below then
		// misses and prePosition falls back to 0.
		String prePartId = "00000000-0000-0000-0000-000000000000";
		if(preParts != null && position < preParts.size()){
			prePartId = preParts.get(position).getPartId();
			
			
			// The mark is cleared only when the task found no new message and the loaded page is
			// the current one.
			if (hasNewMessage.containsKey(prePartId) && !hasMessage
					&& prePosition == currentIndex) {
				hasNewMessage.remove(prePartId);
				if (null != getActivity()) {
					((HomePaperActivity) getActivity()).RemovehasNew(
							defaultPaperId, prePartId, false);
				}
			}
		}
		
		checkPoint();
		// When the part list changed, the current part is followed by id. preParts [A,B,C] with C
		// current and parts [C,A,B] gives currentIndex 0; an id that is no longer present also
		// gives 0.
		if (hasChangePart && currentIndex < preParts.size() && null != turnViewPagerAdapter) {

			String currentPartId = preParts.get(currentIndex).getPartId();

			int currentPosition = LoadMoreNewsTask.getPartIndex(currentPartId,
					parts);
			if (currentPosition < 0) {
				currentPosition = 0;
			}
			turnViewPagerAdapter.setParts(parts);
			currentIndex = currentPosition;
			prePosition = LoadMoreNewsTask.getPartIndex(prePartId, parts);
			if (prePosition == -1 && parts.size() > 0) {
				prePosition = 0;
			}
			turnViewPagerAdapter.resetData(turnViewPage, currentPosition);
			turnViewPagerAdapter.notifyDataSetChanged();
			turnViewPage.setCurrentItem(currentIndex);
		}

		// An empty result hides the pager and tabs, resets the activity's touch mode and shows the
		// failure view.
		if (parts == null || parts.size() == 0) {
			((HomePaperActivity) activity).initTouchModeFullscreen();
			turnViewPage.setVisibility(View.GONE);
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
		} else {
			turnViewPage.setVisibility(View.VISIBLE);

			// The tab strip is hidden only for a single part with an empty name.
			if (parts.size() != 1 || !parts.get(0).getPartName()
					.equals("")) {
				linearLayout.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			} else {
				linearLayout.setVisibility(View.GONE);
				mPluginScrollView.setVisibility(View.GONE);
			}
			initMainAdapterOrListener(parts);

			final PartDTO part = parts.get(prePosition);

			View view1 = turnViewPagerAdapter.getView(prePosition);
			if (null != view1) {
				newsListView = (ListView) view1
						.findViewById(R.id.home_main_pager_newslistview);

				PullToRefreshView mPullToRefreshView = (PullToRefreshView) view1
						.findViewById(R.id.home_main_pull_refresh_view);

				ImageView turnTop = (ImageView) view1
						.findViewById(R.id.huitop);
				// The pull view carries its own list as a tag.
				mPullToRefreshView.setTag(newsListView);
				initPullToRefreshTask(mPullToRefreshView);
				homeDataAdapter = (HomeDataAdapter) newsListView
						.getAdapter();
				// The first bind of a page creates the adapter with this fragment's handler.
				if (null == homeDataAdapter) {
					homeDataAdapter = new HomeDataAdapter(
							activity, handler);
				}

				homeDataAdapter.setDataList(part);

				// Load-more only notifies the adapter, so the scroll position is kept; every other
				// load sets the adapter again, which resets the list to the top.
				if (partUpRefresh) {
					homeDataAdapter.notifyDataSetChanged();
					partUpRefresh = !partUpRefresh;
				} else {
					newsListView.setAdapter(homeDataAdapter);
				}

				// The list position is restored only for the saved part and only if in range:
				// saved position 12 with 20 rows selects row 12, and with 10 rows nothing changes.
				if (null != currentIndexDto && null != partListDTO
						&& null != partListDTO.getPartList()
						&& !partListDTO.getPartList().isEmpty()) {
					if (partListDTO.getPartList().size() > currentIndexDto
							.getCurrenIndex()) {
						PartDTO partDTO = partListDTO.getPartList().get(
								prePosition);
						if (null != currentIndexDto.getPartDTO()
								&& partDTO.getPartId().equals(
										currentIndexDto.getPartDTO()
												.getPartId())) {
							if (homeDataAdapter.getCount() > currentIndexDto
									.getCurrenPostion()) {
								newsListView.setSelection(currentIndexDto
										.getCurrenPostion());
							}

						}
					}
				}

				if (homeClick) {
					homeClick = false;
				}
				RelativeLayout rl_partnodata = (RelativeLayout) view1
						.findViewById(R.id.rl_partnodata);
				LinearLayout ll_partnodata = (LinearLayout) view1
						.findViewById(R.id.ll_partnodata);

				// A part with neither default news nor hot news shows the no-data layout with a
				// retry, and the early return skips the ad and timer steps.
				if (part == null
						|| ((part.getDefaultNews() == null || part
								.getDefaultNews().size() == 0) && (part
								.getHotSpot() == null || part.getHotSpot()
								.size() == 0))) {
					loading_finish(loading);
					rl_partnodata.setVisibility(View.VISIBLE);
					newsListView.setVisibility(View.GONE);
					ll_partnodata.setOnClickListener(new RefreshDataClickListener(
							prePosition, view1));
					mPullToRefreshView.setVisibility(View.GONE);
					return;
				} else {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					rl_partnodata.setVisibility(View.GONE);
					newsListView.setVisibility(View.VISIBLE);

					newsListViewSetScrollListener(newsListView, turnTop);
					newsListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> adapter,
										View view, int position, long id) {

									if (onItemClick) {
										onItemClick = false;
										try {
											// When hot news exists, the rotating header takes row
											// 0, so list position 3 maps to default-news index 2.
											position = part.getHotSpot() == null
													|| part.getHotSpot().size() == 0 ? position
													: position - 1;
											ReturnNewsDTO returnNewsDTO = part
													.getDefaultNews().get(
															position);
											// LimitReadManager decides whether the chosen item
											// opens, reporting back to this fragment through the
											// callback.
											LimitReadManager limitReadManager = new LimitReadManager(
													activity);
											NewsLimitReadCallbackImpl newsLimitReadCallbackImpl = new NewsLimitReadCallbackImpl(
													SlidiTemType_ListFragment.this);
											limitReadManager
													.setNewsLimitReadCallback(newsLimitReadCallbackImpl);
											limitReadManager.clickToReadNews(
													returnNewsDTO, part);
											homeDataAdapter
													.notifyDataSetChanged();
										} catch (Exception e) {
											e.printStackTrace();
										}
										onItemClick = true;
									}
								}

							});
				}
			}

			// Only the first successful bind queries ads; every later one merges them into the
			// bound part's hot list.
			if (firstLoadAD) {
				queryADsTask(parts);
				firstLoadAD = !firstLoadAD;
			} else {
				notifyTurnNewsAdapter(part, prePosition);
			}

			// Restarting after each bind resets the rotation counter for the newly bound page.
			startTimer();
		}

	}

	/**
	 * When the current page view exists, its own no-data layout is shown; otherwise the
	 * screen-wide error view is. The error view's retry first hides the error, then refetches.
	 */
	private void showContentLoadFail() {
		if(null != turnViewPagerAdapter){
		   View mView = turnViewPagerAdapter.getView(currentIndex);
		   if(null != mView){
			   mView.findViewById(R.id.rl_partnodata).setVisibility(View.VISIBLE);
		   }else if(null != netnotdate){
			   netnotdate.setVisibility(View.VISIBLE);
		   }
		}else if(null != netnotdate){
			netnotdate.setVisibility(View.VISIBLE);
		}
		
		if(null != netnotdate){
			netnotdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showContentLoadSuccess();
					getFirstPage();
				}
			});
		}
	}

	/**
	 * Reverses showContentLoadFail for the same choice of view.
	 */
	private void showContentLoadSuccess() {
		if(null != turnViewPagerAdapter){
		   View mView = turnViewPagerAdapter.getView(currentIndex);
		   if(null != mView){
			   mView.findViewById(R.id.rl_partnodata).setVisibility(View.GONE);
		   }else if(null != netnotdate){
			   netnotdate.setVisibility(View.GONE);
		   }
		}else if(null != netnotdate){
			netnotdate.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载轮转广告
	 * 
	 * @param parts
	 */
	protected void queryADsTask(List<PartDTO> parts) {
		// The task is sized at twice the number of parts, for example 8 for 4 parts; both result
		// callbacks do nothing.
		LoadADsTask loadAdsTask = new LoadADsTask(parts.size() * 2);
		loadAdsTask.setTurnADsLoad(new ITurnADsLoad() {

			@Override
			public void LoadADsSuccess() {
			}

			@Override
			public void LoadADsFailed() {

			}
		});
		concurrenceExcutor.appendTask(loadAdsTask);
	}

	/**
	 * 轮转图定时滚动任务
	 * 
	 */
	private class ScrollTask extends TimerTask {

		/**
		 * Running counter for the rotating pager; the adapter's refreshCurrent callback overwrites
		 * it, so the next tick continues from the page the adapter reports.
		 */
		int currentItem = 0;

		public int getCurrentItem() {
			return currentItem;
		}

		public void setCurrentItem(int currentItem) {
			this.currentItem = currentItem;
		}

		@Override
		public void run() {
			// Runs on the Timer thread and holds the fragment lock shared with cancelTimer and
			// resumeTimer; view changes are left to handler.
			synchronized (SlidiTemType_ListFragment.this) {
				if (null != turnViewPage && null != turnViewPage.getAdapter()) {

					View currentView = ((ViewPagerAdapter) turnViewPage
							.getAdapter()).getView(currentIndex);

					if (currentView != null) {
						ListView listview = (ListView) currentView

						.findViewById(R.id.home_main_pager_newslistview);
						if (listview.getAdapter() != null
								&& listview.getAdapter().getCount() > 0
								&& listview.getFirstVisiblePosition() == 0) {
							if (listview.getAdapter() != null
									&& ((HomeDataAdapter) listview.getAdapter())
											.getPager() != null) {
								HomeDataAdapter adapter = (HomeDataAdapter) listview
										.getAdapter();
								adapter.setRefreshCurrent(new HomeDataAdapter.IRefreshCurrentIndex() {

									@Override
									public void refreshCurrent(int position) {
										setCurrentItem(position);
									}
								});

							}
						}

					}
				}
				currentItem = getCurrentItem();
				// Every tick sends the next counter value whether or not a pager was found;
				// handler skips it when no pager is visible.
				currentItem++;

				Message message = handler.obtainMessage();
				message.what = SWITCHIAMGE;
				message.arg1 = currentItem;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void onDestroy() {
		((NewsApplication) activity.getApplication())
				.cancelHome();
		HomeSharedPrefreshUtil.getInstance().resetTurnAD();
		ADsArrangementManager.getInstance().setAdOrderIndex(0);
		super.onDestroy();
	}

	/**
	 * 对隐藏广告的处理,再次轮转时，需要再次增加广告到热点新闻里面去
	 * 
	 * @param part
	 * @param newHots
	 */
	protected void rearrangeHotsInfo(PartDTO part, List<HotSpotNewsDTO> newHots) {
		// A new hot list that is null or empty flags the part as having no turn ads.
		List<HotSpotNewsDTO> oldHots = part.getHotSpot();
		if (newHots == null || newHots.size() == 0) {
			HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(
					part.getPartId(), false);
		} else {
			int size = newHots.size();
			// With no old hot list there is nothing to carry over.
			if (oldHots == null || oldHots.size() == 0) {

			} else {
				List<HotSpotNewsDTO> ads = new ArrayList<HotSpotNewsDTO>();
				HotSpotNewsDTO hot1 = null;
				HotSpotNewsDTO hot2 = null;
				// Only old index 1 and the last old index are checked, and the last only when
				// there are more than two entries. An entry is carried over only if its news id
				// equals the same fixed id the rotation handler uses for ad reports.
				if (oldHots.size() == 2) {
					hot1 = oldHots.get(1);
				} else if (oldHots.size() > 2) {
					hot1 = oldHots.get(1);
					hot2 = oldHots.get(oldHots.size() - 1);

				}

				if (null != hot1
						&& "00000000-0000-0000-0000-000000000000"
								.equalsIgnoreCase(hot1.getNewsId())) {
					ads.add(hot1);
				}
				if (null != hot2
						&& "00000000-0000-0000-0000-000000000000"
								.equalsIgnoreCase(hot2.getNewsId())) {
					ads.add(hot2);
				}

				// One new entry gets every carried entry appended. With more new entries, the
				// first is inserted at index 1 and the second appended: old [n1, ad1, n2, ad2] and
				// new [m1, m2, m3] give [m1, ad1, m2, m3, ad2].
				if (size == 1 && ads.size() > 0) {
					newHots.addAll(ads);
				} else if (size > 1) {
					if (ads.size() == 1) {
						newHots.add(1, ads.get(0));
					} else if (ads.size() == 2) {
						newHots.add(1, ads.get(0));
						newHots.add(ads.get(1));
					}
				}
			}

		}
	}

	/**
	 * 通过位置设置抽屉全屏显示
	 */
	private void changeScrollStateChanged() {
		// Page 0 turns on full-screen drawer touch and drops the saved index; every other page
		// turns it off.
		if (currentIndex == 0) {
			((HomePaperActivity) getActivity()).setTouchModeFullscreen(true);
			currentIndexDto = null;
			System.gc();
		} else {
			((HomePaperActivity) getActivity()).setTouchModeFullscreen(false);
		}
	}

	@Override
	public PartCurrentIndexDto getCurrentPart() {
		PartCurrentIndexDto partCurrentIndexDto = null ;
		// Returns null when there is no part list; otherwise a snapshot of the page index, its
		// part and, once the page view exists, the list's first visible row.
		if (currentIndex >= 0&&null != partListDTO&&null != partListDTO.getPartList()&&!partListDTO.getPartList().isEmpty()) {
			partCurrentIndexDto = new PartCurrentIndexDto();
			partCurrentIndexDto.setCurrenIndex(currentIndex);

			partCurrentIndexDto.setPartDTO(partListDTO.getPartList().get(
					currentIndex));
			View view1 = turnViewPagerAdapter.getView(currentIndex);
			if (null != view1) {
				ListView listView = (ListView) view1
						.findViewById(R.id.home_main_pager_newslistview);
				partCurrentIndexDto.setCurrenPostion(listView
						.getFirstVisiblePosition());
			}

		}
		return partCurrentIndexDto;
	}

	/**
	 * Fetches the app's online user count and hands it to handler through a USERS_COUNT message.
	 */
	class QueryOnlineNumberTask extends BaseTask {

		String result = "";

		@Override
		public void doTask() throws JHException {
			try {
				JHHttpClient client = ContextDTO.getWebClient();
				// Uses a 30 s connect timeout and a 90 s read timeout.
				client.setConnectTimeout(30 * 1000);
				client.setReadTimeout(90 * 1000);
				// The request body is a JSON object holding only the app id.
				result = client.request(HttpUtil.QUERY_ONLINE_NUMBER, "{\"appId\":\""
						+ AppSystem.getInstance().getAppId() + "\"}");
			} catch (ContextDTO.UnInitiateException e) {
				// An uninitialised client reports the failure and leaves result empty, so success
				// posts nothing.
				fail(e.toString());
				e.printStackTrace();
			}
		}

		@Override
		public void success() {
			if (!TextUtils.isEmpty(result)) {
				JSONObject obj;
				try {
					obj = new JSONObject(result);

					// Only Code 200 is used, with Data read as the count; a JSON error is printed
					// and no message is sent.
					if (obj.getInt("Code") == 200) {
						int usersCount = obj.getInt("Data");
						Message msg = handler.obtainMessage();
						msg.what = SlidiTemType_ListFragment.USERS_COUNT;
						Bundle b = new Bundle();
						b.putInt("usercount", usersCount);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.success();
		}
	}

	/**
	 * Scans every tab for a new mark on the executor; only when none has one is CHECKPOINT posted
	 * 100 ms later, to clear the paper mark on the main thread.
	 */
	private void checkPoint() {
		BaseTask baseTask = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				boolean pand = false;
				if (partListDTO != null && partListDTO.getPartList() != null
						&& !partListDTO.getPartList().isEmpty()) {
					for (int i = 0; i < partListDTO.getPartList().size(); i++) {
						if (mPluginScrollView.hasNew(i)) {
							pand = true;
						}
					}
				}
				if (!pand) {
					handler.sendEmptyMessageDelayed(CHECKPOINT, 100);
				}
			}
		};

		concurrenceExcutor.addTask(baseTask);

	}

	/**
	 * Menu handler: items whose id starts with "custom" open the in-app web view, "home" with
	 * moreentry "0" refreshes page 0, and all others use the default handling.
	 */
	private void initHomeClick() {
		MenuBinder.getInstance(getActivity()).setHandler(
				new DefaultMenuClickHandler() {

					@Override
					public boolean click(Context context, JHMenuItem item) {

						((NewsApplication) activity.getApplication()).showHome();
						if (item.getId().startsWith("custom")) {
							gotoInnerWebview(item, context);
						} else if (item.getId().equals("home")
								&& item.getMoreentry().equals("0")) {
							LogUtil.newInstance(context).info("TAG", "SlidiTemType_AtlasFragment");

							// Returning true ignores the click while a home refresh is running or
							// the spinner is visible.
							if(homeClick){
								return true;
							}else if(null != loading && loading.getVisibility() == View.VISIBLE){
 								return true;
							}
							// With no parts loaded, the click refetches the part list.
							if (null == partListDTO
									|| null == partListDTO.getPartList()
									|| partListDTO.getPartList().size() <= 0) {
								showContentLoadSuccess();
								getFirstPage();
								return false;
							} 
							int viewPagerCount = turnViewPagerAdapter.getCount();
							if (viewPagerCount > 0) {

								boolean pand = mPluginScrollView
										.hasNew(0);

								homeClick = true;
								// On page 0, the refresh starts through the page's pull view; when
								// the page view does not exist yet, a RefreshNewTask is queued
								// directly.
								if (currentIndex == 0) {
									showContentLoadSuccess();

									View mView = turnViewPagerAdapter
											.getView(0);
									if (mView != null) {
										PullToRefreshView view = (PullToRefreshView) mView
												.findViewById(R.id.home_main_pull_refresh_view);

										view.headerRefreshing();
									} else {
										concurrenceExcutor
												.appendTask(new RefreshNewTask(
														activity,
														0,
														partListDTO
																.getPartList(),
														mView, null)

												);
									}

								} else {
									// pand is read before switching. A marked page 0 gets its
									// refresh from the page-selection handler, so the refresh here
									// runs only for an unmarked tab.
									turnViewPage.setCurrentItem(0);
									mPluginScrollView.scrollToFirst();

									if (!pand) {
										View mView = turnViewPagerAdapter
												.getView(0);
										if (mView != null) {
											PullToRefreshView view = (PullToRefreshView) mView
													.findViewById(R.id.home_main_pull_refresh_view);

											view.headerRefreshing();
										} else {
											concurrenceExcutor
													.appendTask(new RefreshNewTask(
															activity,
															0,
															partListDTO
																	.getPartList(),
															mView, null)

													);
										}
									}
								}

							}
						} else {
							super.click(context, item);
						}
						return false;
					}

					@Override
					public void gotoBrowers(JHMenuItem item, Context context) {

						// "trade" items open the in-app web view only when they carry a non-empty
						// relationId; otherwise the click does nothing.
						if (item.getId().startsWith("trade")) {

							String relationId = (String) item.getCustomValues()
									.get("relationId");
							if (null != relationId
									&& relationId.length() > 0) {
								gotoInnerWebview(item, context);
							}
						} else {
							super.gotoBrowers(item, context);
						}
					}

					private void gotoInnerWebview(JHMenuItem item,
							Context context) {

						// Builds the web-view request from the menu item's URL, relationId and
						// name.
						CusTomTable ii = new CusTomTable();
						ii.setHrefUrl(item.getURL());
						ii.setRelationId(((String) item.getCustomValues().get(
								"relationId")));
						ii.setName(item.getName());
						CustomHtmlUrlActivity.startHtmlActivity(context, ii);
					}

				});
	}

}
