/*
 * Hosts the news home screen: a left sliding menu of first-level columns and a right content area
 * that shows one column fragment at a time. The layoutType value read from assets picks between
 * two start paths: any value other than "0" opens the column passed in the launching intent, while
 * "0" builds the menu from cached columns or waits for the first-column load to report back
 * through IAddResult. Background tasks fetch first- and second-level columns and post their
 * results to one main-thread Handler, which saves them to the database, writes progress flags to
 * SharedPreferences and swaps the menu fragment in. Static menuFragment, baseFragment and
 * mSlidingMenu let other screens reach the live menu and content, and exit() clears the two
 * fragments.
 */
package com.jh.news.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.contact.util.NetUtils;
import com.jh.exception.JHException;
import com.jh.market.activity.MarketMainActivity;
import com.jh.menu.DefaultMenuClickHandler;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.news.R;
import com.jh.news.com.utils.ForegroundService;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.Utils;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.imageandtest.activity.SlideMenuFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_AtlasFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_CardFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_ListFragment;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.menu.NewsMainMenuView;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.model.INewsArriveForHomePaperActivityOnly;
import com.jh.news.news.view.HomeButtonView;
import com.jh.paymentcomponent.web.CusTomTable;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.lottery.adlottery.GetADLotteryTask;
import com.pelmedor.gold.lottery.adlottery.GoldLotteryDTO;
import com.pelmedor.gold.lottery.adlottery.IGetADLotteryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面 放侧滑的主菜单 和内容布局
 *
 */
public class HomePaperActivity extends SlidingFragmentActivity implements IAddResult, View.OnClickListener, INewsArriveForHomePaperActivityOnly {
	/**
	 * Menu fragment shared statically; null until column data is ready, and reset to null by
	 * exit().
	 */
	public static SlideMenuFragment menuFragment;
	/**
	 * 接受到推送新闻消息 中的partID 如果有的话
	 */
	public static String notificationPartID;

	/**
	 * Message code that hides the menu bar, the no-network view and the load-failure view once a
	 * content fragment has been shown.
	 */
	private static final int VISIBLEKU = 886;
	/**
	 * 第一栏
	 */
	public static final int GET_LEVELONE_OK = 0x111;// 273
	/**
	 * 第二栏
	 */
	public static final int GET_LEVELTWO_OK = 0x222;// 546
	/**
	 * Posted after first-level columns are saved; it installs a new SlideMenuFragment in the menu
	 * frame.
	 */
	public static final int DISPLAY_DATA = 0x444;// 1092
	public static final int GET_DATA_ERROR = 0x555;// 1365 初始化一级栏目（包括订阅）
	public static final int GET_DATA_ERROR_SECOND = 0x666;// 1638 获取二级栏目
	public static final int INSERT_LEVELONE = 0x333;// 819 保存一级栏目数据

	/**
	 * Static so that the menu can be toggled from outside; it holds the menu of the most recently
	 * created instance.
	 */
	private static SlidingMenu mSlidingMenu;
	/**
	 * Message code sent 2000 ms after the first back press; it clears isExit and so closes the
	 * double-press exit window.
	 */
	public static final int EXITAPPLICATION = 1000;

