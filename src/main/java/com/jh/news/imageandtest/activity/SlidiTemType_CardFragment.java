/*
 * Shows one paper's columns as a tab strip over a swipeable pager, where each page is a
 * pull-to-refresh card list of news with a rotating hot-news header. onCreateView either shows the
 * spinner and waits or calls initData, which reads the column list from PartListDBHelper and
 * builds the pager in initMainAdapter; when the database holds no columns, the GetFirstPage
 * network task fetches them instead. Page loads, header refreshes and footer loads are queued on
 * concurrenceExcutor and end in doTaskSuccess, which rebinds the loaded page's list, empty panel
 * and listeners. currentIndex, partListDTO, hasNewMessage and currentIndexDto are shared by these
 * paths and by the Handler, which also runs red-dot checks and list repositioning. uiStyle "0"
 * turns on the slide menu, bottom menu and gold/disclose points; other styles show a back button
 * and take column red points from RedPointManagement.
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
import android.view.View.OnClickListener;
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
import com.jh.news.R;
import com.jh.news.com.utils.Configure;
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
import com.jh.news.v4.HomeCardDataAdapter;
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

/**
 * Description:栏目列表页
 */
public class SlidiTemType_CardFragment extends BaseFragment implements
		ViewPagerAdapter.ILoadProNextPartInfo,
		MainViewPagerLisener.IDoTaskOnPageSelected,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * 当前页面
	 */
	private Activity activity;
	private NewsMainMenuView menuView;// 底部菜单
	
	/**
	 * 新闻列表定位消息
	 */
	private int ListMake = 1680;
	
	private RelativeLayout slidmenuLayout;
	/**
	 * The back button is shown for styles other than "0" and finishes HomePaperActivity; quanzi
	 * opens MarketMainActivity.
	 */
	private Button activity_news_content_return, quanzi;// 标题栏控件
	/**
	 * Title-bar red dot, made visible by hasNews and otherwise mirrored from
	 * HomePaperActivity.getRedDot() after checks and refreshes.
	 */
	private ImageView hasMessage;
	/**
	 * Holds the tab strip; hidden together with mPluginScrollView when there are no columns or a
	 * single column with an empty name.
	 */
	private LinearLayout linearLayout;// 存储新闻顶部标题栏布局
	private ImageView slidmenubut;
	// 标题
	private String strTitle;

	private TextView defaultpapertitle;
	private Animation loadAnimation;
	/**
	 * gold is taken from menuView in initViewById; setRelelation checks revelations for null
	 * before touching it.
	 */
	private HomeButtonView home, gold, revelations, more, custom;
	/**
	 * Cleared while an item click is being handled and set back afterwards, so a second click
	 * during clickToReadNews is ignored.
	 */
	private boolean onItemClick = true; // 防止重复点击
	/**
	 * Adapter of the list most recently bound by doTaskSuccess; the item-click listener notifies
	 * it after a news item is read.
	 */
	HomeCardDataAdapter homeDataAdapter;
	private ListView newsListView;
	/**
	 * Set from the constructor's parentId; used as the database key, the network request id and
	 * the key passed to RemovehasNew.
	 */
	private String defaultPaperId;// 默认模版id
	private PartListDTO partListDTO;// 栏目列表实体类
	/**
	 * When the Handler receives this code it resets isExit to false.
	 */
	public static final int EXITAPPLICATION = 1000;// 退出应用app
	/**
	 * Sent by the list scroll listener when the first row has scrolled away while the hot spot was
	 * marked visible.
	 */
	public static final int COLUMNGONE = 10;
	/**
	 * onActivityResult matches this code together with RESULT_OK to drop the item that was opened
	 * from the current list.
	 */
	public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;
	/**
	 * Posted by ScrollTask on every timer tick with the next carousel item number in arg1.
	 */
	private static final int SWITCHIAMGE = 1005;
	/**
	 * Makes the Handler call showContentLoadFail; RefreshNewTask posts it 50 ms after a refresh
	 * that returned no data.
	 */
	private static final int HIDELOAD = 1876;
	/**
	 * Filled by the callback in initAdvertise with keys of the form "<ads>_<userId>".
	 */
	private Map<String, Boolean> advertiseMap;
	private MainViewPagerLisener mainViewPagerListener;// 模版根据控件滑动的监听
	private final int listViewCount = 0;
	private final int TYPE = 2;
	/**
	 * Saved column index, column and first visible row used to restore the view after returning;
	 * initMainAdapter and doTaskSuccess read it, and it is cleared after a header refresh, on
	 * reaching page 0 and on exit.
	 */
	private PartCurrentIndexDto currentIndexDto;// 新闻内容页返回时使用

	/**
	 * Created in onCreate, so every method that queues a task here relies on onCreate having run
	 * first.
	 */
	private ConcurrenceExcutor concurrenceExcutor;// 多线程工具类

	/**
	 * Index of the selected page and column; initMainAdapterOrListener clamps it into the range of
	 * the current column list.
	 */
	private int currentIndex = 0;// viewpager 切换

	/**
	 * 下拉刷新时使用
	 */
	private boolean partDownRefresh = false;

	/**
	 * 上拉加载时使用
	 */
	private boolean partUpRefresh = false;

	/**
	 * Read from the layoutType entry of appId.xml in onCreate, before onCreateView reads it in
	 * initViewById.
	 */
	private String uiStyle;// 样式

	/**
	 * 主界面viewpager滑动
	 */
	private ChildViewPager mainViewPager;
	/**
	 * 主界面viewpager适配器
	 */
	private ViewPagerAdapter mainViewPagerAdapter;

	/**
	 * Refreshed from ContextDTO each time an ad submit succeeds, so advertiseMap keys follow the
	 * logged-in user.
	 */
	private String userId;// 当前用户id

	/**
	 * 栏目标签滚动条
	 */
	private PluginScrollViewNew mPluginScrollView;

	/**
	 * 记录当前版本 联网获取刷新了，但是由于用户离开此界面，未查看的数据条目
	 */
	private HashMap<String, Boolean> hasNewMessage = new HashMap<String, Boolean>();

	/**
	 * 先加载广告数据，然后添加到新闻列表数据中
	 */
	private boolean firstLoadAD = true;

	/**
	 * homeButton不进行连续点击
	 */
	private boolean homeClick = false;

	/**
	 * 是否需要自动下拉刷新
	 */
	private boolean needRefresh = false;

	/**
	 * 公共加载圈
	 */
	private LinearLayout loading;

	/**
	 * 页面一打开时候，等待第一时间加载
	 */
	private boolean firstIn = true;

	/**
	 * 数据加载失败页面
	 */
	private LinearLayout netnotdate;

	/**
	 * Message code that drops the paper-level new mark and updates hasMessage; checkPoint posts
	 * it.
	 */
	private static final int CHECKPOINT = 1668;// 检测小红点

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment; its cases touch views, so that must be the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case SWITCHIAMGE:

				break;
			case EXITAPPLICATION:
				isExit = false;
				break;

			case HIDELOAD:
				showContentLoadFail();
				break;

			default:
				break;
			}

			// ListMake is a non-final field, so it cannot be a switch case label and is tested
			// here instead.
			if (msg.what == ListMake) {
				// 重新setAdapter获取第一个可见的item
				ListView listView = (ListView) msg.obj;
				// Runs from a posted message, after doTaskSuccess has already called setAdapter,
				// which scrolls the list back to the top.
				listView.setSelection(msg.arg1);
			}

			// CHECKHAS carries the fragment in msg.obj; onCreateView posts it 600 ms after the
			// view is built to run checkPoint.
			if (msg.what == CHECKHAS) {
				SlidiTemType_CardFragment poll = (SlidiTemType_CardFragment) msg.obj;
				if (poll != null)
					poll.checkPoint();
			}

			if (CHECKPOINT == msg.what) {
				// Skipped when the fragment is detached, since HomePaperActivity is reached
				// through getActivity().
				if (getActivity() != null) {
					((HomePaperActivity) getActivity()).RemovehasNew(
							defaultPaperId, "", true);
					if (((HomePaperActivity) activity).getRedDot()) {
						hasMessage.setVisibility(View.VISIBLE);
					} else {
						hasMessage.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	};

	/**
	 * Queues a background scan over all columns' tabs; only when no tab carries a new mark does it
	 * post CHECKPOINT after 100 ms, so the paper-level mark is dropped on the Handler's thread.
	 * With three columns where tab 1 is marked, pand turns true and nothing is posted.
	 */
	private void checkPoint() {
		BaseTask baseTask = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				boolean pand = false;
				// With no column list the loop is skipped, pand stays false and the paper mark is
				// cleared.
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

	private static final int CHECKHAS = 1886;// 延迟加载

	/**
	 * With this constructor defaultPaperId, strTitle and currentIndexDto stay null.
	 */
	public SlidiTemType_CardFragment() {
		super();
	}

	/**
	 * getActivity() returns null before the fragment is attached, so onCreate fetches the activity
	 * again when this field is still null.
	 */
	public SlidiTemType_CardFragment(String parentId, PartCurrentIndexDto temp, String strTitle) {
		super();
		setParentId(parentId);
		this.currentIndexDto = temp;
		this.strTitle = strTitle;
		this.defaultPaperId = parentId;
		this.activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Covers both constructors, since the activity is not yet known when either of them runs.
		if (activity == null) {
			activity = getActivity();
		}
		((NewsApplication) activity.getApplication()).setfaceTheme(null);
		super.onCreate(savedInstanceState);
		// Every task in this class goes through this executor, so it must exist before
		// onCreateView triggers initData or GetFirstPage.
		this.concurrenceExcutor = new ConcurrenceExcutor(3);

		((NewsApplication) activity.getApplication()).showHome();

		// When both image-loading settings read 0, the always-load setting is switched to 1.
		if (UserSettingHelper.getLoadImageType_noAlways(activity) == 0
				&& UserSettingHelper.getLoadImageType_onlywifi(activity) == 0) {
			UserSettingHelper.setLoadPicWhenReadNews_always(activity, 1);
		}

		// Registers a callback that reloads the columns and tells HomePaperActivity loading has
		// finished; success and failure are handled the same way.
		NewsApplication.getInstance().setNewsAddResult(
				new IAddResult() {

					@Override
					public void success(Object object) {
						if (activity != null) {
							initData();
							((HomePaperActivity) activity).loadFinish();
						}
					}

					@Override
					public void fail(Object object) {
						if (activity != null) {
							initData();
							((HomePaperActivity) activity).loadFinish();
						}
					}
				});

		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
	}

	void initGoldNewItem() {
		// Runs only for a logged-in user; the task's callback shows the gold point when the
		// returned id list is non-empty and hides it otherwise.
		if (ILoginService.getIntance().isUserLogin()) {
			concurrenceExcutor
					.addTask(NewEarnGoldMethodMessageManager
							.getManager(activity)
							.new GetNoUserEarnTask(
									new NewEarnGoldMethodMessageManager.IGetNoUserEarnCallBack() {
										@Override
										public void doTaskWithData(
												List<String> noridList) {
											if (gold != null) {
												if (noridList != null
														&& noridList.size() > 0) {

													gold.setVisiblePoint(View.VISIBLE);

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
		// Inflated without a parent, so the fragment manager attaches the returned view itself.
		View view = inflater
				.inflate(R.layout.activity_news_type_list, null);

		// Views are bound before the loading container and startup flags below are used.
		initView(view);

		// Delayed CHECKHAS that runs checkPoint 600 ms later with this fragment as the target.
		Message message = handler.obtainMessage();
		message.obj = this;
		message.what = CHECKHAS;
		handler.sendMessageDelayed(message, 600);
		loading = (LinearLayout) view.findViewById(R.id.InLoading_ll);
		// Startup flags decide when to load: initData runs if the first column request failed or
		// if both requests finished, whatever the second result; otherwise the spinner shows and
		// the IAddResult callback registered in onCreate also calls initData. With
		// finish_firstParts and isFirstPartsSuccess true but finish_secondParts false, only the
		// spinner is shown.
		SharedPreferences settings = activity.getSharedPreferences(
				"startinitactivity", Context.MODE_PRIVATE);
		if (settings.getBoolean("finish_firstParts", false)) {
			// 如果第一次请求结束
			if (settings.getBoolean("isFirstPartsSuccess", false)) {
				// 第一次请求成功
				if (settings.getBoolean("finish_secondParts", false)) {
					// 如果第二次请求结束
					if (settings.getBoolean("isSecondPartsSuccess", false)) {
						// 第二次请求成功
						initData();
					} else {
						// 第二次请求失败
						initData();
					}
				} else {
					loading_ing(loading);
				}
			} else {
				// 第一次请求失败
				initData();
			}
		} else {
			loading_ing(loading);
		}
		return view;
	}

	void initAdvertise() {
		// A new map on each call, so marks from an earlier registration are lost.
		advertiseMap = new HashMap<String, Boolean>();
		// 设置当前的回调Activity
		AdsSubmitResultCallBackManager.getInstance().setCurrentActivity(
				new IAdsSubmitCallBack() {
					@Override
					public void loadAdsSuccess(String ads) {
						userId = ContextDTO.getUserId();
						// Marks the ad as submitted for the current user under the key
						// "<ads>_<userId>".
						advertiseMap.put(ads + "_" + userId, true);
					}

					@Override
					public void loadAdsSuccessOO(AdsSubmitRequestDTO submitDTO) {

					}

					@Override
					public void loadAdsFailed(String errMsg) {
						LogUtil.println("errMsg:" + errMsg);
					}

				});

	}

	/**
	 * activity must be set here, which onCreate guarantees before onCreateView runs.
	 */
	private void initView(View view) {

		quitFullScreen();
		// Moves the stored preference from 4 to 5; other values are left as they are.
		if (LoadingHelper.getUserPreferences(activity) == 4) {
			LoadingHelper.setUserPreferences(activity, 5);
		}

		initViewById(view);
	}

	/**
	 * 标记栏目有新消息
	 */
	@Override
	public void hasNews(String partId) {
		try {

			// Stored so initMainAdapterOrListener can re-mark the tab after the tab list is
			// rebuilt; failures are only printed.
			hasNewMessage.put(partId, true);
			mPluginScrollView.hasNew(partId);
			hasMessage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除栏目的新消息标记
	 */
	@Override
	public void removehasNews(final String partId) {
		try {
			// Runs on the UI thread; acting only when the id is in the map makes repeated calls
			// for the same column harmless.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (hasNewMessage.containsKey(partId)) {
						hasNewMessage.remove(partId);
						mPluginScrollView.resetNew(partId);
						if (getActivity() != null)
							((HomePaperActivity) getActivity()).RemovehasNew(
									defaultPaperId, partId, false);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		setTitle();
		// Reads from the database first; getData falls back to the network when nothing is stored.
		getData(getDefaultPaperId());
	}

	/**
	 * 启动设置界面
	 */
	protected void startSetting() {
		Intent intent = new Intent(activity, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开自定义网页
	 */
	protected void startCustomUrl(CusTomTable customTable) {
		CustomHtmlUrlActivity.startHtmlActivity(activity, customTable);
	}

	// 金币
	protected void startGold() {
		GoldMainActivity.startGoldApp(activity);
	}

	protected void startRevelation() {
		Intent intent = new Intent(activity, MarketMainActivity.class);
		startActivity(intent);

	}

	/**
	 * 主界面viewpager的适配器初始化
	 */
	private void initMainAdapter() {
		// Builds the pager from partListDTO, which must be non-null here: fills the adapter, tabs
		// and page listener, restores the saved column and starts on currentIndex.
		List<PartDTO> parts = partListDTO.getPartList();

		/**
		 * 适配器初始化
		 */
		if (mainViewPagerAdapter == null) {
			// The adapter is created once and then only given new columns.
			mainViewPagerAdapter = new HomeViewPagerAdapter(parts, activity);
		}
		mainViewPagerAdapter.setParts(parts);

		/**
		 * 页面数据为空，提示暂无数据
		 */
		if (parts == null || parts.size() == 0) {
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
		} else {
			mPluginScrollView.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			showContentLoadSuccess();
			// show menu and remove no data view and show content
			mainViewPagerAdapter.setViewId(R.layout.home_main_card_pager);
			mainViewPagerAdapter.setLoadInfo(this);
			mainViewPager.setAdapter(mainViewPagerAdapter);

			// The saved index is used only if it is still in range and the column at that index
			// has the same part id. For example, a saved index 2 with five columns whose third id
			// matches makes currentIndex 2; if the columns were reordered, currentIndex keeps its
			// old value.
			if (currentIndexDto != null) {
				if (partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex()) {
					PartDTO partListPartDTO = partListDTO.getPartList().get(
							currentIndexDto.getCurrenIndex());
					if (currentIndexDto.getPartDTO() != null
							&& partListPartDTO.getPartId().equals(
									currentIndexDto.getPartDTO().getPartId())) {
						currentIndex = currentIndexDto.getCurrenIndex();
					}
				}
			}
			// Tab entries carry only each column's name and id.
			List<ReturnPartDTO> testList = new ArrayList<ReturnPartDTO>();
			for (PartDTO partDTO : parts) {
				ReturnPartDTO returnPartDTO = new ReturnPartDTO();
				returnPartDTO.setPartName(partDTO.getPartName());
				returnPartDTO.setPartId(partDTO.getPartId());
				testList.add(returnPartDTO);
				// Columns that already hold default news are flagged as not needing a server load.
				if (partDTO.getDefaultNews().size() > 0) {
					HomeSharedPrefreshUtil.getInstance().setLoadFromServer(
							partDTO.getPartId(), false);
				}
			}
			mPluginScrollView.setTestList(testList);
			mPluginScrollView.setViewPager(mainViewPager);
			// A single column with an empty name hides the tab strip, as in doTaskSuccess.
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

			// Page 0 is left to changeScrollStateChanged; any other start page selects its tab and
			// turns fullscreen touch mode off.
			if (currentIndex > 0) {
				mPluginScrollView.buttonSelected(currentIndex);
				if(getActivity() != null) {
					((HomePaperActivity) getActivity()).setTouchModeFullscreen(false);
				}
			}
			if (mainViewPagerListener == null) {
				mainViewPagerListener = new MainViewPagerLisener();
			}
			// The same listener is reused, but it is pointed at this fragment again before the
			// pager gets it.
			mainViewPagerListener.setDoTask(this);
			mainViewPager.setOnPageChangeListener(mainViewPagerListener);
			mainViewPager.setCurrentItem(currentIndex);
			// For styles other than "0", second-level red points from RedPointManagement are
			// copied into hasNewMessage so the tabs get marked when they are rebuilt.
			if (!"0".equals(uiStyle)) {
				List<String> ids = RedPointManagement.getInstance()
						.getLevelTwoState(defaultPaperId);
				if (ids != null && !ids.isEmpty()) {
					for (String string : ids) {
						hasNewMessage.put(string, true);
					}
				}
			}
		}

	}
	
	/**
	 * 通知turnNewsadatpter刷新内容
	 */
	private void notifyTurnNewsAdapter(PartDTO curPart) {
		// Rebuilds a column's carousel: takes curPart or, when it is null, the current column, and
		// only for columns with hot spots merges the turn ads into the hot list when ads were not
		// loaded yet or the list holds none, then pushes it into the carousel and the card list of
		// the page at currentIndex.
		List<AdvertiseResponseDTO> partTurnADs = ADsArrangementManager.getInstance().getPartTurnADs();// 获取轮播新闻的广告位
		PartDTO partDTO = null;
		// With curPart null and currentIndex out of range, partDTO stays null and nothing happens.
		if (curPart == null && partListDTO != null) {
			if (partListDTO.getPartList() != null) {
				if (partListDTO.getPartList().size() > currentIndex) {
					partDTO = partListDTO.getPartList().get(currentIndex);
				}
			}
		} else {
			partDTO = curPart;
		}
		if (partDTO != null) {
			List<HotSpotNewsDTO> partTurns = partDTO.getHotSpot();
			if (hasHotsNews(partDTO)) {
				boolean isLoadedADs = HomeSharedPrefreshUtil.getInstance().getPartHasTurnADs(partDTO.getPartId());
				// Ads are merged again when the saved flag says none were loaded for this column
				// or the hot list has no ad entry.
				if (!isLoadedADs || !hasADs(partDTO)) {
					ADsArrangementManager.getInstance().setHotNews(partTurnADs, partTurns, partDTO);
					if (mainViewPager != null
							&& mainViewPager.getAdapter() != null) {
						ViewPagerAdapter adapter = (ViewPagerAdapter) mainViewPager.getAdapter();
						View currentView = adapter.getView(currentIndex);
						if (currentView != null) {
							ListView listview = (ListView) currentView.findViewById(R.id.home_main_pager_newslistview);
							// The carousel is updated only if the list has rows and its adapter
							// exposes a pager; the card data is refreshed whenever the list has
							// rows.
							if (listview.getAdapter() != null&& listview.getAdapter().getCount()>0) {
								if (((HomeCardDataAdapter) listview.getAdapter()).getPager()!=null) {
									TurnViewPagerAdapter turnAdapter = (TurnViewPagerAdapter) ((HomeCardDataAdapter) listview.getAdapter()).getPager().getAdapter();
									turnAdapter.setParts(partTurns);
									turnAdapter.notifyDataSetChanged();
								}
								((HomeCardDataAdapter) listview.getAdapter()).setDataList(partDTO);
								((HomeCardDataAdapter) listview.getAdapter()).notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 是否有轮播新闻
	 * @param partDTO
	 * @return
	 */
	public boolean hasHotsNews(PartDTO partDTO) {
		// True for a non-null, non-empty hot-spot list.
		if (partDTO.getHotSpot() != null&& partDTO.getHotSpot().size() != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * hasADs of template
	 * @param partDTO
	 * @return
	 */
	public boolean hasADs(PartDTO partDTO) {
		// True at the first hot-spot entry whose ad id is non-null and differs from the all-zero
		// id; callers check hasHotsNews first, since the loop needs a non-null list.
		boolean hasADs = false;
		List<HotSpotNewsDTO> hots = partDTO.getHotSpot();
		for (HotSpotNewsDTO hot : hots) {
			String adId = hot.getADId();
			if (adId != null
					&& !"00000000-0000-0000-0000-000000000000"
							.equalsIgnoreCase(adId)) {
				hasADs = true;
				break;
			}
		}
		return hasADs;
	}

	/**
	 * TimerTask run on the Timer's thread; each tick asks the current list's adapter to report the
	 * carousel index into currentItem, then posts SWITCHIAMGE with currentItem + 1.
	 */
	private class ScrollTask extends TimerTask {
		int currentItem = 0;

		public int getCurrentItem() {
			return currentItem;
		}

		public void setCurrentItem(int currentItem) {
			this.currentItem = currentItem;
		}

		@Override
		public void run() {
			// Uses the fragment's monitor, the same one that the synchronized cancelTimer and
			// resumeTimer hold, so a tick cannot overlap the Timer being replaced.
			synchronized (SlidiTemType_CardFragment.this) {
				if (mainViewPager != null
						&& mainViewPager.getAdapter() != null) {
					ViewPagerAdapter adapter = (ViewPagerAdapter) mainViewPager
							.getAdapter();
					View currentView = adapter.getView(currentIndex);
					if (currentView != null) {
						ListView listview = (ListView) currentView
								.findViewById(R.id.home_main_pager_newslistview);
						// The carousel callback is installed only when the list has rows, is
						// scrolled to the top and its adapter has a pager.
						if (listview.getAdapter() != null&& listview.getAdapter().getCount()>0
								&& listview.getFirstVisiblePosition() == 0) {
							if (listview.getAdapter() != null && ((HomeCardDataAdapter) listview.getAdapter()).getPager() != null) {
								HomeCardDataAdapter listAdapter = (HomeCardDataAdapter) listview.getAdapter();
								listAdapter
										.setRefreshCurrent(new HomeCardDataAdapter.IRefreshCurrentIndex() {
											@Override
											public void refreshCurrent(
													int index) {
												setCurrentItem(index);
											}
										});
							}
						}
					}
				}
				// The value carries over between ticks: without a callback update it goes 1, 2, 3;
				// if the callback reports index 2, the next message carries 3.
				currentItem = getCurrentItem(); // 记录当前的页号，下次计划使用
				currentItem++; // 下一页
				// 发送消息，将执行动作放到handler中
				android.os.Message message = handler.obtainMessage();
				message.what = SWITCHIAMGE;
				message.arg1 = currentItem;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * A cancelled java.util.Timer cannot be scheduled again, which is why resumeTimer builds a new
	 * one; purge drops the cancelled tasks from its queue.
	 */
	private synchronized void cancelTimer() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
	}

	// 重置Timer
	private synchronized void resumeTimer() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
		// First tick after startTime (1000 ms), then one every delay (5000 ms), with fixed delay
		// between runs.
		scheduledExecutorService = new Timer(); // 开始轮播效果
		scheduledExecutorService.schedule(new ScrollTask(), startTime, delay);
	}


	/**
	 * 频道刷新
	 * 
	 * @param index
	 * @param view
	 */
	private void getPartInfo(int index, View view) {
		// Tags the page with currentIndex and, under the InLoading_ll key, the shared spinner for
		// the task to use.
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);
		showContentLoadSuccess();
		// 新闻加载loading
		if (index == 0) {
			// 此处加载为最终加载
			loading_ing(loading);
		}

		// Retry load used by RefreshData; its success hands the task's own position field on to
		// this fragment's doTaskSuccess.
		RefreshPartTask task = new RefreshPartTask(activity, index,
				partListDTO.getPartList(), view, null, defaultPaperId, 2) {

			@Override
			protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newsHots) {
				rearrangeHotsInfo(part, newsHots);
			}

			@Override
			protected void doTaskSuccess(List<PartDTO> oldList,
					List<PartDTO> parts, int index, boolean hasRefresh,
					boolean changed) {
				super.doTaskSuccess(oldList, parts, index, hasRefresh, changed);
				SlidiTemType_CardFragment.this.doTaskSuccess(oldList, parts, position,
						hasRefresh, changed);

			}
		};
		concurrenceExcutor.appendTask(task);
	}

	private void getLoadPartInfo(int index, View view) {
		// Lazy page load started from loadPart; the spinner is shown only the first time page 0
		// loads.
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);
		if (index == 0 && firstIn) {
			firstIn = false;
			loading_ing(loading);
		}

		// Success is always reported with hasRefresh false, so a lazy load can clear the column's
		// new mark.
		RefreshPartTask task = new RefreshPartTask(activity, index,
				partListDTO.getPartList(), view, null, defaultPaperId, 2) {

			@Override
			protected void doTaskSuccess(List<PartDTO> oldList,
					List<PartDTO> parts, int index, boolean hasRefresh,
					boolean changed) {

				SlidiTemType_CardFragment.this.doTaskSuccess(oldList, parts, position,
						false, changed);
				// When the data came from memory or the database and getData asked for it, one
				// automatic header refresh is started on the saved column's page, or page 0 if
				// nothing was saved.
				if (!getNetData()) {
					if (mainViewPagerAdapter != null) {
						int postion = 0;
						if(currentIndexDto!=null)
							postion = currentIndexDto.getCurrenIndex();
						View mView = mainViewPagerAdapter.getView(postion);
						if (mView != null && needRefresh) {
							PullToRefreshView mRefView = (PullToRefreshView) mView
									.findViewById(R.id.home_main_pull_refresh_view);
							initPullToRefreshTask(mRefView);
							mRefView.headerRefreshing();
							// Cleared so the automatic refresh happens at most once.
							needRefresh = false;
						}
					}
				}
			}

			@Override
			protected boolean getNetData() {
				String id = part.getPartId();
				if (!LoadMoreNewsTask.partHasNews(part)) {
					PartDTO dto = PartListDBHelper.getInstance().getPartDTO(id);
					if (!LoadMoreNewsTask.partHasNews(dto)) {
						// 网络获取
						return true;
					} else {
						int paoi = getPartIndex(id, parts);
						parts.set(paoi, dto);
						return false;
					}
				}
				return false;
			}
		};
		concurrenceExcutor.appendTask(task);

	}

	public void initMainAdapterOrListener(List<PartDTO> partList){

		List<ReturnPartDTO> testList = new ArrayList<ReturnPartDTO>();
		for (int i = 0; i < partList.size(); i++) {
			PartDTO partDTO = partList.get(i);
			ReturnPartDTO returnPartDTO = new ReturnPartDTO();
			returnPartDTO.setPartName(partDTO.getPartName());
			returnPartDTO.setPartId(partDTO.getPartId());
			testList.add(returnPartDTO);
		}
		mPluginScrollView.setTestList(testList);

		for (ReturnPartDTO returnPartDTO : testList) {
			if (hasNewMessage.containsKey(returnPartDTO.getPartId())) {
				mPluginScrollView.hasNew(returnPartDTO.getPartId());
			}
		}
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		// A shortened list pulls the index back to the last tab: with 3 columns and currentIndex 5
		// it becomes 2.
		if (currentIndex >= testList.size()) {
			currentIndex = testList.size() - 1;
		}
		mPluginScrollView.buttonSelected(currentIndex);

	}


	private void newsListViewSetScrollListener(final ListView newsListView,
			final ImageView turnTop) {
		// The back-to-top button jumps the list to row 0.
		turnTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newsListView.setSelection(0);
			}
		});

		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Configure fields are static and shared by every list: leaving the top while the
				// hot spot is marked visible and no header refresh is flagged sends COLUMNGONE
				// once and marks it hidden.
				if (!Configure.isHeaderRefreshBoolean && firstVisibleItem > 0
						&& Configure.hotSpotVisible) {
					handler.sendEmptyMessage(COLUMNGONE);
					Configure.hotSpotVisible = false;
				}

				if (firstVisibleItem > 0) {
					// The first scroll away from the top while isQieHuan is false resets the
					// shared flags and sets isQieHuan, so this runs once until something clears
					// it.
					if (!Configure.isQieHuan) {
						Configure.isHeaderRefreshBoolean = false;
						Configure.hotSpotVisible = true;
						Configure.isQieHuan = true;
					}
					// The back-to-top button is visible exactly while the first row is off screen.
					turnTop.setVisibility(View.VISIBLE);
				} else {
					turnTop.setVisibility(View.GONE);
				}
			}
		});
	}


	/**
	 * The fragment itself handles both gestures, and its handlers act on the page at currentIndex.
	 */
	private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}

	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	private void getData(String defaultPaperId) {
		// The stored column list for this paper decides whether the pager can be built without a
		// request.
		partListDTO = PartListDBHelper.getInstance()
				.getPartListDTO(defaultPaperId);
		HomeSharedPrefreshUtil.getInstance().getLastIntoAppTime();

		// 样式zero拦截
		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() != 0) {
			// Style "0" records the first entry and skips the automatic refresh that time,
			// refreshing on later entries; other styles always ask for one.
			if ("0".equals(uiStyle)) {
				if (HomeSharedPrefreshUtil.getInstance().getFirstEnterTag(
						"SlidiTemType_CardFragment")) {
					// 首次进入不刷新，记录首次进入
					HomeSharedPrefreshUtil.getInstance().setFirstEnterTag(
							"SlidiTemType_CardFragment");
				} else {
					needRefresh = true;
				}
			} else {
				needRefresh = true;
			}
			initMainAdapter();
		} else {
			// Nothing stored: GetFirstPage fetches the column list from the network.
			getFirstPage();
		}
	}

	/**
	 * 判断2个时间相差超过多少天limit day
	 */
	private boolean moreThanADay(long last_into_app, int limit) {
		// Counts whole days by integer division of the elapsed milliseconds by 86,400,000 and is
		// true only when that count is above limit. For 2.5 days elapsed and limit 2 the count is
		// 2, so it returns false.
		long current = System.currentTimeMillis();
		long countHour = (current - last_into_app) / 24 / 60 / 60 / 1000;
		if (countHour > limit)
			return true;
		return false;
	}

	private void setTitle() {
		// An empty title falls back to the default newspaper name.
		if (!TextUtils.isEmpty(strTitle))
			defaultpapertitle.setText(strTitle);
		else
			defaultpapertitle.setText(NewsApplication.getDefaultNewspaperName());
	}

	private void initViewById(View view) {

		slidmenuLayout = (RelativeLayout) view
				.findViewById(R.id.slidmenuLayout);
		// 返回按钮
		activity_news_content_return = (Button) view
				.findViewById(R.id.activity_news_content_return);
		hasMessage = (ImageView) view.findViewById(R.id.has_message);
		defaultpapertitle = (TextView) view
				.findViewById(R.id.defaultpapertitle);
		mPluginScrollView = (PluginScrollViewNew) view
				.findViewById(R.id.horizontalScrollView);
		linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);// 为了隐藏"更多"
		netnotdate = (LinearLayout) view.findViewById(R.id.netnotdate);
		mainViewPager = (ChildViewPager) view.findViewById(R.id.mainViewPager);
		menuView = (NewsMainMenuView) view
				.findViewById(R.id.home_show_menu_new);
		slidmenubut = (ImageView) view.findViewById(R.id.slidmenubut);
		gold = menuView.getGold();

		activity_news_content_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (activity != null) {
					((HomePaperActivity) activity).finishActivity();
				}
			}
		});

		slidmenubut = (ImageView) view.findViewById(R.id.slidmenubut);
		slidmenubut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(getActivity() != null) {
					((HomePaperActivity) getActivity()).toggle();
				}
			}
		});
		quanzi = (Button) view.findViewById(R.id.quanzi);

		quanzi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,MarketMainActivity.class);
				startActivity(intent);
			}
		});

		// Style "0" shows the slide menu, hides the back button, installs the menu handler and
		// checks gold items; other styles show the back button and hide the bottom menu.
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
	 * 开始加载
	 */
	public void loading_ing(View loading) {
		// Loads a fresh animation on each call and starts it on the spinner image; nothing happens
		// while activity is null.
		if (activity != null) {
			loadAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.loading_anim);
			View view = loading
					.findViewById(R.id.custom_content_loading_image);
			view.startAnimation(loadAnimation);

			loading.setVisibility(View.VISIBLE);// 显示一个加载进度
		}
	}

	/**
	 * 结束加载
	 */
	public void loading_finish(View loading) {
		loading.setVisibility(View.GONE);
	}

	private void getFirstPage() {
		// The task shows the spinner in prepareTask and hides it in success or fail.
		GetFirstPage getFirstPage = new GetFirstPage();
		concurrenceExcutor.appendTask(getFirstPage);
	}

	/**
	 * Fetches the column list for defaultPaperId from the network, stores it with the first
	 * column's hot spots and news, and rebuilds the pager on both success and failure.
	 */
	private class GetFirstPage extends BaseTask {

		private PartListDTO mPartListDTO;

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			loading_ing(loading);
		}
		@Override
		public void doTask() throws JHException {
			try {
				mPartListDTO = HttpRequestUtil.getPartListDTO(defaultPaperId, 2);
				if (mPartListDTO != null) {
					// A missing, empty or all-zero paper id is replaced with defaultPaperId, so
					// the stored list carries the id this fragment reads by.
					if (mPartListDTO.getPaperId() == null
							|| mPartListDTO.getPaperId().equalsIgnoreCase("")
							|| mPartListDTO
									.getPaperId()
									.equalsIgnoreCase(
											"00000000-0000-0000-0000-000000000000")) {
						mPartListDTO.setPaperId(defaultPaperId);
					}
				}

				if (mPartListDTO != null) {
					// 保存到数据库
					PartListDBHelper.getInstance()
							.insertPartList(mPartListDTO);
					if (mPartListDTO.getPartList() != null
							&& mPartListDTO.getPartList().size() > 0) {
						PartDTO part = mPartListDTO.getPartList().get(0);
						// Hot spots are stored only when they count as turn news; otherwise the
						// first column gets an empty hot-spot list.
						boolean result = LoadMoreNewsTask.hasTurnNews(part
								.getHotSpot());
						if (result) {
							PartListDBHelper.getInstance().insertHotNewsIntoPart(
									part.getHotSpot(), part.getPartId());
						} else {
							part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
						}
						PartListDBHelper.getInstance().insertNewsIntoPart(part.getDefaultNews(), part.getPartId());
					}
					// The server's modify time is saved per paper when present.
					if (mPartListDTO.getModifyTime() != null) {
						HomeSharedPrefreshUtil.getInstance().setLastModifyTime(
								defaultPaperId,
								mPartListDTO.getModifyTime().getTime());
					}
				}
			} catch (Exception e) {
				// Any failure is turned into a JHException, which makes the task's fail path run.
				throw new JHException();
			}
		}

		protected void finish() {
			loading_finish(loading);
		}

		@Override
		public void fail(String errorMessage) {
			finish();
			// Rebuilds from whatever partListDTO already holds, so the user sees the stored
			// columns or the failure view.
			initMainAdapter();
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			finish();
			if (mPartListDTO == null) {
				// A null result becomes an empty DTO, so initMainAdapter takes its no-columns
				// branch and shows the retry view.
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			initMainAdapter();
			super.success();
		}
	}

	/**
	 * The carousel Timer; replaced by resumeTimer and cancelled in onPause.
	 */
	private Timer scheduledExecutorService; // 定时任务
	private int delay = 5 * 1000; // 切换时间间隔
	private int startTime = 1 * 1000; // 初始化后的切换时间

	@Override
	public void onPause() {
		// Stops the carousel before the fragment pauses; onResume starts a new Timer.
		cancelTimer();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the carousel; in style "0" it also refreshes the disclose and gold points,
		// which can change while the fragment is paused.
		startTimer();
		if ("0".equals(uiStyle)) {
			setRelelation();
			NotifyGoldStatus(gold);
		}

	}

	private void NotifyGoldStatus(HomeButtonView gold) {
		if (gold != null) {
			// Reads the manager's current list directly, unlike initGoldNewItem, which queues a
			// task that fetches it.
			List<String> noridList = NewEarnGoldMethodMessageManager
					.getManager(activity).getNoUserEarns();

			if (noridList.size() > 0) {

				gold.setVisiblePoint(View.VISIBLE);

			} else {
				gold.setVisiblePoint(View.GONE);

			}
		}
	}

	/**
	 * 设置爆料小红点
	 */
	private void setRelelation() {
		// Sets the disclose point from the saved flag, then registers a callback that shows the
		// point on the UI thread when a new disclosure arrives.
		boolean newMsg = UserSettingHelper.hasNewDiscloseMessage(activity);
		if (revelations != null) {
			if (newMsg) {
				revelations.setVisiblePoint(View.VISIBLE);
			} else {
				revelations.setVisiblePoint(View.GONE);
			}
		}
		NewsApplication.getInstance().setDisclosedCallback(
				new IDisclosedArrive() {
					@Override
					public void hasNewDisclosed(String newUrl) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (revelations != null)
								revelations.setVisiblePoint(View.VISIBLE);
							}
						});
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the news content screen changes the list.
		if (requestCode == REQUEST_CODE_GO_TO_NEWS_CONTENT
				&& resultCode == Activity.RESULT_OK) {
			notifyCardData(data);
		}
	}

	/**
	 * After returning from a news item, removes it from the current page's list if the id at
	 * newsPosition matches (ignoring case), then shows the empty panel when no rows remain or the
	 * single remaining row is itself a List.
	 */
	private void notifyCardData(Intent data) {
		if (mainViewPager != null && mainViewPager.getAdapter() != null) {
			ViewPagerAdapter adapter = (ViewPagerAdapter) mainViewPager
					.getAdapter();
			View currentView = adapter.getView(currentIndex);
			if (currentView != null) {
				ListView listview = (ListView) currentView
						.findViewById(R.id.home_main_pager_newslistview);
				if (data != null && data.getExtras() != null) {
					String newsId = data.getStringExtra("newsID");
					int newsPosition = data.getExtras().getInt("newsPosition");
					// Without a news id nothing is removed and the empty check below is skipped.
					if (newsId == null) {
						return;
					}
					List<ReturnNewsDTO> newsList = ((HomeCardDataAdapter) listview
							.getAdapter()).getList();
					if (newsList != null) {
						ReturnNewsDTO newsDTO = newsList.get(newsPosition);
						if (newsDTO.getNewsId().equalsIgnoreCase(newsId)) {
							newsList.remove(newsPosition);
						}
					}
				}
				if (listview.getAdapter() != null) {
					int count = listview.getAdapter().getCount();
					if (count == 0) {
						refreshListNullNews(currentView, listview);
					} else if (count == 1) {
						// A single row that is a List counts as an empty page, the same as zero
						// rows.
						if (listview.getAdapter().getItem(0) instanceof List) {
							refreshListNullNews(currentView, listview);
						}
					}
					((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Replaces the list and pull view with the no-data panel; tapping it reloads the column at
	 * currentIndex through getPartInfo.
	 */
	protected void refreshListNullNews(View currentView, ListView listview) {
		RelativeLayout rl_partnodata = (RelativeLayout) currentView
				.findViewById(R.id.rl_partnodata);
		LinearLayout ll_partnodata = (LinearLayout) currentView
				.findViewById(R.id.ll_partnodata);
		rl_partnodata.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		PullToRefreshView mRefView = (PullToRefreshView) currentView
				.findViewById(R.id.home_main_pull_refresh_view);
		if (mRefView != null) {
			mRefView.setVisibility(View.GONE);
		}

		ll_partnodata.setOnClickListener(new RefreshData(currentIndex,
				currentView));
	}

	/**
	 * 开始轮播函数
	 */
	private void startTimer() {
		mainViewPager.getChildAt(currentIndex);
		// Each call replaces the running Timer, so repeated calls do not stack carousel tasks.
		resumeTimer();
	}
	/**
	 * 设置全屏模式
	 */
	protected void setFullScreen() {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 退出全屏模式
	 */
	protected void quitFullScreen() {
		final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		// Clears FLAG_FULLSCREEN from the window attributes and removes FLAG_LAYOUT_NO_LIMITS.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	/**
	 * header or footer complete(懒加载模式下切换时不设置完成)
	 */
	@Override
	public void loadPart(int position, View view) {
		// Called through ILoadProNextPartInfo when a page needs data; ends any running header or
		// footer animation on that page before the lazy load, and only prints failures.
		try {
			PullToRefreshView refresh = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
			if (refresh != null) {
				refresh.onFooterRefreshComplete();
				refresh.onHeaderRefreshComplete();
			}
			loadPartInfo(position, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 按itemid获取第一部数据
	private void loadPartInfo(int position, View view) {
		getLoadPartInfo(position, view);
	}

	@Override
	public void doTaskOnPageSelected(int position) {
		mPluginScrollView.buttonSelected(position);
		// currentIndex is updated before getView and notifyTurnNewsAdapter(null), which both read
		// it.
		currentIndex = position;
		mainViewPager.setCurrentItem(position);
		View view = ((ViewPagerAdapter) mainViewPager.getAdapter())
				.getView(currentIndex);
		if (mPluginScrollView.hasNew(currentIndex)) {
			PullToRefreshView mRefView = (PullToRefreshView) view
					.findViewById(R.id.home_main_pull_refresh_view);
			initPullToRefreshTask(mRefView);
			mRefView.headerRefreshing();
		}
		notifyTurnNewsAdapter(null);
		
		if(getActivity() != null) {
			changeScrollStateChanged();
		}
		// The new mark is cleared only when the index is inside the column list.
		if(partListDTO.getPartList()!=null&&currentIndex<partListDTO.getPartList().size()){
			String prePartId = partListDTO.getPartList().get(currentIndex).getPartId();
			if (hasNewMessage.containsKey(prePartId)) {
				hasNewMessage.remove(prePartId);
				if(getActivity() != null)
				((HomePaperActivity) getActivity()).RemovehasNew(
						defaultPaperId, prePartId, false);
			}
		}
	}

	@Override
	public void doTaskonPageScrollStateChanged(int position) {
		
	}

	/**
	 * partData加载更多
	 */
	private class LoadMoreTask extends LoadMoreNewsTask {

		public LoadMoreTask(Context context, int index, List<PartDTO> parts, View view, PullToRefreshView mPullToRefreshView) {
			super(context, index, parts, view, mPullToRefreshView, defaultPaperId, 2);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newsHots) {
			rearrangeHotsInfo(part, newsHots);
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> oldList,
				List<PartDTO> parts, int index, boolean hasRefresh,
				boolean changed) {

			SlidiTemType_CardFragment.this.doTaskSuccess(oldList, parts, index, hasRefresh,
					changed);
		}

		/**
		 * Overridden empty, so this task shows no spinner of its own.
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
			// The error text "no_net" selects the network message; any other error gets the
			// general one.
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc";
			} else {
				failMsg = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
			}
			Toast.makeText(activity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * partData刷新
	 */
	private class RefreshNewTask extends RefreshPartTask {

		public RefreshNewTask(Context context, int index, List<PartDTO> parts, View view, PullToRefreshView mPullToRefreshView) {
			super(context, index, parts, view, mPullToRefreshView, defaultPaperId, 2);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part,
				List<HotSpotNewsDTO> newsHots) {
			rearrangeHotsInfo(part, newsHots);
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> oldList,
				List<PartDTO> parts, int index, boolean hasRefresh,
				boolean changed) {
			// Reset first so the home button in initHomeClick accepts clicks again.
			homeClick = false;
			if (!isEmptyData) {
				SlidiTemType_CardFragment.this.doTaskSuccess(oldList, parts, index,
						hasRefresh, changed);
			} else {
				loading_finish(loading);
				// The failure view is posted 50 ms later when parts is null or the column's
				// non-null default news list is empty.
				if (parts != null) {
					PartDTO partDTO = parts.get(index);
					if (partDTO.getDefaultNews() != null && partDTO.getDefaultNews().isEmpty()) {
						handler.sendEmptyMessageDelayed(HIDELOAD, 50);
					}
				} else {
					handler.sendEmptyMessageDelayed(HIDELOAD, 50);
				}
			}
			// Dropped so a later load does not jump back to the saved row.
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
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc";
			} else {
				failMsg = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
			}
			Toast.makeText(activity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Captures the page index and view when the listener is made, so a retry reloads that page
	 * even if currentIndex has changed.
	 */
	private class RefreshData implements OnClickListener {
		private int index;
		private View view;

		public RefreshData(int index, View view) {
			this.index = index;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			getPartInfo(index, view);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header refresh: shows when the column was last refreshed, stores the current time,
		// clears the column's red point for styles other than "0", and queues RefreshNewTask for
		// the current page.
		partDownRefresh = true;
		View mView = mainViewPagerAdapter.getView(currentIndex);
		try {
			String partid = partListDTO.getPartList().get(currentIndex)
					.getPartId();
			// The old time is read before the new one is saved, so the label shows the previous
			// refresh.
			String lastRefreshTime = DateUtils.setCommentReplyTime(HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(partid));
			HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(
					new Date(), partid);
			view.setLastUpdated(lastRefreshTime);
			if (!"0".equals(uiStyle)) {
				RedPointManagement.getInstance().removeState(partid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RefreshNewTask task = new RefreshNewTask(activity, currentIndex,
				partListDTO.getPartList(), mView, view);
		concurrenceExcutor.appendTask(task);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Set so doTaskSuccess notifies the existing adapter instead of calling setAdapter, which
		// would scroll the list back to the top.
		partUpRefresh = true;
		try {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			LoadMoreTask task = new LoadMoreTask(activity, currentIndex,
					partListDTO.getPartList(), mView, view);
			concurrenceExcutor.appendTask(task);
		} catch (Exception e) {

		}
	}


	/**
	 * Shows the no-data panel on the current page when it exists, otherwise the page-wide retry
	 * view, whose click hides the failure views and fetches the column list again.
	 */
	private void showContentLoadFail() {
		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				// 按partId显示
				mView.findViewById(R.id.rl_partnodata).setVisibility(
						View.VISIBLE);
			} else {
				// 显示重试按钮页面
				if (netnotdate != null) {
					netnotdate.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 显示重试按钮页面
			if (netnotdate != null) {
				netnotdate.setVisibility(View.VISIBLE);
			}
		}
		if (netnotdate != null) {
			netnotdate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showContentLoadSuccess();
					getFirstPage();
				}
			});
		}
	}

	/**
	 * Same as showContentLoadSuccess but for page 0, used by the home click right after it has
	 * moved the pager to page 0.
	 */
	private void showContentLoadSuccessZear() {
		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(0);
			if (mView != null) {
				// 按partId显示
				mView.findViewById(R.id.rl_partnodata).setVisibility(View.GONE);
			} else {
				// 显示重试按钮页面
				if (netnotdate != null) {
					netnotdate.setVisibility(View.GONE);
				}
			}
		} else {
			// 显示重试按钮页面
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
		}
	}

	private void showContentLoadSuccess() {
		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				// 按partId显示
				mView.findViewById(R.id.rl_partnodata).setVisibility(View.GONE);
			} else {
				// 显示重试按钮页面
				if (netnotdate != null) {
					netnotdate.setVisibility(View.GONE);
				}
			}
		} else {
			// 显示重试按钮页面
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载完成操作
	 */
	private void doTaskSuccess(List<PartDTO> oldList, List<PartDTO> parts, int position, boolean hasRefresh, boolean changed) {
		// Page whose data just arrived; remapped below when the column order changed.
		int mposition = position;
		// Starts as the all-zero id and becomes the loaded column's id when position is inside
		// oldList.
		String partid = "00000000-0000-0000-0000-000000000000";
		if (oldList != null && oldList.size() > position) {
			partid = oldList.get(position).getPartId();
			// The new mark is cleared only for a non-refresh load of the page being viewed.
			if (hasNewMessage.containsKey(partid) && !hasRefresh && mposition == currentIndex) {
				hasNewMessage.remove(partid);
				if(getActivity() != null)
					((HomePaperActivity) getActivity()).RemovehasNew(
							defaultPaperId, partid, false);
			}
		}
		
		// Re-checks after each load whether the paper-level mark can be dropped.
		checkPoint();
		// 首页新闻位置变化处理补充
		if (changed && currentIndex < oldList.size()	&& mainViewPagerAdapter != null) {
			String partId = oldList.get(currentIndex).getPartId();
			int index = LoadMoreNewsTask.getPartIndex(partId, parts);
			if (index < 0) {
				index = 0;
			}
			mainViewPagerAdapter.setParts(parts);// 设置adapter数据源
			currentIndex = index;
			mposition = LoadMoreNewsTask.getPartIndex(partid, parts);
			if (mposition == -1 && parts.size() > 0) {
				mposition = 0;
			}
			mainViewPagerAdapter.resetData(mainViewPager, index);
			mainViewPagerAdapter.notifyDataSetChanged();
			mainViewPager.setCurrentItem(currentIndex);
		}
		// No columns: fullscreen touch mode is reset and tabs, pager and container are hidden
		// behind the failure view.
		if (parts == null || parts.size() == 0) {
			((HomePaperActivity) activity).initTouchModeFullscreen();
			mPluginScrollView.setVisibility(View.GONE);
			mainViewPager.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
		} else {
			mainViewPager.setVisibility(View.VISIBLE);
			// A single column with an empty name hides the tab strip, as in initMainAdapter.
			if (parts.size() == 1) {
				if (parts.get(0).getPartName().equals("")) {
					// 如果数据只有一个且分组name=""，隐藏栏目标签
					linearLayout.setVisibility(View.GONE);
					mPluginScrollView.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
					mPluginScrollView.setVisibility(View.VISIBLE);
				}
			} else {
				linearLayout.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			}

			// Rebuilds the tabs and clamps currentIndex to the new list before the loaded page is
			// bound.
			initMainAdapterOrListener(parts);
			final PartDTO partDTO = parts.get(mposition);
			// The page view is null when the pager has not created it; list binding is then
			// skipped, but the carousel and timer steps below still run.
			View mView = mainViewPagerAdapter.getView(mposition);
			if (mView != null) {
				newsListView = (ListView) mView
						.findViewById(R.id.home_main_pager_newslistview);
				PullToRefreshView mPullToRefreshView = (PullToRefreshView) mView
						.findViewById(R.id.home_main_pull_refresh_view);
				ImageView turnTop = (ImageView) mView.findViewById(R.id.huitop);
				// The pull view keeps a reference to its list in its tag.
				mPullToRefreshView.setTag(newsListView);
				initPullToRefreshTask(mPullToRefreshView);
				// The list's own adapter is reused when it has one, so new data replaces the old
				// rows in place.
				homeDataAdapter = (HomeCardDataAdapter) newsListView
						.getAdapter();
				if (homeDataAdapter == null) {
					homeDataAdapter = new HomeCardDataAdapter(activity,
							handler);
				}
				homeDataAdapter.setDataList(partDTO);
				// After a footer load the adapter is only notified and the flag cleared, keeping
				// the scroll position; otherwise setAdapter resets the list to the top.
				if (partUpRefresh) {

					homeDataAdapter.notifyDataSetChanged();

					partUpRefresh = !partUpRefresh;

				} else {
					newsListView.setAdapter(homeDataAdapter);
				}
				if (homeClick) {
					homeClick = !homeClick;
				}

				RelativeLayout rl_partnodata = (RelativeLayout) mView
						.findViewById(R.id.rl_partnodata);
				LinearLayout ll_partnodata = (LinearLayout) mView
						.findViewById(R.id.ll_partnodata);
				// A column with neither default news nor hot spots shows the no-data panel with a
				// retry for mposition and returns before listeners, carousel and timer are
				// touched.
				if (partDTO == null
						|| ((partDTO.getDefaultNews() == null || partDTO
								.getDefaultNews().size() == 0) && (partDTO
								.getHotSpot() == null || partDTO.getHotSpot()
								.size() == 0))) {
					// 无数据信息显示
					loading_finish(loading);
					rl_partnodata.setVisibility(View.VISIBLE);
					newsListView.setVisibility(View.GONE);
					ll_partnodata.setOnClickListener(new RefreshData(mposition,
							mView));
					mPullToRefreshView.setVisibility(View.GONE);
					return;
				}

				// Data present: pull view and list shown, panel hidden.
				mPullToRefreshView.setVisibility(View.VISIBLE);
				rl_partnodata.setVisibility(View.GONE);
				newsListView.setVisibility(View.VISIBLE);
				// 列表滑动监听
				newsListViewSetScrollListener(newsListView, turnTop);
				// The listener captures this load's partDTO, so clicks map positions into that
				// column's default news.
				newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						if (onItemClick) {
							onItemClick = false;
							try {
								// LimitReadManager decides how the news is opened, reporting back
								// to this fragment through NewsLimitReadCallbackImpl.
								ReturnNewsDTO item = (ReturnNewsDTO) partDTO.getDefaultNews().get(position);
								LimitReadManager manager = new LimitReadManager(activity);
								NewsLimitReadCallbackImpl newsLimitReadCallbackImpl = new NewsLimitReadCallbackImpl(
										SlidiTemType_CardFragment.this);
								manager.setNewsLimitReadCallback(newsLimitReadCallbackImpl);
								manager.clickToReadNews(item, partDTO);
								homeDataAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							onItemClick = true;
						}
					}
				});
			}

			// 第一次不刷新轮播，之后仅当前栏目刷新轮播
			if (firstLoadAD) {
				firstLoadAD = !firstLoadAD;
			} else if (currentIndex == mposition) {
				notifyTurnNewsAdapter(partDTO);
			}
			startTimer();

			// Restores the saved row when the loaded column has the saved column's id and the
			// adapter has more rows than the saved row; the ListMake message applies it after
			// setAdapter has reset the list.
			if (currentIndexDto != null) {
				if (partListDTO != null
						&& partListDTO.getPartList() != null
						&& !partListDTO.getPartList().isEmpty()
						&& partListDTO.getPartList().size() > currentIndexDto
								.getCurrenIndex()) {
					List<PartDTO> partLists = partListDTO.getPartList();
					PartDTO partListPartDTO = partLists.get(mposition);
					if (currentIndexDto.getPartDTO() != null
							&& (partListPartDTO.getPartId().equals(currentIndexDto
									.getPartDTO().getPartId()))
							&& homeDataAdapter.getCount() > currentIndexDto
									.getCurrenPostion()) {
						Message msg = new Message();
						msg.what = ListMake;
						msg.obj = newsListView;// 传递到handler,定位列表位置
						msg.arg1 = currentIndexDto.getCurrenPostion();
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * 专门用于轮播内容的广告位组装
	 * 
	 */
	protected void queryADsTask(List<PartDTO> parts) {
			// Requests twice as many ad slots as there are columns; four columns ask for eight,
			// and a success refreshes the current column's carousel.
			LoadADsTask loadAdsTask = new LoadADsTask(parts.size() * 2);
			loadAdsTask.setTurnADsLoad(new ITurnADsLoad() {

				@Override
				public void LoadADsSuccess() {
					notifyTurnNewsAdapter(null);
				}

				@Override
				public void LoadADsFailed() {
				}
			});
			concurrenceExcutor.appendTask(loadAdsTask);
	}

	@Override
	public void onDestroy() {
		//清除全局上下文
		((NewsApplication) activity.getApplication()).cancelHome();
		
		//清除所有记录
		HomeSharedPrefreshUtil.getInstance().resetTurnAD();
		// Resets the ad order index so the next fragment starts ad placement from 0, after the
		// saved turn-ad records are cleared.
		ADsArrangementManager.getInstance().setAdOrderIndex(0);

		super.onDestroy();
	}

	protected void rearrangeHotsInfo(PartDTO part, List<HotSpotNewsDTO> newsHots) {
		// Keeps ad slots in a column's carousel across refreshes. ad1 is the old entry at index 1
		// when there are at least two, ad2 the last one when there are more than two, and each is
		// kept only if its news id is the all-zero id. One new hot spot gets the kept ones
		// appended; several get the first inserted at index 1 and the second appended. Old
		// [n1,ad,n2,n3,ad'] with new [m1,m2,m3] gives [m1,ad,m2,m3,ad'].
		List<HotSpotNewsDTO> oldHots = part.getHotSpot();

		// No new hot spots: the column is flagged as having no turn ads and the list is left
		// unchanged.
		if (newsHots == null || newsHots.size() == 0) {
			HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(
					part.getPartId(), false);
		} else {
			int hotsSize = newsHots.size();
			if (oldHots != null && oldHots.size() != 0) {
				List<HotSpotNewsDTO> ads = new ArrayList<HotSpotNewsDTO>();
				HotSpotNewsDTO ad1 = null;
				HotSpotNewsDTO ad2 = null;
				if (oldHots.size() == 2) {
					ad1 = oldHots.get(1);
				} else if (oldHots.size() > 2) {
					ad1 = oldHots.get(1);
					ad2 = oldHots.get(oldHots.size() - 1);
				}
				// 如果有广告，下次刷新仍旧保持有广告位
				if (ad1 != null
						&& "00000000-0000-0000-0000-000000000000"
								.equalsIgnoreCase(ad1.getNewsId())) {
					ads.add(ad1);
				}
				if (ad2 != null
						&& "00000000-0000-0000-0000-000000000000"
								.equalsIgnoreCase(ad2.getNewsId())) {
					ads.add(ad2);
				}
				if (hotsSize == 1 && ads.size() > 0) {
					newsHots.addAll(ads);
				} else if (hotsSize > 1) {
					if (ads.size() == 1) {
						newsHots.add(1, ads.get(0));
					} else if (ads.size() == 2) {
						newsHots.add(1, ads.get(0));
						newsHots.add(ads.get(1));
					}
				}
			}
		}
	}

	private void changeScrollStateChanged() {
		// Page 0 enables fullscreen touch mode and drops the saved position; other pages disable
		// it. Callers check that the fragment is attached, since getActivity() is cast here.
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
		// Snapshot of the current column, its index and the list's first visible row; null when
		// there are no columns, and the row is left unset when the page has no view yet.
		PartCurrentIndexDto partCurrentIndexDto = null;
		if (currentIndex >= 0 && partListDTO != null
				&& partListDTO.getPartList() != null
				&& !partListDTO.getPartList().isEmpty()) {
			partCurrentIndexDto = new PartCurrentIndexDto();
			partCurrentIndexDto.setCurrenIndex(currentIndex);
			partCurrentIndexDto.setPartDTO(partListDTO.getPartList().get(
					currentIndex));
			View view = mainViewPagerAdapter.getView(currentIndex);
			if (view != null) {
				ListView listview = (ListView) view
						.findViewById(R.id.home_main_pager_newslistview);
				partCurrentIndexDto.setCurrenPostion(listview
						.getFirstVisiblePosition());
			}
		}
		return partCurrentIndexDto;
	}
	
	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the bottom menu, and only in style "0".
		if (keyCode == KeyEvent.KEYCODE_MENU&&menuView!=null&&"0".equals(uiStyle)) {
			if (menuView.getVisibility()==View.VISIBLE) {
				menuView.setVisibility(View.GONE);
			}else {
				menuView.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	public void fragmentExit() {
		super.fragmentExit();
		// The saved position is dropped before exit, so it is not restored later.
		currentIndexDto = null;
		exit();
	}

	private boolean isExit = false;

	/**
	 * 退出
	 */
	private void exit() {
		// With uploads pending, a dialog asks for confirmation: the left button cancels every
		// upload, the right one resets isExit; without uploads nothing is shown.
		if (UpLoadService.getInstance().getTaskSize() > 0) {
			final NewsDialog dialog = new NewsDialog(activity,
					getString(R.string.close_should_interupt_), true);
			dialog.setLeftMsg(getString(R.string.sure));
			dialog.setRightMsg(getString(R.string.cancel));
			dialog.setLeftButtonOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					UpLoadService.getInstance().cancelAll();
				}
			});
			dialog.setRightButtonOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					isExit = false;
				}
			});
			dialog.show();
		}
	}

	public void initHomeClick() {
		// Installs the menu handler: "custom" items open the inner web view, "home" with moreentry
		// "0" reloads the first column, and everything else uses the default handling.
		MenuBinder.getInstance(getActivity()).setHandler(
				new DefaultMenuClickHandler() {
					@Override
					public boolean click(Context context, JHMenuItem item) {
						((NewsApplication) activity.getApplication())
								.showHome();
						if (item.getId().startsWith("custom")) {
							gotoInnerWebview(item, context);
						} else if (item.getId().equals("home")) {
							if (item.getMoreentry().equals("0")) {
								LogUtil.newInstance(context).info("TAG",
										"SlidiTemType_AtlasFragment");
								// Ignored while a previous home refresh is still pending or the
								// spinner is visible; homeClick is reset by RefreshNewTask and
								// doTaskSuccess.
								if (homeClick) {
									return true;
								}

								if (loading != null
										&& loading.getVisibility() == View.VISIBLE) {
									return true;
								}

								if (partListDTO != null
										&& partListDTO.getPartList() != null
										&& partListDTO.getPartList().size() > 0) {
									// An adapter with no pages returns false without refreshing.
									int count = mainViewPagerAdapter.getCount();
									if (count <= 0) {
										return false;
									}
									// Read before switching pages; doTaskOnPageSelected starts a
									// header refresh for a marked tab, so the refresh below runs
									// only when tab 0 is not marked.
									boolean sRefresh = mPluginScrollView
											.hasNew(0);
									homeClick = true;

									// Already on page 0: refresh through its pull view, or queue
									// RefreshNewTask without a view if the page is not created.
									if (currentIndex == 0) {
										showContentLoadSuccess();
										View mView = mainViewPagerAdapter
												.getView(0);
										if (mView != null) {
											// 滑动刷新
											PullToRefreshView mRefView = (PullToRefreshView) mView
													.findViewById(R.id.home_main_pull_refresh_view);
											mRefView.headerRefreshing();
										} else {
											RefreshNewTask task = new RefreshNewTask(
													activity, 0, partListDTO
															.getPartList(),
													mView, null);
											concurrenceExcutor.appendTask(task);
										}
									} else {
										mainViewPager.setCurrentItem(0);
										mPluginScrollView.scrollToFirst();
										showContentLoadSuccessZear();
										if (!sRefresh) {
											View mView = mainViewPagerAdapter
													.getView(0);
											if (mView != null) {
												// 滑动刷新
												PullToRefreshView mRefView = (PullToRefreshView) mView
														.findViewById(R.id.home_main_pull_refresh_view);
												mRefView.headerRefreshing();
											} else {
												RefreshNewTask task = new RefreshNewTask(
														activity, 0,
														partListDTO
																.getPartList(),
														mView, null);
												concurrenceExcutor
														.appendTask(task);
											}
										}
									}
								} else {
									// No columns yet: hide the failure views and fetch the column
									// list.
									showContentLoadSuccess();
									getFirstPage();
								}
							} else {
								super.click(context, item);
							}
						} else {
							super.click(context, item);
						}
						return false;
					}

					@Override
					public void gotoBrowers(JHMenuItem item, Context activity) {
						// "trade" items open the inner web view only when they carry a non-empty
						// relationId; without one nothing opens.
						if (item.getId().startsWith("trade")) {
							String relationId = (String) item.getCustomValues()
									.get("relationId");
							if (relationId != null && relationId.length() > 0) {
								gotoInnerWebview(item, activity);
							}
						} else {
							super.gotoBrowers(item, activity);
						}
					}

					private void gotoInnerWebview(JHMenuItem item,
							Context activity) {
						// Builds the table from the item's URL, relationId and name for
						// CustomHtmlUrlActivity.
						CusTomTable cusTomTable = new CusTomTable();
						cusTomTable.setHrefUrl(item.getURL());
						cusTomTable.setRelationId((String) item
								.getCustomValues().get("relationId"));
						cusTomTable.setName(item.getName());
						CustomHtmlUrlActivity.startHtmlActivity(activity,
								cusTomTable);
					}
				});
	}
}
