/*
 * Hosts the gold screens as three pages of one ViewFlipper: page 0 a MyGoldViewNew, page 1 a
 * GoldAcountViewNew and page 2 a GoldTransferView, chosen from a drop-down opened by tapping the
 * title bar. The views list, the strings list and the tags 0 to 2 on the three menu rows share one
 * index, so a tap maps straight to a page, its title and its check mark. onCreate picks the start
 * page from the intent, loads the user into the static userId, userName and photoUrl fields, and
 * registers a login receiver that rebuilds page 0. Pages other than 0 need a login; without one
 * the login screen opens instead.
 */
package com.pelmedor.gold;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jh.common.application.IUserInfo;
import com.jh.common.application.PublicApplication;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.menu.IGotoActivity;
import com.jh.util.LogUtil;
import com.pelmedor.gold.util.ViewUtil;
import com.pelmedor.gold.view.GoldAcountViewNew;
import com.pelmedor.gold.view.GoldTransferView;
import com.pelmedor.gold.view.MyGoldViewNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币商城入口页面 包括：我的金币 金币账户 转入金币
 */

public class GoldMainActivity extends BaseCollectActivity implements
		View.OnClickListener, IGotoActivity {
	/** 是否点击了选择框 */
	private boolean isSelect = false;
	/** 顶部栏 */
	private LinearLayout ll_title;
	/** 中间标题 */
	private TextView tv_title;
	/** 选择框图片 */
	private ImageView iv_select;
	/** 顶部底部分割线 */
	private ImageView discoverPage;
	/** 选择视图 */
	private LinearLayout ll_view_select;
	/** 我的金币 */
	private RelativeLayout rl_gold;
	/** 金币账户 */
	private RelativeLayout rl_acount;
	/** 转入金币 */
	private RelativeLayout rl_transfer;
	/** 选中视图 */
	private View checkView;
	/** 内容视图层 */
	private ViewFlipper view_fliper;

	/**
	 * Check-mark views and page titles, indexed like the flipper pages; showDisplayedChild reads
	 * both by the same index.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<String> strings = new ArrayList<String>();
	/** 任务数量 */
	private int taskNum = 0;
	/** 存储用户ID */
	public static String userId;
	/** 存储用户昵称 */
	public static String userName;
	/** 存储用户头像 */
	public static String photoUrl;
	/** 消息表现金 */
	public static final String IMESSAGE = "imessage";
	/** 是否提现金 */
	public static final String CASHGOLD = "cashgold";
	/** 是否是通知栏过来 */
	private boolean notify = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Entry point for the menu framework; delegates to startGoldApp so every launch uses the same
	 * flags.
	 */
	@Override
	public void viewActivity(Context context) {
		startGoldApp(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_main);
		System.err.println("onCreate:" + System.currentTimeMillis());
		Intent intent = getIntent();
		if (intent != null) {
			// Remembered so finishGoldMain can relaunch the task's base activity when this screen
			// was opened from a notification.
			notify = intent.getBooleanExtra("notify", false);
		}
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		discoverPage = (ImageView) findViewById(R.id.iv_discover_page);
		ll_view_select = (LinearLayout) findViewById(R.id.ll_view_selecte);
		rl_gold = (RelativeLayout) findViewById(R.id.rl_gold);
		rl_acount = (RelativeLayout) findViewById(R.id.rl_acount);
		rl_transfer = (RelativeLayout) findViewById(R.id.rl_transfer);
		// The transfer row is hidden from the menu, but page 2 still exists and is refreshed by
		// initChildView and notifyChildView.
		rl_transfer.setVisibility(View.GONE);
		view_fliper = (ViewFlipper) findViewById(R.id.view_fliper);
		ll_title.setOnClickListener(this);
		rl_gold.setOnClickListener(this);
		rl_acount.setOnClickListener(this);
		rl_transfer.setOnClickListener(this);
		views.add(findViewById(R.id.iv_gold_checked));
		views.add(findViewById(R.id.iv_acount_checked));
		views.add(findViewById(R.id.iv_transfer_checked));
		// Starts on page 0's mark so the first showDisplayedChild has a previous mark to hide.
		checkView = views.get(0);
		strings.add(getString(R.string.my_glod));
		strings.add(getString(R.string.goldacount));
		strings.add(getString(R.string.trans_glod));
		rl_gold.setTag(0);
		rl_acount.setTag(1);
		rl_transfer.setTag(2);
		iv_select.setVisibility(View.VISIBLE);
		// Page choice must come after the lists and tags are filled, since showDisplayedChild
		// indexes them; loading the user then fetches page data.
		dealWithMessage(getIntent());
		initUserInfo();
		regReceive();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("Login_save_userinfo".equalsIgnoreCase(action)
					|| "com.jh.login.broadcast".equalsIgnoreCase(action)) {
				// After a login, page 0 is replaced by a fresh MyGoldViewNew at the same index,
				// then shown and filled with the user's data.
				view_fliper.removeViewAt(0);
				view_fliper.addView(new MyGoldViewNew(GoldMainActivity.this), 0);
				switchChildView(0);
				initUserInfo();
			}
		}
	};

	private void regReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Login_save_userinfo");
		filter.addAction("com.jh.login.broadcast");
		registerReceiver(receiver, filter);
	}

	/**
	 * 用户是否已经登陆
	 * 
	 * @return
	 */
	private boolean isUserLogin() {
		return ILoginService.getIntance().isUserLogin();
	}

	/**
	 * Set by onStop and read by onResume to tell a return from another screen and whether the user
	 * was logged in when leaving.
	 */
	boolean isLogin = false;
	boolean out = false;

	@Override
	protected void onStop() {
		super.onStop();
		out = true;
		isLogin = isUserLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Coming back while logged out only re-reads the login state; coming back logged
				// in refreshes page 0's header and gold count. showNewItemSpot on page 0 runs on
				// every resume.
				if (!isLogin && out) {
					out = false;
					isLogin = isUserLogin();
				} else if (view_fliper != null
						&& view_fliper.getChildCount() > 1 && out) {
					out = false;
					((MyGoldViewNew) view_fliper.getChildAt(0))
							.initLoginOrNotHeadView();
					((MyGoldViewNew) view_fliper.getChildAt(0))
							.notifyGoldNumber();
				}
				((MyGoldViewNew) view_fliper.getChildAt(0)).showNewItemSpot();
			}
		});
	}

	/**
	 * When logged in, the application supplies id, name and photo through a callback, and the
	 * result is moved to the UI thread; when logged out, the login id is used with empty name and
	 * photo.
	 */
	private void initUserInfo() {
		if (ILoginService.getIntance().isUserLogin()) {
			((PublicApplication) getApplication())
					.getUserInfo(new IUserInfo() {

						@Override
						public void userInfo(final String userId,
								final String userName, final String photo) {
							System.err.println("initUserInfo 已登陆:"
									+ System.currentTimeMillis());
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									initChildView(userId, userName, photo);
								}
							});
						}
					});
		} else {
			System.err.println("initUserInfo 未登陆:"
					+ System.currentTimeMillis());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initChildView(ILoginService.getIntance().getLoginUserId(),
							"", "");
				}
			});
		}
	}

	private void initChildView(String userId, String userName, String photo) {
		// Static so other screens, such as RechargeActivity, can read the current user without a
		// reference to this activity.
		GoldMainActivity.userId = userId;
		GoldMainActivity.userName = userName;
		photoUrl = photo;
		System.err.println("点击金币时间0000：" + System.currentTimeMillis());
		((MyGoldViewNew) view_fliper.getChildAt(0)).excuteWebTask();
		System.err.println("点击金币时间1111：" + System.currentTimeMillis());
		// Page 2's gold refresh only runs for a logged-in user.
		if (isUserLogin())
			((GoldTransferView) view_fliper.getChildAt(2)).refreshGold();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.println("onNewIntent>>>>>>>>>>>>>>>>>>>>>>>");
		// A reused instance closes the drop-down, picks the page from the new intent and reloads
		// page 0 and page 2 under a loading dialog.
		inVisibleSelectView();
		dealWithMessage(intent);
		notifyChildView();
		super.onNewIntent(intent);
	}

	private void dealWithMessage(Intent intent) {
		// Example: imessage true with cashgold set shows an alert with that amount on page 0;
		// imessage true without cashgold opens page 1; no imessage flag opens page 0.
		boolean isMessage = intent.getBooleanExtra(IMESSAGE, false);
		String gold = intent.getStringExtra(CASHGOLD);
		if (isMessage) {
			if (!TextUtils.isEmpty(gold)) {
				ViewUtil.showMessageAlert(this, gold);
				showDisplayedChild(0);
			} else {
				showDisplayedChild(1);
			}
		} else {
			showDisplayedChild(0);
		}
	}

	/**
	 * 刷新视图
	 */
	private void notifyChildView() {
		// stopAnimation dismisses this dialog once taskNum drops to zero or below.
		ViewUtil.showProgressView(this, R.string.loading);
		((MyGoldViewNew) view_fliper.getChildAt(0)).notifyViewData();
		((GoldTransferView) view_fliper.getChildAt(2)).refreshGold();
	}

	/**
	 * 根据索引切换子视图
	 * 
	 * @param index
	 *            索引
	 */
	private void showDisplayedChild(int index) {
		tv_title.setText(strings.get(index));
		view_fliper.setDisplayedChild(index);
		// Hides the previous check mark before moving checkView, so one mark stays visible.
		checkView.setVisibility(View.INVISIBLE);
		checkView = views.get(index);
		checkView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Tapping the title bar toggles the drop-down; arrow image, menu and divider all follow
		// isSelect together.
		if (ll_title == v) {
			isSelect = !isSelect;
			iv_select.setImageResource(isSelect ? R.drawable.view_select_up
					: R.drawable.view_select_down);
			ll_view_select.setVisibility(isSelect ? View.VISIBLE : View.GONE);
			discoverPage.setVisibility(isSelect ? View.VISIBLE : View.GONE);
		} else if (rl_gold == v || rl_transfer == v || rl_acount == v) {
			inVisibleSelectView();
			// Each menu row carries its page index as its tag.
			switchChildView((Integer) v.getTag());
		}
	}

	/**
	 * 切换子视图并更新数据
	 * 
	 * @param index
	 */
	private void switchChildView(int index) {
		// Hides the soft keyboard from whichever view holds focus before switching pages.
		View view = getCurrentFocus();
		if (null != view) {
		    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		// Pages 1 and 2 need a login: when logged out, the login screen opens and the current page
		// stays; the login broadcast later rebuilds page 0.
		if (!isUserLogin() && index != 0) {
			Intent intent = new Intent(GoldMainActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Page 1 starts its network load before it is shown; after showing, page 0 gets
			// fromBack2Top and page 2's inputs are cleared.
			if (index == 1)
				((GoldAcountViewNew) view_fliper.getChildAt(1)).getNetDataNew(null);
			showDisplayedChild(index);
			if (index == 0) {
				((MyGoldViewNew) view_fliper.getChildAt(0)).fromBack2Top();
			} else if (index == 2) {
				((GoldTransferView) view_fliper.getChildAt(2)).clearValue();
			}
		}
	}

	/**
	 * 设置选中视图不可见
	 */
	private void inVisibleSelectView() {
		iv_select.setImageResource(R.drawable.view_select_down);
		ll_view_select.setVisibility(View.GONE);
		discoverPage.setVisibility(View.GONE);
		isSelect = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the drop-down first, then returns to page 0, and only from page 0 notifies
		// the application and leaves; returning true consumes the key in each case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSelect) {
				inVisibleSelectView();
			} else if (view_fliper.getDisplayedChild() != 0) {
				switchChildView(0);
			} else {
				((PublicApplication) getApplication()).notifyActivityCancel();
				finishGoldMain();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks for one running task and returns the class name of its base activity, or null when the
	 * list is null.
	 */
	private String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(
                        android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
		if(runningTaskInfos != null){
			ComponentName f = runningTaskInfos.get(0).baseActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}

	private void finishGoldMain() {
		// When opened from a notification, the named activity is started with clear-top and
		// new-task flags before this screen finishes.
		if (notify) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			// 不存当前activity而是启动一个Package中新的最上层Activity
			intent.setClassName(GoldMainActivity.this, getTopActivityName(GoldMainActivity.this));
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RechargeActivity returns 1 once a payment page was opened, so the pages are reloaded.
		if (resultCode == 1)
			notifyChildView();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Layout back button; follows the same three-step order as the back key.
	 */
	public void onBack(View v) {
		if (isSelect) {
			inVisibleSelectView();
		} else if (view_fliper.getDisplayedChild() != 0) {
			switchChildView(0);
		} else {
			((PublicApplication) getApplication()).notifyActivityCancel();
			finishGoldMain();
		}
	}

	/**
	 * 注册任务
	 * 
	 */
	public void registerTask() {
		// Counts pending loads for the shared loading dialog; example: two registerTask calls then
		// two stopAnimation calls keep it open after the first stop (count 1) and close it at the
		// second (count 0).
		taskNum++;
	}

	/**
	 * 加载页退出
	 * 
	 */
	public void stopAnimation() {
		if (--taskNum <= 0) {
			ViewUtil.dimissProgressView(GoldMainActivity.this);
		}
	}

	/**
	 * Clear-top reuses an existing instance, which then receives onNewIntent; new-task allows
	 * starting from a non-activity context.
	 */
	public static void startGoldApp(Context context) {
		Intent intent = new Intent(context, GoldMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering is wrapped so a failure is only printed and does not break destruction.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