	/**
	 * Lets onResume tell the first resume, which only records the user id, from later resumes,
	 * which compare it.
	 */
	private boolean firstEntry = true;// 第一次进入app为true
	/**
	 * Compared with the current user id on each later resume; it is updated only when a reload
	 * actually starts.
	 */
	private String curUserId;// 用于保存当前用户ID，登录用，变化时重新获取数据
	/**
	 * The "startinitactivity" preferences shared with the start flow; its flags record whether the
	 * first- and second-level column loads have finished.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private TextView defaultpapertitle;
	private HomeButtonView gold, custom, revelations, home, more;
	// 加载动画
	private Animation loadAnimation;
	// 标头的loading图片和文字
	private LinearLayout inLoading_ll;
	// 没有网络显示
	private LinearLayout netnotdate;
	/** 错误状态 **/
	private LinearLayout loadFailLayout;
	// 是否退出
	private boolean isExit = false;
	/**
	 * Button that toggles the sliding menu; success() makes it clickable and fail() makes it
	 * unclickable.
	 */
	private ImageView slidmenubut;
	/**
	 * Queue for every background task here; created in initView before any task is added.
	 */
	private ConcurrenceExcutor concurrenceExcutor;
	/**
	 * Bottom menu bar; the gold button is taken from it, and it is hidden whenever VISIBLEKU is
	 * handled.
	 */
	private NewsMainMenuView menuView;
	// 显示内容视图区域
	public static BaseFragment baseFragment;
	private Activity activity;
	/**
	 * Value of layoutType from assets/appId.xml; "0" selects the sliding-menu start path, and any
	 * other value (including null) selects the direct-column path.
	 */
	private String uiStyle;
	/**
	 * Per-column saved positions, keyed by parent id; it is only created on the non-"0" path, so
	 * elsewhere no position is saved.
	 */
	private Map<String, PartCurrentIndexDto> PartsMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, because window features cannot be requested once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		((PublicApplication) getApplication()).setRootActivity(this);
		AppManager.getInstance().setRootActivity(this);

		// set the Above View
		mSlidingMenu = getSlidingMenu();
		// Edge swiping stays off until column data arrives; DISPLAY_DATA, success() and the
		// cached-columns branch switch it to full screen.
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		Point point = getScreen();
		activity = this;
		if (point.x > 0) {
			// The menu takes 70% of the screen width, for example 1080 px gives 756 px; when the
			// width is not positive, 260 is used.
			mSlidingMenu.setBehindWidth((int) (point.x * 0.7F));
		} else {
			mSlidingMenu.setBehindWidth(260);
		}
		// set the Behind View
		setContentView(R.layout.content_frame);
		setBehindContentView(R.layout.menu_frame);

