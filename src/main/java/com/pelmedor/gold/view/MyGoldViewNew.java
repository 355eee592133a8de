/*
 * Implements the "my gold" screen as a view with two tabs: an income ranking list and a grid of
 * ways to earn gold. It must be hosted in a GoldMainActivity, because every background job is cast
 * to that activity and queued through its excuteTask. clickRanking is the entry point for the
 * ranking tab: it fills the header with the logged-in user's summary or anonymous totals, then
 * shows cached ranking rows before fetching fresh pages from the gold service. The earn tab loads
 * its items once, merges them with local items and a database copy, and opens each item as a web
 * page or a local activity. The cash button first checks real-name certification, then checks the
 * bound bank accounts.
 */
package com.pelmedor.gold.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.exception.JHException;
import com.jh.paymentcomponent.manager.CheckBindPhoneStatusManager;
import com.jh.util.Base64Util;
import com.pelmedor.gold.BaseWebContentActivity;
import com.pelmedor.gold.EarnGoldMethodsActivity;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.RechargeActivityNew;
import com.pelmedor.gold.adapter.GoldEarnMethodsAdapter;
import com.pelmedor.gold.cash.AccountDTO;
import com.pelmedor.gold.cash.AccountsListInfoDTO;
import com.pelmedor.gold.cash.AcountSelectActivityNew;
import com.pelmedor.gold.cash.BundBankAccountActivity;
import com.pelmedor.gold.cash.CashTaskManager;
import com.pelmedor.gold.controller.IClickEarnItemCallBack;
import com.pelmedor.gold.controller.IGetEarnItemsCallBack;
import com.pelmedor.gold.controller.INotifyGoldMainCallBack;
import com.pelmedor.gold.controller.LocalAppManager;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.db.GoldEarnMethodDBHelper;
import com.pelmedor.gold.db.RankDao;
import com.pelmedor.gold.db.model.AnonymousBalance;
import com.pelmedor.gold.dto.AccountSummaryDTO;
import com.pelmedor.gold.dto.DynamicDTO;
import com.pelmedor.gold.dto.GoldItem;
import com.pelmedor.gold.dto.GoldNumberResDTO;
import com.pelmedor.gold.dto.GoldSummaryDTO;
import com.pelmedor.gold.dto.GoldTuple;
import com.pelmedor.gold.dto.GoldTupleDTO;
import com.pelmedor.gold.dto.UserIncomeDTO;
import com.pelmedor.gold.hey.HeyDialog;
import com.pelmedor.gold.hey.IClickHeyDialogCallBack;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.task.GetEarnItemsTask;
import com.pelmedor.gold.task.RefreshMainGoldNumberTask;
import com.pelmedor.gold.task.WapPersonalCertificationTask;
import com.pelmedor.gold.util.EditUtil;
import com.jh.contact.util.NetUtils;
import com.pelmedor.gold.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的金币视图类
 */
public class MyGoldViewNew extends LinearLayout implements View.OnClickListener {
	/**
	 * Root of the inflated user_info_view_new layout; every findViewById in findViewId runs
	 * against it.
	 */
	private View view;
	private Context context;
	private LinearLayout ll_acount_title;

	/**用于缓存排行数据**/
	private RankDao rankDao;

	/**
	 * Created in initData as a GoldService, which is why InitAnonymousGold can safely downcast it
	 * to call getAnonymousGold.
	 */
	private IGoldRequestServer goldService;

	/**
	 * Page counter for the ranking list. InitIncomeTask requests offset index * 30 and increments
	 * it only after a non-empty page. Page 0 is the page that clears the rows and refreshes the
	 * cache.
	 */
	private int index = 0;

	/* 头像 */
	private ImageView iv_userphoto;
	/* 用户名，金币和排名 */
	private TextView tv_username, tv_balance, tv_rank, tv_usernum;
	private TextView tv_todayincome, tv_obtain_gold;
	/* 全球赚取金币和赚取金币的用户数 */
	private TextView tv_globaincome;
	/* 充值和提现按钮 */
	private Button bt_recharge, bt_cash;
	/* 动态内容 */
	private TextView tv_marquee;
	private RelativeLayout addid_userself_line;
	/* 当前用户的排名、名字、金币数、状态 */
	private TextView tv_owner_pos, tv_owner_name, tv_owner_golds;
	private ImageView iv_owner_state;
	/* 排行榜ListView */
	private ListView lv_acount;

	/**
	 * Backing rows for simpleAdapter. notifyListView only appends to it; the only clear happens in
	 * InitIncomeTask when the first page arrives.
	 */
	private ArrayList<HashMap<String, Object>> maps;
	/* ListView数据适配器 */
	private SimpleAdapter simpleAdapter;
	/* 排行榜、任务 */
	private LinearLayout ll_income, addid_ll_income;

	private RelativeLayout rl_reload;
	private RelativeLayout rl_reload_earn;

	/* 待冻结金币 */
	private TextView tv_cash_freeze;
	/**
	 * Frozen (pending cash-out) gold from the last InitUserInfoTask. notifyGoldNumber adds it to
	 * the refreshed balance so both paths show the same total. It stays 0 until the summary has
	 * loaded once.
	 */
	private long mFreezCnt;