		// Must run before the uiStyle check below, because initView is where uiStyle is read.
		initView();
		NewEarnGoldMethodMessageManager.getManager(activity).clearEarns();
		sp = getSharedPreferences("startinitactivity", MODE_PRIVATE);
		editor = sp.edit();
		// Non-"0" style: the intent itself says which column to show, so no menu is built.
		if (!"0".equals(uiStyle)) {
			getDataFromLevelOne();
		} else {
			// Marks the home screen as live; onDestroy clears this flag for the same style.
			editor.putBoolean("tag", true);
			editor.commit();
			// A finished earlier first-column load means the columns are already stored, so the
			// menu can be built right away; otherwise this activity waits as the listener for
			// success() or fail().
			if (sp.getBoolean("finish_firstParts", false)) {
				menuFragment = new SlideMenuFragment();
				mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commitAllowingStateLoss();
			} else {
				loading_ing(inLoading_ll);
				NewsApplication.getInstance().setFristPartNewsAddResult(this);
			}
			notifyLottery();
			initHomeClick();
			queryNoPlayerGames();
		}
	}
	
	/**
	 * Registers this activity for new-news callbacks, locks the menu and hides its button, then
	 * shows the column given as the serializable "fragment" extra. Nothing is shown when that
	 * extra is absent.
	 */
	private void getDataFromLevelOne() {
		((NewsApplication)this.getApplication()).setmINewsArrive(this);
		mSlidingMenu.setSlidingEnabled(false);
		PartsMap = new HashMap<String, PartCurrentIndexDto>();
		slidmenubut.setVisibility(View.INVISIBLE);
		SideiItemDto mSideiItemDto = (SideiItemDto) getIntent().getSerializableExtra("fragment");
		if (mSideiItemDto != null) {
			switchRightFragment(mSideiItemDto);
		}
	}

	/**
	 * Asks which gold-earning games are still open to the user, using the login state, and stores
	 * the returned codes on the shared manager. The gold button's red dot is then refreshed from
	 * them.
	 */
	private void queryNoPlayerGames() {
		NewEarnGoldMethodMessageManager manager = NewEarnGoldMethodMessageManager.getManager(activity);
		NewEarnGoldMethodMessageManager.IGetNoUserEarnCallBack getNoUserEarnCallBack = new NewEarnGoldMethodMessageManager.IGetNoUserEarnCallBack() {

			@Override
			public void doTaskWithData(List<String> gameCodeList) {
				NewEarnGoldMethodMessageManager manager = NewEarnGoldMethodMessageManager.getManager(activity);
				manager.setNoUserEarns(gameCodeList);
				NotifyGoldStatus(gold);
			}
		};
		NewEarnGoldMethodMessageManager.GetNoUserEarnTask task = manager.new GetNoUserEarnTask(getNoUserEarnCallBack);
		boolean isLogin = ILoginService.getIntance().isUserLogin();
		manager.execGetNoUserEarnTask(isLogin, task);
	}

	/**
	 * Queues a lottery lookup whose callback lights the gold button's dot whenever any lottery
	 * data comes back; it never hides the dot.
	 */
	private void notifyLottery() {

		GetADLotteryTask task = new GetADLotteryTask(activity);
		IGetADLotteryCallback callback = new IGetADLotteryCallback() {

			@Override
			public void notifyNewGameMessage(GoldLotteryDTO data) {
				if (data != null && null != gold) {
					gold.setVisiblePoint(View.VISIBLE);
				}
			}
		};
		task.setCallback(callback);
		concurrenceExcutor.addTask(task);
	}

	/**
	 * Starts the loading animation on the image inside the given view and shows that view, hiding
	 * the no-network view first so the two never show together.
	 */
	public void loading_ing(View ll) {
		if (netnotdate != null)
			netnotdate.setVisibility(View.GONE);
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		View image = ll.findViewById(R.id.custom_content_loading_image);
		image.startAnimation(loadAnimation);
		ll.setVisibility(View.VISIBLE);
	}

	/**
	 * 结束动画
	 * 
	 * @param ll
	 */
	public void loading_finish(View ll) {
		// Cancelling and then nulling the animation is how other methods tell that loading has
		// ended, because they test loadAnimation for null.
		if (loadAnimation != null) {
			loadAnimation.cancel();
		}
		ll.setVisibility(View.GONE);
		loadAnimation = null;
	}

	public void loadFinish() {
		loadFinish(false);
	}

	/**
	 * 
	 * @param pand
	 *            true 为异常关闭动画
	 */
	public void loadFinish(boolean pand) {
		// Does nothing unless a load animation is running. With pand true it also shows the menu
		// bar and the no-network view, and the animation is then stopped through LOADDIALOGMAKE on
		// the handler's thread.
		if (loadAnimation != null) {
			if (pand && netnotdate != null) {
				menuView.setVisibility(View.VISIBLE);
				netnotdate.setVisibility(View.VISIBLE);
			}
			handler.sendEmptyMessage(LOADDIALOGMAKE);
		}
	}

	public void Loading() {
		loading_ing(inLoading_ll);
	}

	/**
	 * Instance field declared before handler so it is set when the handler's callback first runs;
	 * it must not equal any other message code.
	 */
	private int LOADDIALOGMAKE = 100;
	/**
	 * Built with no Looper, so it runs on the thread that creates the activity; background tasks
	 * post here so that views and preferences are only touched from that thread. The checks below
	 * are independent if statements, not a chain, so a code that matches several of them runs each
	 * matching block.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message m) {
			if (m.what == EXITAPPLICATION) {
				isExit = false;
			}
			if (VISIBLEKU == m.what && netnotdate != null) {
				if (menuView != null) {
					menuView.setVisibility(View.GONE);
				}
				netnotdate.setVisibility(View.GONE);
				loadFailLayout.setVisibility(View.GONE);
			}
			if (LOADDIALOGMAKE == m.what && loadAnimation != null) {
				loading_finish(inLoading_ll);
			}

			List<SideiItemDto> listSuccess;
			// 获取一级栏目
			if (m.what == GET_LEVELONE_OK) {
				listSuccess = (List<SideiItemDto>) (m.obj);
				editor.putBoolean("isFirstPartsSuccess", true);
				editor.putBoolean("finish_firstParts", true);
				editor.commit();
				if (listSuccess != null && listSuccess.size() > 0) {
					SideiItemDto tempSideiItem = listSuccess.get(0);
					if (tempSideiItem.getOrderStatus() == 0) {
						baseTaskLevelTwoTypeOne baseTask = new baseTaskLevelTwoTypeOne(tempSideiItem.getPartId(), 0);
						concurrenceExcutor.addTask(baseTask);
						handler.sendMessage(handler.obtainMessage(INSERT_LEVELONE, listSuccess));
					} else {
						if (tempSideiItem.getOrderStatus() == 2 || tempSideiItem.getOrderStatus() == 3) {
							baseTaskLevelTwoTypeOne baseTask = new baseTaskLevelTwoTypeOne(tempSideiItem.getPartId(),
									tempSideiItem.getOrderStatus());
							concurrenceExcutor.addTask(baseTask);
							handler.sendMessage(handler.obtainMessage(INSERT_LEVELONE, listSuccess));
						} else {
							handler.sendMessage(handler.obtainMessage(INSERT_LEVELONE, listSuccess));
						}
					}
				} else {
					// A null or empty list is shown as the no-network view rather than as the
					// failure layout.
					loading_finish(inLoading_ll);
					netnotdate.setVisibility(View.VISIBLE);
				}

			}

			// The second-level result is written straight to the database here; nothing on screen
			// changes.
			if (m.what == GET_LEVELTWO_OK) { // 将二级栏目内容放入数据库中
				PartListDTO partListDTO = (PartListDTO) m.obj;
				editor.putBoolean("isSecondPartsSuccess", true);
				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				PartListDBHelper.getInstance().insertPartList(partListDTO);
			}
			// 保存一级栏目并显示数据
			if (m.what == INSERT_LEVELONE) {
				OneLevelColumnHelper oneColumnHelper = OneLevelColumnHelper.getInstance();
				listSuccess = (List<SideiItemDto>) m.obj;
				// A null list counts as a failure and is reported to the waiting listener;
				// GET_LEVELONE_OK only forwards non-empty lists, so this case arises only when
				// INSERT_LEVELONE is sent from elsewhere.
				if (listSuccess == null) {
					editor.putBoolean("finish_firstParts", true);
					editor.commit();
					IAddResult addResult = NewsApplication.getInstance().getFristPartNewsAddResult();
					if (addResult != null) {
						addResult.fail(listSuccess);
					}
					loading_finish(inLoading_ll);
					loadFailLayout.setVisibility(View.VISIBLE);
				} else {
					// The rows are saved before the listener hears of success, so the menu built
					// afterwards can read them from the database.
					if (listSuccess != null && !listSuccess.isEmpty()) {
						oneColumnHelper.inserts(listSuccess);
						IAddResult addResult = NewsApplication.getInstance().getFristPartNewsAddResult();
						if (addResult != null) {
							addResult.success(listSuccess);
						}
					}
					loading_finish(inLoading_ll);
					loadFailLayout.setVisibility(View.GONE);
					handler.sendMessage(handler.obtainMessage(DISPLAY_DATA, listSuccess));
				}
			}
			if (m.what == DISPLAY_DATA) {
				// 完成数据获取去刷新UI，
				mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				menuFragment = new SlideMenuFragment();
				// commitAllowingStateLoss lets this run from a message that may arrive after the
				// activity has saved its state.
				getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commitAllowingStateLoss();
			}
			// First-level failure: shows the retry layout, still marks the load as finished, and
			// passes the message object, usually null, to the listener's fail().
			if (m.what == GET_DATA_ERROR) {
				listSuccess = (List<SideiItemDto>) m.obj;
				loadFailLayout.setVisibility(View.VISIBLE);
				loading_finish(inLoading_ll);
				editor.putBoolean("finish_firstParts", true);
				editor.commit();
				IAddResult addResult = NewsApplication.getInstance()
						.getFristPartNewsAddResult();
				if (addResult != null) {
					addResult.fail(listSuccess);
				}
			}
			// 错误。没网的提示
			if (m.what == GET_DATA_ERROR_SECOND) {
				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				loading_finish(inLoading_ll);
				loadFailLayout.setVisibility(View.VISIBLE);
			}
			// Returns false so that the Handler's own handleMessage still runs after this
			// callback.
			return false;
		}
	});

	private void initView() {
		AppSystem instance = AppSystem.getInstance();
		// Reads layoutType from the bundled appId.xml; the result decides the start path in
		// onCreate and the back-key behaviour.
		uiStyle = instance.readXMLFromAssets("appId.xml",
				"layoutType");
		concurrenceExcutor = new ConcurrenceExcutor(1);
		loadFailLayout = (LinearLayout) findViewById(R.id.loadFailLayout);
		inLoading_ll = (LinearLayout) findViewById(R.id.InLoading_ll);
		netnotdate = (LinearLayout) findViewById(R.id.netnotdate);
		defaultpapertitle = (TextView) findViewById(R.id.defaultpapertitle);
		menuView = (NewsMainMenuView) findViewById(R.id.home_show_menu_new);
		gold = menuView.getGold();// 金币
		slidmenubut = (ImageView) findViewById(R.id.slidmenubut);
		setTitle();
		slidmenubut.setOnClickListener(this);
		loadFailLayout.setOnClickListener(this);
		netnotdate.setOnClickListener(this);

	}

	private void setTitle() {
		defaultpapertitle.setText(NewsApplication.getDefaultNewspaperName());
	}

	/**
	 * Fetches the child columns of one parent column. Type 0 uses the one-argument request and any
	 * other type is sent along with the parent id. A null result or an UnInitiateException posts
	 * GET_DATA_ERROR_SECOND and throws JHException; a non-null result is posted as
	 * GET_LEVELTWO_OK.
	 */
	private class baseTaskLevelTwoTypeOne extends BaseTask {
		private String parentId;
		private int type;
		private PartListDTO partListDTO;

		public baseTaskLevelTwoTypeOne(String parentId, int type) {
			this.type = type;
			this.parentId = parentId;
		}

		@Override
		public void doTask() throws JHException {
			try {
				if (type == 0) {
					partListDTO = HttpRequestUtil
							.getPartListDTO(parentId);
				} else {
					partListDTO = HttpRequestUtil
							.getPartListDTO(parentId, type);
				}

				if (partListDTO == null) {
					handler.sendEmptyMessage(GET_DATA_ERROR_SECOND);
					throw new JHException("get pageContent error");
				}
				handler.sendMessage(handler.obtainMessage(GET_LEVELTWO_OK, partListDTO));
			} catch (ContextDTO.UnInitiateException e) {
				handler.sendEmptyMessage(GET_DATA_ERROR_SECOND);
				throw new JHException("get pageContent error");
			}

		}
	}

	protected void startSetting() {
		Intent intent3 = new Intent(activity, SettingActivity.class);
		startActivity(intent3);
	}

	protected void startCustomUrl(CusTomTable ii) {
		// 打开自定义界面
		CustomHtmlUrlActivity.startHtmlActivity(activity, ii);
	}

	protected void startGold() {
		GoldMainActivity.startGoldApp(activity);
	}

	protected void startRevelation() {
		Intent intent = new Intent(activity, MarketMainActivity.class);
		startActivity(intent);
	}

	/**
	 * Closes the menu without animation and opens it with animation.
	 */
	@Override
	public void toggle() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(false);
		} else {
			mSlidingMenu.showMenu(true);
		}
	}

	/**
	 * 通知栏目删除
	 * 
	 * @param isClear
	 *            true时全部删除，false时部分删除
	 */
	public void RemovehasNew(String parentId, String partId, boolean isClear) {
		// Ignored while the menu fragment has not been created yet.
		if(menuFragment != null){
			menuFragment.RemoveHews(parentId, partId, isClear);
		}
	}

	public void setTouchModeFullscreen(boolean pand) {
		if (pand) {
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

	}

	public void initTouchModeFullscreen() {
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Non-"0" style finishes on back. Style "0" first closes an open menu; otherwise the first
		// press shows a toast and opens a 2000 ms window, and a second press inside that window
		// starts ForegroundService and tears down the fragments. After that the event falls
		// through to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!"0".equals(uiStyle)) {
				finishActivity();
			} else {
				if (mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.showContent(false);
					return true;
				}
				if (!isExit) {
					isExit = true;

					Toast.makeText(this, getString(R.string.press_again_shut_down), Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessageDelayed(EXITAPPLICATION, 2000);
					return true;
				} else {
					Intent i = new Intent(this, ForegroundService.class);
					this.startService(i);
					exit();
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// ForegroundService runs while the activity is paused and is stopped again in onResume.
		Intent i = new Intent(this, ForegroundService.class);
		this.startService(i);
		super.onPause();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Forwards key-up to the content fragment before the default handling.
		if (baseFragment != null) {
			baseFragment.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Tears down both shared fragments and nulls them, so later calls that check for null skip
	 * them.
	 */
	private void exit() {
		if (null != menuFragment) {
			menuFragment.exit();
			menuFragment = null;
		}
		if (null != baseFragment) {
			baseFragment.fragmentExit();
			baseFragment = null;
		}
		System.gc();
	}

	/**
	 * 替换右侧内容 关闭侧滑栏
	 * 
	 * @param fragment
	 */
	public void switchRightFragment(BaseFragment fragment) {
		// Closes the menu, calls fragmentExit on the old content and puts the new fragment into
		// the content frame with a plain commit. 100 ms later VISIBLEKU hides the bars and error
		// views. Any exception thrown here is caught and ignored.
		try {
			// 关闭侧滑栏
			mSlidingMenu.showContent(false);
			if (baseFragment != null) {
				baseFragment.fragmentExit();
			}
			getSupportFragmentManager().beginTransaction().remove(baseFragment);
			initTouchModeFullscreen();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			baseFragment = fragment;
			handler.sendEmptyMessageDelayed(VISIBLEKU, 100);

		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent i = new Intent(this, ForegroundService.class);
		this.stopService(i);

		NotifyGoldStatus(gold);
		// The first resume only records the user. On later resumes a changed user triggers a
		// reload, but only when the menu exists and no load is showing; otherwise curUserId stays
		// old, so the next resume tries again.
		if (firstEntry) {
			firstEntry = false;
			curUserId = ContextDTO.getCurrentUserId();
		} else {
			if (!ContextDTO.getCurrentUserId().equals(curUserId)) {
				// 侧滑栏不为空且不在加载中时重新获取数据
				if (menuFragment != null && inLoading_ll != null && inLoading_ll.getVisibility() != View.VISIBLE) {
					menuFragment.getDataCacheFromNet(false, true);
					curUserId = ContextDTO.getCurrentUserId();
				}
			}
		}
	}

	// 屏幕的宽和高
	public Point getScreen() {
		// Width and height come from the Display returned by Utils, through its older getWidth and
		// getHeight methods.
		Point point = null;
		Display disp = Utils.getScreenWidthAndHeight(this);
		point = new Point(disp.getWidth(), disp.getHeight());
		return point;
	}

	public BaseFragment getBaseFragment() {
		return baseFragment;
	}

	/**
	 * 通知栏目有新信息
	 */
	public void hasNews(String partid) {
		// Passes the news notice to the current content fragment, if any.
		if (baseFragment != null) {
			baseFragment.hasNews(partid);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the "tag" flag set in onCreate for the same style, and drops this activity as the
		// first-column listener so no later result reaches a destroyed screen.
		if ("0".equals(uiStyle)) {
			editor.putBoolean("tag", false);
			editor.commit();
		}
		NewsApplication.getInstance().setFristPartNewsAddResult(null);
		AppManager.setRootActivity(null);
		getSupportFragmentManager().beginTransaction().remove(baseFragment);
		super.onDestroy();
		System.gc();
	}

	@Override
	public void success(Object obj) {
		System.out.println("homepaper activity success");
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menuFragment = new SlideMenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commitAllowingStateLoss();
		slidmenubut.setClickable(true);
		handler.sendEmptyMessageDelayed(VISIBLEKU, 100);
		NewsApplication.getInstance().setFristPartNewsAddResult(null);
	}

	@Override
	public void fail(Object obj) {
		System.out.println("homepaper activity fail");
		loading_finish(inLoading_ll);
		mSlidingMenu.setEnabled(false);
		slidmenubut.setClickable(false);
		loadFailLayout.setVisibility(View.VISIBLE);
		NewsApplication.getInstance().setFristPartNewsAddResult(null);
	}

	/**
	 * 设置顶部标题显示的文字
	 */
	public void setHomePaperTitle(String title) {
		defaultpapertitle.setText(title);
	}

	/**
	 * 用于判断侧滑栏是否有栏目红点
	 * 
	 * @return 有为true,否则false
	 */
	public boolean getRedDot() {
		if (menuFragment != null) {
			return menuFragment.getRedDot();
		}
		return false;
	}

	/**
	 * 显示加载失败界面
	 */
	public void displayLoadFailLayout() {
		// Same screen state as fail(), without touching the listener registration.
		loading_finish(inLoading_ll);
		loadFailLayout.setVisibility(View.VISIBLE);
		mSlidingMenu.setEnabled(false);
		slidmenubut.setClickable(false);
	}

	/**
	 * 设置主页按钮点击
	 */
	private void initHomeClick() {
		// Installs the click handler for the bottom menu. Item ids starting with "custom" open an
		// in-app web page. "home" with moreentry "0" reloads the columns by simulating a tap on
		// the retry layout, or returns true while a load is showing. Every other item gets the
		// default handling.
		MenuBinder.getInstance(this).setHandler(new DefaultMenuClickHandler() {

			@Override
			public boolean click(Context context, JHMenuItem menuItem) {
				NewsApplication application = (NewsApplication) HomePaperActivity.this.getApplication();
				application.showHome();
				if(menuItem.getId().startsWith("custom")){
					gotoInnerWebview(menuItem,context);
				} else if (menuItem.getId().equals("home") &&
						   menuItem.getMoreentry().equals("0")) {
					if(inLoading_ll != null && inLoading_ll.getVisibility() == View.VISIBLE){
						return true;
					}
					loadFailLayout.performClick();
				} else {
					super.click(context, menuItem);
				}
				return false;
			}

			@Override
			public void gotoBrowers(JHMenuItem menuItem, Context context) {
				// Trade items open in the in-app web page only when they carry a non-empty
				// relationId; a trade item without one opens nothing, and any other item uses the
				// default browser handling.
				if (menuItem.getId().startsWith("trade")) {
					String relationId = (String) menuItem.getCustomValues().get(
							"relationId");
					if (relationId != null && relationId.length() > 0) {
						gotoInnerWebview(menuItem, context);
					} 
				} else {
					super.gotoBrowers(menuItem, context);
				}
			}
			
			// Copies the item's URL, relationId and name into a CusTomTable and opens it with
			// CustomHtmlUrlActivity.
			private void gotoInnerWebview(JHMenuItem menuItem, Context context) {
				CusTomTable table = new CusTomTable();
				table.setHrefUrl(menuItem.getURL());
				table.setRelationId((String)menuItem.getCustomValues()
						.get("relationId"));
				table.setName(menuItem.getName());
				CustomHtmlUrlActivity.startHtmlActivity(context, table);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == slidmenubut) {
			toggle();
		} else if (v == loadFailLayout) {
			// Retrying with no network only shows a toast. Logged-in users first fetch their
			// groups, and the level-one request then goes to the front of the queue with account
			// type 1 and those groups; guests use type 0 and no groups.
			if (NetUtils.isNetworkConnected(getApplicationContext())) {
				loadFailLayout.setVisibility(View.GONE);
				loading_ing(inLoading_ll);
				boolean isLogin = ILoginService.getIntance().isUserLogin();
				if (isLogin) {
					GetUserGroupDataTask task = new GetUserGroupDataTask();
					IGetUserGroupDataCallback callback = new IGetUserGroupDataCallback() {

						@Override
						public void arrangeUserGroupData(
								List<ReturnAppGroupDTO> groupIds) {
							concurrenceExcutor.addTaskFirst(new GetLevelOneTask(1, groupIds));
						}
					};
					task.setCallback(callback);
					concurrenceExcutor.addTask(task);
				} else {
					concurrenceExcutor.addTaskFirst(new GetLevelOneTask(0, null));
				}

			} else {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("网络连接不可用");
			}
		} else if (v == netnotdate) {
			if (menuFragment != null) {
				menuFragment.loadData();
			}
		}
	}

	/**
	 * Builds a PaperDto from the app id, the account type and the group ids (an empty list when
	 * none were given), requests the first-level columns and posts them as GET_LEVELONE_OK. Any
	 * exception posts GET_DATA_ERROR and is rethrown as JHException.
	 */
	class GetLevelOneTask extends BaseTask {
		private int accountType;
		private List<ReturnAppGroupDTO> groupIds;

		public GetLevelOneTask(int accountType, List<ReturnAppGroupDTO> groupIds) {
			this.accountType = accountType;
			this.groupIds = groupIds;
		}

		@Override
		public void doTask() throws JHException {
			PaperDto dto = new PaperDto();
			dto.setPaperId(AppSystem.getInstance().getAppId());
			dto.setAccountType(accountType);
			List<String> groupIdList = new ArrayList<String>();
			if (groupIds != null) {
				for (int i = 0; i < groupIds.size(); i++) {
					groupIdList.add(groupIds.get(i).getId());
				}
			}
			dto.setGroupIds(groupIdList);
			List<SideiItemDto> listSideiItemDto = null;
			try {
				listSideiItemDto = HttpRequestUtil.GetOneLevelPartDto(dto);
				handler.sendMessage(handler.obtainMessage(GET_LEVELONE_OK, listSideiItemDto));
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(GET_DATA_ERROR, listSideiItemDto));
				throw new JHException("get firstPart error");
			}

		}

	}

	private void NotifyGoldStatus(HomeButtonView gold) {
		// The dot is shown when the stored list of open games has at least one entry and hidden
		// when it has none.
		if (gold != null) {
			if (NewEarnGoldMethodMessageManager.getManager(activity)
					.getNoUserEarns().size() > 0) {
				gold.setVisiblePoint(View.VISIBLE);
			} else {
				gold.setVisiblePoint(View.GONE);
			}
		}
	}

	public void finishActivity() {
		exit();
		finish();
	}

	/**
	 * Only the part id is forwarded; parentId is not used.
	 */
	@Override
	public void hasNewsForHomePaperActivityOnly(String parentId,
			String partId) {
		hasNews(partId);
	}
	
	/**
	 * Saves the current fragment's position under its parent id and takes any saved position for
	 * the new part out of the map. For example, switching from column A to column B stores A's
	 * position and restores B's if B was shown before. Order status 2 builds an atlas view, 3 a
	 * card view and any other status a list view.
	 */
	private void switchRightFragment(SideiItemDto itemDto) {
		PartCurrentIndexDto dto = null;
		BaseFragment fragment = getBaseFragment();
		if(fragment != null && PartsMap != null){
			if(PartsMap.get(itemDto.getPartId()) != null){
				dto = PartsMap.remove(itemDto.getPartId());
			}
			PartsMap.put(fragment.getParentId(), fragment.getCurrentPart());
		}
		String title = itemDto.getPartName();
		if(itemDto.getOrderStatus() == 2) {
			fragment = new SlidiTemType_AtlasFragment(itemDto.getPartId(), dto, title);
		} else if(itemDto.getOrderStatus() == 3) {
			fragment = new SlidiTemType_CardFragment(itemDto.getPartId(), dto, title);
		} else {
			fragment = new SlidiTemType_ListFragment(itemDto.getPartId(), dto, title);
		}
		this.switchRightFragment(fragment);
	}
	
}