	/* 上升，下降，持平箭头 */
	private int[] images = { R.drawable.acount_down, R.drawable.acount_h,
			R.drawable.acount_up };
	/**
	 * Only this header is ever shown; initLoginOrNotHeadView always hides the not-logged-in header
	 * and switches only the user's own ranking row by login state.
	 */
	private RelativeLayout addid_islogin_rl;
	private RelativeLayout addid_isnotlogin_rl;
	/* 提现的页面 跳转认证的url */
	private static final String CERTIFICATION_URL = AddressConfig
			.getInstance().getAddress("CssAddress")
			+ "WapPersonalCertification/Wap_Start.htm?userId=";
	/** 实名认证认证通过 4 */
	private static final int CODE_PASS = 4;
	// 显示页签
	private TipRadioButtonLayout mygoldview_radio_layout;
	private LinearLayout mygoldview_ll_rank, mygoldview_ll_earn;

	// 赚金币相关
	private GridView earn_methods_gold_gv;
	private GoldEarnMethodsAdapter adapter;
	/**
	 * Earn items shown in the grid. It is replaced by the server list or the database list, and
	 * local items are appended to it in initAdapter.
	 */
	private List<GoldTupleDTO> data;
	/**
	 * Created once by clickEarn; while it is non-null, later earn-tab clicks do not reload. The
	 * reload panel re-queues this same instance.
	 */
	private GetEarnItemsTask task;
	
	// 红点
	private ImageView iv_gold_has_new_items;

	/**
	 * Handles no messages. It is used only to post the delayed login prompt in initAdapter on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};

	/**
	 * Reads login state afresh each time rather than caching it, so the header and button handlers
	 * follow logins that happen on other screens.
	 */
	private boolean isUserLogin() {
		return ILoginService.getIntance().isUserLogin();
	}

	/**
	 * Both constructors build the same view tree through initView. The AttributeSet constructor
	 * passes only the context to the superclass.
	 */
	public MyGoldViewNew(Context context) {
		super(context);
		initView(context);
	}

	public MyGoldViewNew(Context context, AttributeSet attr) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		rankDao = new RankDao(context);
		// Inflates without a parent and then adds the result as this layout's only child, so the
		// XML root sits inside this LinearLayout.
		view = inflate(context, R.layout.user_info_view_new, null);
		addView(view);
		mygoldview_radio_layout = (TipRadioButtonLayout) view
				.findViewById(R.id.mygoldview_radio_layout);
		mygoldview_radio_layout.setLeftText("收益排行");
		mygoldview_radio_layout.setLeftTipVisibility(View.GONE);
		mygoldview_radio_layout.setRightText("赚金币");
		// The tab listeners refer to mygoldview_ll_earn and mygoldview_ll_rank, which are assigned
		// just below. This works because the callbacks run only on a later tap.
		mygoldview_radio_layout
				.setOnClickRadioListener(new TipRadioButtonLayout.OnClickRadioListener() {

					@Override
					public void onClickRightEvent() {
						mygoldview_ll_earn.setVisibility(View.VISIBLE);
						mygoldview_ll_rank.setVisibility(View.GONE);
						clickEarn();
					}

					@Override
					public void onClickLeftEvent() {
						mygoldview_ll_earn.setVisibility(View.GONE);
						mygoldview_ll_rank.setVisibility(View.VISIBLE);
					}
				});
		mygoldview_ll_rank = (LinearLayout) view
				.findViewById(R.id.mygoldview_ll_rank);
		mygoldview_ll_earn = (LinearLayout) view
				.findViewById(R.id.mygoldview_ll_earn);
		earn_methods_gold_gv = (GridView) view
				.findViewById(R.id.earn_methods_gold_gv);
		lv_acount = (ListView) view.findViewById(R.id.lv_acount);
		View headView = inflate(context, R.layout.ranking_head_view, null);
		lv_acount.addHeaderView(headView);
		findHeadView(headView);
		rl_reload = (RelativeLayout) view.findViewById(R.id.rl_reload);
		rl_reload_earn = (RelativeLayout) view.findViewById(R.id.rl_reload_earn);
		// The order matters. findHeadView and findViewId must both run before
		// initLoginOrNotHeadView, which touches views from the list header and from the main
		// layout. initData must run last because it uses lv_acount, tv_obtain_gold and
		// iv_userphoto.
		findViewId();
		initLoginOrNotHeadView();
		addid_ll_income.setOnClickListener(this);
		ll_income.setOnClickListener(this);
		bt_recharge.setOnClickListener(this);
		bt_cash.setOnClickListener(this);
		tv_obtain_gold.setOnClickListener(this);
		initData();
	}

	private void findHeadView(View view) {
		addid_userself_line = (RelativeLayout) view.findViewById(R.id.addid_userself_line);
		tv_owner_pos = (TextView) view.findViewById(R.id.tv_owner_pos);
		tv_owner_name = (TextView) view.findViewById(R.id.tv_owner_name);
		tv_owner_golds = (TextView) view.findViewById(R.id.tv_owner_golds);
		iv_owner_state = (ImageView) view.findViewById(R.id.iv_owner_state);
	}

	public void initLoginOrNotHeadView() {
		// The user's own ranking row in the list header appears only when logged in; anonymous
		// users see the ranking without a personal line.
		if (isUserLogin()) {
			addid_userself_line.setVisibility(View.VISIBLE);
		} else {
			addid_userself_line.setVisibility(View.GONE);
		}
		addid_islogin_rl.setVisibility(View.VISIBLE);
		addid_isnotlogin_rl.setVisibility(View.GONE);
	}

	private void findViewId() {
		
		iv_userphoto = (ImageView) view.findViewById(R.id.iv_user_header);
		tv_username = (TextView) view.findViewById(R.id.tv_user_name);
		tv_balance = (TextView) view.findViewById(R.id.tv_user_golds);
		tv_rank = (TextView) view.findViewById(R.id.tv_user_grade);
		tv_todayincome = (TextView) view.findViewById(R.id.tv_todayincome);
		bt_recharge = (Button) view.findViewById(R.id.bt_chongzhi);
		bt_cash = (Button) view.findViewById(R.id.bt_tixian);
		tv_marquee = (TextView) view.findViewById(R.id.tv_marquee);
		tv_obtain_gold = (TextView) view.findViewById(R.id.tv_obtain_gold);
		tv_globaincome = (TextView) view.findViewById(R.id.tv_globaincome);
		ll_acount_title = (LinearLayout) view
				.findViewById(R.id.ll_acount_title);
		tv_usernum = (TextView) view.findViewById(R.id.tv_usernum);
		tv_cash_freeze = (TextView) view.findViewById(R.id.tv_cash_freeze);
		addid_islogin_rl = (RelativeLayout) view
				.findViewById(R.id.addid_islogin_rl);
		addid_isnotlogin_rl = (RelativeLayout) view
				.findViewById(R.id.addid_isnotlogin_rl);
		addid_ll_income = (LinearLayout) view
				.findViewById(R.id.addid_ll_income);
		ll_income = (LinearLayout) view.findViewById(R.id.ll_income);
		iv_gold_has_new_items = (ImageView) view.findViewById(R.id.iv_gold_has_new_items);
	}

	private void initData() {
		goldService = new GoldService();
		maps = new ArrayList<HashMap<String, Object>>();
		tv_obtain_gold.setText(Html.fromHtml("<u>"
				+ context.getString(R.string.make_gold) + ">></u>"));
		simpleAdapter = new SimpleAdapter(context, maps,
				R.layout.totalincome_item_view, new String[] { "grade", "name",
						"acount", "state" }, new int[] { R.id.tv_acount_pos,
						R.id.tv_acount_name, R.id.tv_acount_golds,
						R.id.iv_acount_state });
		lv_acount.setAdapter(simpleAdapter);
		iv_userphoto.setImageResource(R.drawable.user_header_image);
		showNewItemSpot();
	}

	/**
	 * 显示和隐藏obtain gold 处的小红点
	 */
	public void showNewItemSpot() {
		// The adapter exists only after the earn tab has loaded once, so before that only the tab
		// dot is updated.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The red dot on the earn tab is visible exactly when the manager reports at least one
		// unused earn item. A null or empty list hides it.
		if (NewEarnGoldMethodMessageManager.getManager(context).getNoUserEarns() != null 
				&& NewEarnGoldMethodMessageManager.getManager(context).getNoUserEarns().size() > 0) {
			mygoldview_radio_layout.setRightTipVisibility(View.VISIBLE);
		}else {
			mygoldview_radio_layout.setRightTipVisibility(View.GONE);
		}
	}

	public void excuteWebTask() {
		clickRanking();
	}

	/**
	 * 点击收益排行
	 */
	public void clickRanking() {
		// The name prefers GoldMainActivity.userName and falls back to the login service. The
		// cached ranking load is queued for logged-in and anonymous users alike.
		initLoginOrNotHeadView();
		if (isUserLogin()) {
			if (!TextUtils.isEmpty(GoldMainActivity.userName)) {
				tv_username.setText(GoldMainActivity.userName);
				tv_owner_name.setText(GoldMainActivity.userName);
			} else {
				String username = ILoginService.getIntance().getLoginUserName();
				tv_username.setText(username);
				tv_owner_name.setText(username);
			}
			// 下载头像并获取用户信息
			excuteTask(new InitPhotoTask());
			// Queued after the photo task, so the avatar download and the account summary run as
			// separate jobs.
			notifyViewData();
		} else {
			tv_username.setText("请登录");
			// 得到匿名的金币
			excuteTask(new InitAnonymousGold());

		}
		/*** 从缓存中初始化排行榜 **/
		excuteTask(new InitCacheTask());
	}

	/**
	 * Casts the context to GoldMainActivity. Hosting this view in any other activity fails here
	 * with a ClassCastException.
	 */
	private void excuteTask(BaseTask task) {
		((GoldMainActivity) context).excuteTask(task);
	}

	/**
	 * 开启后台任务获取用户的金币数和排名等
	 */
	public void notifyViewData() {
		excuteTask(new InitUserInfoTask());
	}

	/**
	 * 开启后台任务刷新用户的金币数和今日收益
	 */
	public void notifyGoldNumber() {
		// Refreshes only the balance and today's income. Balances of 100000 or more are shown in
		// ten-thousands with integer division: 123456 plus 0 frozen becomes 12 and is shown as the
		// formatted 12 followed by 万+. A balance of 99999 is shown in full.
		RefreshMainGoldNumberTask task = new RefreshMainGoldNumberTask();
		task.setCallBack(new INotifyGoldMainCallBack() {
			@Override
			public void notifyGoldNumber(GoldNumberResDTO goldBalance) {
				// A response without data leaves the header untouched.
				GoldItem goldItem = goldBalance.getData();
				if (goldItem != null) {
					// balance未冻结
					long balance = goldItem.getM_Item1();
					// 加上冻结的金币
					balance += mFreezCnt;
					// Today's income is printed raw, without goldFormat, unlike the balance.
					long todayIncome = goldItem.getM_Item2();
					// Compares the sum of free and frozen gold, so the threshold applies to the
					// same total InitUserInfoTask displays.
					if (balance < 100000) {
						String bal = EditUtil.goldFormat("" + balance);
						tv_balance.setText(bal);
					} else {
						String bal = EditUtil.goldFormat("" + balance / 10000);
						tv_balance.setText(bal + "万+");
					}
					tv_todayincome.setText(todayIncome + "");
				}
			}
		});
		((GoldMainActivity) context).excuteTask(task);
	}

	/**
	 * Dispatches by view identity. Recharge, cash and obtain-gold all send anonymous users to
	 * login first.
	 */
	@Override
	public void onClick(View v) {
		if (bt_recharge == v) {
			if (!isUserLogin()) {
				gotoLogin();
			} else {
				startNewActivity(RechargeActivityNew.class, true);
			}
		} else if (bt_cash == v) {
			if (!isUserLogin()) {
				gotoLogin();
			} else {

				// The button stays disabled until the certification callback re-enables it, which
				// keeps repeated taps from queuing several checks.
				bt_cash.setEnabled(false);
				// 进行认证校验
				checkPersonalCertification();
				// The progress view is shown after the task is queued and dismissed in the
				// certification callback.
				ViewUtil.showProgressView(context, R.string.loading);
			}

		} else if (tv_obtain_gold == v) {
			// 获取金币
			if (!isUserLogin()) {
				gotoLogin();
			} else {
				startNewActivity(EarnGoldMethodsActivity.class, false);
			}
		} else if (addid_ll_income == v) {
			// The not-logged-in income header always leads to login.
			gotoLogin();
		} else if (ll_income == v) {
			// For a logged-in user a tap on the income header does nothing.
			if (!isUserLogin()) {
				gotoLogin();
			}
		}
	}

	/**
	 * 校验实名认证
	 */
	private void checkPersonalCertification() {
		((GoldMainActivity) context)
				.excuteTask(new WapPersonalCertificationTask(context,
						new WapPersonalCertificationTask.IPersonalCertificationCallback() {

							@Override
							public void personalCertification(int backCode) {
								// Re-enabled and the progress view dismissed before branching, so
								// both outcomes leave the button usable.
								bt_cash.setEnabled(true);
								ViewUtil.dimissProgressView(context);
								if (CODE_PASS == backCode) {
									/* 认证通过，检查绑定的提现账号 */
									checkUserBundAccounts();
								} else {
									createPersonalCertificationDialog().show();
								}
							}
						}));
	}

	/**
	 * h5页面启动浏览器
	 */
	private void startBrowser(String url) {
		// Opens the URL with the generic VIEW action, so whichever browser handles it is launched.
		// Empty URLs are ignored.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			context.startActivity(intent);
		}
	}

	/**
	 * 个人认证消息框
	 */
	private AlertDialog createPersonalCertificationDialog() {
		// The positive button appends the Base64 encoding of the login user id's bytes to the
		// certification page address after userId= and opens it in a browser. The negative button
		// only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("实名认证消息");
		builder.setMessage("您当前的操作需要先进行实名认证");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startBrowser(CERTIFICATION_URL
						+ Base64Util.encode(ILoginService.getIntance()
								.getLoginUserId().getBytes()));
			}
		});
		return builder.create();
	}

	/**
	 * Launches the shared login screen; the result is not awaited, and the screen refreshes on
	 * later calls.
	 */
	private void gotoLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 开启任务获取可用的赚取金币的方式
	 */
	private void clickEarn() {
		// Runs only on the first earn-tab click. Retries go through the reload panel in
		// initAdapter, not through this method.
		if (task == null) {
			task = new GetEarnItemsTask(context);
			task.setCallBack(new IGetEarnItemsCallBack() {
				@Override
				public void initItemsData(GoldTuple goldTuple) {
					// 服务器返回的赚金币方式与本地的合并后存入数据库，并在赚金币页面显示
					data = goldTuple.getData();
					initAdapter(task);
				}

				@Override
				public void getItemsFail() {
					// On failure any earlier list is kept. Otherwise an empty list leads
					// initAdapter to the database fallback.
					if (data == null) {
						data = new ArrayList<GoldTupleDTO>();
					}
					initAdapter(task);
				}

			});
			excuteTask(task);
		}
	}

	/**
	 * Fresh server data is extended with local items and written to the database. Empty or missing
	 * data is replaced by the stored items. For example, 5 server items plus 2 local items store
	 * and show 7, while a failed request with 3 stored items shows those 3.
	 */
	private void initAdapter(final GetEarnItemsTask task) {
		//添加本地的赚金币方式到数据后
		if (null != data && data.size() > 0) {
			// Local items are appended only when the server returned something, so an offline
			// start shows only what was stored earlier.
			List<GoldTupleDTO> localData = LocalAppManager.getUserEarnMethodItems();
			data.addAll(localData);
			// 将data中信息存入数据库
			GoldEarnMethodDBHelper.getInstance().insertItems(data);
		}else {
			data = GoldEarnMethodDBHelper.getInstance().getAllWebApp();
		}
		// An empty result even after the database fallback shows the reload panel. A tap re-queues
		// the same task through BaseCollectActivity, which again assumes the host activity's type.
		if (null == data || data.size() == 0) {
			rl_reload_earn.setVisibility(View.VISIBLE);
			earn_methods_gold_gv.setVisibility(View.GONE);
			rl_reload_earn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseCollectActivity) context).excuteTask(task);
				}
			});
		} else {
			earn_methods_gold_gv.setVisibility(View.VISIBLE);
			rl_reload_earn.setVisibility(View.GONE);
			adapter = new GoldEarnMethodsAdapter(data, context);
			adapter.setCallBack(new IClickEarnItemCallBack() {
				@Override
				public void doClickTask(String url, String name, String code) {
					// 已登录则跳转，否则去登录
					if (ILoginService.getIntance().isUserLogin()) {
						initClickTask(url, name, code);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			earn_methods_gold_gv.setAdapter(adapter);
			if (!ILoginService.getIntance().isUserLogin()) {
				// After one second an anonymous user with a network connection gets the login
				// prompt dialog. The connection is checked when the delay ends, not when it is
				// posted.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (NetUtils.isNetworkConnected(context)) {
							showHeyDialog();
						}
					}
				}, 1000);
			}
		}
	}

	/**
	 * The dialog's only action leads to the login screen.
	 */
	private void showHeyDialog() {
		HeyDialog heyDialog = new HeyDialog(context);
		heyDialog.setCallBack(new IClickHeyDialogCallBack() {
			@Override
			public void gotoLoginTask() {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
		heyDialog.showHeyDialog();
	}

	/**
	 * An item with a URL opens as a web page. An item without one is treated as a local activity
	 * whose class name is the item name.
	 */
	private void initClickTask(String url, String name, String code) {
		if (!TextUtils.isEmpty(url)) {
			startIUAppActivity(url, name, code);
		} else {
			startUserAppActivity(name);
		}
	}

	/** 启动IUApp界面 */
	private void startIUAppActivity(final String url, final String name,
			final String code) {
		// Lottery items (code matched ignoring case) first require a bound phone or email. Only
		// the gotoIUApp callback opens the page; the bind success and failure callbacks do nothing
		// here.
		if (code != null && code.equalsIgnoreCase("LotteryInfo")) {
			new CheckBindPhoneStatusManager(context,
					new CheckBindPhoneStatusManager.ICheckHasBindPhoneCallback() {

						@Override
						public void gotoIUApp() {
							startActivity(url, name, code);
						}

						@Override
						public void bindResSuccess() {
						}

						@Override
						public void bindFail() {

						}
					})
					.checkPhoneOrEmailStatus(
							"好运来幸运用户需要进行金币支付，为了您的账户安全，请先绑定手机号");
		} else {
			startActivity(url, name, code);
		}
	}

	/**
	 * Always appends ?appId= to the item URL. Lottery pages also get the current session id and
	 * the telephony device id, and are flagged with from=fromLottery. The final URL, name and code
	 * travel as extras to BaseWebContentActivity.
	 */
	private void startActivity(String url, String name, String code) {
		Intent intent = new Intent(context, BaseWebContentActivity.class);
		String redirectUrl = url + "?appId="
				+ AppSystem.getInstance().getAppId();
		if (code != null && code.equalsIgnoreCase("LotteryInfo")) {
			// getDeviceId goes through TelephonyManager, so this branch relies on the phone-state
			// permission being granted.
			redirectUrl = redirectUrl + "&sessionId="
					+ ContextDTO.getCurrentSessionId()
					+ "&deviceId="
					+ ((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getDeviceId();
			intent.putExtra("from", "fromLottery");
		}
		intent.putExtra("url", redirectUrl);
		intent.putExtra("name", name);
		intent.putExtra("code", code);
		context.startActivity(intent);
	}

	/** 按类名启动本地界面 */
	private void startUserAppActivity(String tagID) {
		// The name must be a full class name resolvable in this app's package context; an empty
		// name launches nothing.
		if (!TextUtils.isEmpty(tagID)) {
			String className = tagID;
			Intent intent = new Intent();
			intent.setClassName(context, className);
			context.startActivity(intent);
		}
	}

	/**
	 * 启动界面 并判断是否需要重新加载数据
	 */
	public void startNewActivity(Class<?> clazz, boolean isRech) {
		// Request code 1 is used only when isRech is true (recharge), so GoldMainActivity can
		// reload after the result comes back. Other screens start without a result.
		Intent i = new Intent(context, clazz);
		if (isRech) {
			((GoldMainActivity) context).startActivityForResult(i, 1);
		} else {
			context.startActivity(i);
		}
	}

	/**
	 * 飘到顶部
	 */
	public void fromBack2Top() {
		// Position 0 is the header view added in initView, so this scrolls to the very top.
		lv_acount.setSelection(0);
	}

	/**
	 * 
	 * 方法描述：加载排行榜信息或者缓存信息 <br>
	 * 
	 * @param result 排行数据
	 */
	private void notifyListView(List<UserIncomeDTO> result) {
		// A null list is treated as empty, which shows the reload panel below.
		if (null == result) {
			result = new ArrayList<UserIncomeDTO>();

		}
		// Rows are appended to maps, so the caller clears maps when a list should be replaced
		// rather than extended.
		for (int i = 0; i < result.size(); i++) {
			UserIncomeDTO incomeDTO = result.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("grade", incomeDTO.getRank());
			map.put("name", EditUtil.nameFormat(incomeDTO.getUserName()));
			long income = incomeDTO.getTotalIncome();
			map.put("acount", EditUtil.goldFormat("" + income));
			// The trend must be -1, 0 or 1 to index the three arrows: -1 picks the down arrow, 0
			// the flat one and 1 the up one. Any other value throws
			// ArrayIndexOutOfBoundsException.
			map.put("state", images[incomeDTO.getRankTrend() + 1]);
			maps.add(map);
		}
		simpleAdapter.notifyDataSetChanged();

		// The check uses only this batch's size. An empty batch hides the list and shows the
		// reload panel even if earlier rows are still in maps. Tapping the panel shows progress
		// and reruns clickRanking.
		if (result.size() == 0) {
			rl_reload.setVisibility(View.VISIBLE);
			lv_acount.setVisibility(View.GONE);
			rl_reload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.showProgressView(context, R.string.loading);
					clickRanking();
				}
			});
		} else {
			lv_acount.setVisibility(View.VISIBLE);
			rl_reload.setVisibility(View.GONE);
		}
	}

	/**
	 * 开启后台任务获取银行卡列表
	 */
	private void checkUserBundAccounts() {
		// With no bound accounts the user is sent to bind one. Otherwise the whole DTO is passed
		// as the bankinfo extra to the account chooser. A null DTO only shows a toast.
		CashTaskManager.getInstance((GoldMainActivity) context)
				.execGetBundAccountsTask(
						CashTaskManager
								.getInstance((GoldMainActivity) context).new GetBundBankAccountsTask(
										new CashTaskManager.IGetBundBankAccountsCallBack() {
											@Override
											public void doTaskWithAccountsList(
													AccountsListInfoDTO dto) {
												bt_cash.setEnabled(true);
												if (dto != null) {
													List<AccountDTO> data = dto
															.getData();
													if (data == null
															|| data.size() <= 0) {
														startNewActivity(
																BundBankAccountActivity.class,
																false);
													} else {
														Intent intent = new Intent(
																context,
																AcountSelectActivityNew.class);
														intent.putExtra(
																"bankinfo", dto);
														context.startActivity(intent);
													}
												} else {
													BaseToastV
															.getInstance(
																	context)
															.showToastShort(
																	"提现账号获取失败");
												}
											}
										}));

	}

	/**
	 * 获取用户的排名、最近排行数据等
	 */
	class InitIncomeTask extends BaseTask {
		/**
		 * Holds this page's rows from the background step until success or fail reads them on the
		 * UI side.
		 */
		private List<UserIncomeDTO> incomeDTOs;

		@Override
		public void doTask() throws JHException {
			if (!NetUtils.isNetworkConnected(context)) {
				throw new JHException("net do not work!!!");
			}
			((GoldMainActivity) context).registerTask();
			// Requests 30 rows starting at index * 30, so page 0 covers offsets 0 to 29 and page 1
			// starts at 30. Offline runs fail before the request.
			incomeDTOs = goldService.getUserRankInfos(30, index * 30);
		}

		@Override
		public void fail(String errorMessage) {
			((GoldMainActivity) context).stopAnimation();
			if (incomeDTOs != null && incomeDTOs.size() != 0) {
				((GoldMainActivity) context)
						.showToast(R.string.shouyipaihang_loadfail);
			} else {
				((GoldMainActivity) context).stopAnimation();
			}
		}

		@Override
		public void success() {
			if (incomeDTOs != null && incomeDTOs.size() != 0) {
				// The post-increment tests the old value. Only the first non-empty page clears the
				// rows shown from the cache and replaces the database cache with these results.
				// Because index is not reset in this class, a later run requests the following
				// page and appends it.
				if (index++ == 0) {
					maps.clear();
					excuteTask(new CacheTask(incomeDTOs));
				}

				notifyListView(incomeDTOs);
				((GoldMainActivity) context).stopAnimation();
			} else {
				((GoldMainActivity) context).stopAnimation();
			}
		}
	}

	/**
	 * 
	 * 类名称：CacheTask <br>
	 * 类描述：缓存收益排行信息 <br>
	 * 
	 */
	class CacheTask extends BaseTask {
		/**
		 * The list to persist is handed over at construction, which lets it be written off the UI
		 * thread.
		 */
		private List<UserIncomeDTO> IncomeDTOs;

		/**
		 * Keeps the reference given, so the first-page list from InitIncomeTask is what gets
		 * written.
		 */
		CacheTask(List<UserIncomeDTO> IncomeDTOs) {
			this.IncomeDTOs = IncomeDTOs;
		}

		@Override
		public void doTask() throws JHException {
			// The old cache is cleared before the batch insert, so the database holds only the
			// latest first page.
			rankDao.cleardb();
			rankDao.add4Batch(IncomeDTOs);
		}
	}

	/**
	 * 
	 * 类名称：InitCacheTask <br>
	 * 类描述：获取缓存的收益排行信息 <br>
	 * 
	 */
	class InitCacheTask extends BaseTask {

		/**
		 * Cached rows from the database, shown while the network request is still running.
		 */
		private List<UserIncomeDTO> incomeDTOs;

		@Override
		public void doTask() throws JHException {
			incomeDTOs = rankDao.getListInfo();
			if (null == incomeDTOs || incomeDTOs.size() == 0) {
				// An empty cache is reported through fail with this marker, which fail uses to
				// tell a missing cache from other errors.
				throw new JHException("localnodata");
			}

		}

		@Override
		public void fail(String errorMessage) {
			if ("localnodata".equalsIgnoreCase(errorMessage)) {
				ViewUtil.showProgressView(context, R.string.loading);
			}
            excuteTask(new InitIncomeTask());
			// The network request is queued before the cached rows are drawn. With no cache this
			// passes null, and notifyListView shows the reload panel until the fresh page arrives.
			notifyListView(incomeDTOs);
		}

		@Override
		public void success() {
            excuteTask(new InitIncomeTask());
			notifyListView(incomeDTOs);
		}

	}

	/**
	 * 获取用户账户概要和动态信息
	 */
	class InitUserInfoTask extends BaseTask {

		/**
		 * Filled by doTask from one summary response: account holds the balance and rank, and
		 * dynamicDTOs holds the keyed global and personal figures.
		 */
		private AccountSummaryDTO account;
		private List<DynamicDTO> dynamicDTOs;
		private GoldSummaryDTO summaryDTO;

		@Override
		public void doTask() throws JHException {
			((GoldMainActivity) context).registerTask();
			// The id from GoldMainActivity is preferred; an empty one falls back to the login
			// service.
			String id = GoldMainActivity.userId;
			if (TextUtils.isEmpty(id)) {
				id = ILoginService.getIntance().getLoginUserId();
			}
			summaryDTO = goldService.getGoldSummary(id);
			account = summaryDTO.getData();
			dynamicDTOs = summaryDTO.getExtBag();
		}

		@Override
		public void fail(String errorMessage) {
			((GoldMainActivity) context).stopAnimation();
			((GoldMainActivity) context).showToast(R.string.account_load_fail);
		}

		@Override
		public void success() {
			rl_reload.setVisibility(View.GONE);
			if (null != account && isUserLogin()) {
				long freezCnt = account.getFreezedCount();
				mFreezCnt = freezCnt;
				long balance = account.getBalance() + freezCnt;
				String bal;
				if (balance < 100000) {
					bal = EditUtil.goldFormat(balance + "");
					tv_balance.setText(bal);
				} else {
					bal = EditUtil.goldFormat("" + balance / 10000);
					tv_balance.setText(bal + "万+");
				}
				long rank = account.getIncomeRank();
				tv_owner_pos.setText(rank + "");
				if (rank < 1000) {
					tv_rank.setText("我的排名   " + rank);
				} else {
					tv_rank.setText("我的排名  999+");
				}
				bal = EditUtil.goldFormat(freezCnt + "");
				if ("0".equals(bal)) {
					tv_cash_freeze.setVisibility(View.GONE);
					tv_cash_freeze.setText("");
				} else {
					tv_cash_freeze.setVisibility(View.VISIBLE);
					tv_cash_freeze.setText("提现冻结:" + bal + " 金币");
				}
			}
			ll_acount_title.setVisibility(View.VISIBLE);
			// Each key updates one view and unknown keys are skipped. Every value except Dynamic
			// is cast to Double. The loop runs even when account is null or the user has logged
			// out.
			for (DynamicDTO dynamic : dynamicDTOs) {
				String key = dynamic.getKey();
				if ("TotalGold".equals(key)) {
					// Totals above 10000 are shown in ten-thousands with integer division: 25000
					// shows as 2万+, while exactly 10000 is shown in full.
					int income = ((Double) dynamic.getValue()).intValue();
					if (income > 10000) {
						tv_globaincome.setText("，共赚得金币数 " + income / 10000
								+ "万+");
					} else {
						tv_globaincome.setText("，共赚得金币数 " + income);
					}

				} else if ("TotalUser".equals(key)) {
					int usernum = ((Double) dynamic.getValue()).intValue();
					if (usernum > 10000) {
						tv_usernum.setText("累计用户数" + usernum / 10000 + "万+");
					} else {
						tv_usernum.setText("累计用户数 " + usernum);
					}
				} else if ("TodayIncome".equals(key)) {
					if (isUserLogin()) {
						Double todayIncome = (Double) dynamic.getValue();
						String income = EditUtil.goldFormat(todayIncome + "");
						tv_todayincome.setText(income + "");
					}
				} else if ("Dynamic".equals(key)) {
					String dynamics = dynamic.getValue().toString();
					tv_marquee.setText(EditUtil.marqueeFormat(dynamics));
					tv_marquee.setSelected(true);
				} else if ("YestodayIncome".equals(key)) {
					Double ownerIncome = (Double) dynamic.getValue();
					String income = EditUtil.goldFormat(ownerIncome + "");
					tv_owner_golds.setText(income + "");
				} else if ("YestodayIncomeTrend".equals(key)) {
					int state = ((Double) dynamic.getValue()).intValue();
					// Uses the same -1, 0, 1 mapping to the arrow images as the ranking rows.
					iv_owner_state.setBackgroundResource(images[state + 1]);
				}
			}
			((GoldMainActivity) context).stopAnimation();

		}

	}

	/**
	 * 初始化用户头像任务
	 */
	class InitPhotoTask extends BaseTask {
		/**
		 * Downloaded in the background and applied only on success. A null bitmap leaves the
		 * default avatar set in initData.
		 */
		private Bitmap bm;

		@Override
		public void doTask() throws JHException {
			try {
				// Wraps IOException in JHException so the task framework routes it to fail, which
				// keeps the current image.
				bm = NetUtils.downloadFile(GoldMainActivity.photoUrl);
			} catch (IOException e) {
				e.printStackTrace();
				throw new JHException(e);
			}
		}

		@Override
		public void fail(String errorMessage) {
		}

		@Override
		public void success() {
			if (null != bm) {
				iv_userphoto.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Loads the anonymous user's accumulated gold and the global totals. The marquee always shows
	 * the register-and-login prompt, with the server's first dynamic text appended when there is
	 * one.
	 */
	class InitAnonymousGold extends BaseTask {
		String dynamicString = "  注册账号并登录，立即领取您累积的金币，还有更多金币玩法等您来！";
		AnonymousBalance result;

		public InitAnonymousGold() {
		}

		@Override
		public void doTask() throws JHException {
			if (!NetUtils.isNetworkConnected(context)) {
				throw new JHException("net do not work!!!");
			}
			((GoldMainActivity) context).registerTask();
			// Uses the login service's user id even though no user is logged in on this path.
			result = ((GoldService) goldService)
					.getAnonymousGold(ILoginService.getIntance().getLoginUserId());
		}

		/**
		 * The data array must have exactly four entries, in the order documented below, before any
		 * header figure is updated. The prompt's dynamic part passes through marqueeFormat once
		 * when appended and again with the whole string.
		 */
		@Override
		public void success() {
			super.success();
			((GoldMainActivity) context).stopAnimation();
			if (result != null) {
				// balance[0]当前账户余额
				// balance[1]当天的收益
				// balance[2]累计用户数
				// balance[3]累积获得金币数
				int[] balance = result.getData();
				List<DynamicDTO> dynamicDTOs = result.getExtBag();
				if (null != dynamicDTOs && dynamicDTOs.size() > 0 && null != dynamicDTOs.get(0)) {
					DynamicDTO dynamicDTO = dynamicDTOs.get(0);
					if (null != dynamicDTO.getValue()) {
						String dynamic = dynamicDTOs.get(0).getValue().toString();
						dynamicString = dynamicString + EditUtil.marqueeFormat(dynamic);
					}
				}
				tv_marquee.setText(EditUtil.marqueeFormat(dynamicString));
				tv_marquee.setSelected(true);
				if (balance != null && balance.length == 4) {
					ll_acount_title.setVisibility(View.VISIBLE);
					if (balance[0] < 100000) {
						String bal = EditUtil.goldFormat("" + balance[0]);
						tv_balance.setText(bal);
					} else {
						String bal = EditUtil.goldFormat("" + balance[0] / 10000);
						tv_balance.setText(bal + "万+");
					}
					tv_todayincome.setText(balance[1] + "");
					int usernum = balance[2];
					if (usernum > 10000) {
						tv_usernum.setText("累计用户数" + usernum / 10000 + "万+");
					} else {
						tv_usernum.setText("累计用户数 " + usernum);
					}

					int income = balance[3];
					if (income > 10000) {
						tv_globaincome.setText("，共赚得金币数 " + income / 10000 + "万+");
					} else {
						tv_globaincome.setText("，共赚得金币数 " + income);
					}
				}
			}
		}

		/**
		 * Falls back to zero balance and zero income with the plain prompt, and hides the account
		 * title row.
		 */
		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			((GoldMainActivity) context).stopAnimation();
			tv_balance.setText("0");
			tv_todayincome.setText("0");
			tv_marquee.setText(EditUtil.marqueeFormat(dynamicString));
			tv_marquee.setSelected(true);
			ll_acount_title.setVisibility(View.GONE);
		}
	}
}
