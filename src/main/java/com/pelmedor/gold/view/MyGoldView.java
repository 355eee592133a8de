/*
 * Builds the "my gold" screen: a header with the user's balance, rank, frozen gold and site-wide
 * totals, above a paged income-ranking list. Every network or database job is a BaseTask subclass
 * that runs through the hosting GoldMainActivity, so the view must be created with that activity
 * as its context. excuteWebTask starts a load by refreshing the header for the login state, then
 * fetching the user summary and the cached ranking. Each cached or fetched ranking page is turned
 * into rows in the shared maps list, which backs simpleAdapter. The first network page replaces
 * the cache, and footer pulls fetch later pages using the shared index counter.
 */
package com.pelmedor.gold.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.exception.JHException;
import com.pelmedor.gold.EarnGoldMethodsActivity;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.RechargeActivityNew;
import com.pelmedor.gold.cash.AccountDTO;
import com.pelmedor.gold.cash.AccountsListInfoDTO;
import com.pelmedor.gold.cash.AcountSelectActivityNew;
import com.pelmedor.gold.cash.BundBankAccountActivity;
import com.pelmedor.gold.cash.CashTaskManager;
import com.pelmedor.gold.controller.INotifyGoldMainCallBack;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.db.RankDao;
import com.pelmedor.gold.dto.AccountSummaryDTO;
import com.pelmedor.gold.dto.DynamicDTO;
import com.pelmedor.gold.dto.GoldItem;
import com.pelmedor.gold.dto.GoldNumberResDTO;
import com.pelmedor.gold.dto.GoldSummaryDTO;
import com.pelmedor.gold.dto.UserIncomeDTO;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.task.RefreshMainGoldNumberTask;
import com.pelmedor.gold.util.EditUtil;
import com.jh.contact.util.NetUtils;
import com.pelmedor.gold.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own click and footer-pull events, so all listeners set in initView point back to
 * this instance.
 */
public class MyGoldView extends LinearLayout implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	/** 到账排名list */
	private ArrayList<HashMap<String, Object>> maps;
	private ListView lv_acount;
	private SimpleAdapter simpleAdapter;
	/**
	 * Count of ranking pages loaded so far; the next request starts at index * 30.
	 */
	private int index = 0;
	private IGoldRequestServer goldService;

	private RelativeLayout addid_islogin_rl;// 获取当前用户的信息 包括金币和排名
	private RelativeLayout addid_isnotlogin_rl;// 未获取。
	/**
	 * 可点击区域 1、当是登录状态且没有错误的情况下为 今日获取金币数
	 */
	private LinearLayout addid_ll_income;
	/**
	 * 登录状态下可见，未登录时不可见。
	 */
	private RelativeLayout addid_userself_line;

	/** 控件 */
	/** 名次 */
	private TextView tv_owner_pos;
	/** 前一天的活跃标记 */
	private ImageView iv_owner_state;
	/** 到账金币 */
	private TextView tv_owner_golds;
	/** 姓名 */
	private TextView tv_owner_name;
	private TextView tv_rank;// 我的 排名

	private TextView tv_username;
	private TextView tv_balance;
	private TextView tv_todayincome;

	/** 图片 */
	private int[] images = { R.drawable.acount_down, R.drawable.acount_h,
			R.drawable.acount_up };
	/** user头像 */
	private ImageView iv_userphoto;
	private RankDao rankDao;
	private Button bt_recharge;// 充值按钮
	private Button bt_cash;// 取现按钮
	private TextView tv_marquee;// 跑马灯
	private TextView tv_obtain_gold;// 赚金币

	private RelativeLayout rl_reload;// 重新加载

	private TextView tv_globaincome;
	private TextView tv_usernum;
	private TextView tv_cash_freeze;// 冻结的金币数量

	private View view;
	private Context context;
	private ImageView iv_gold_has_new_items;// 是否有新的赚金币方式

	public MyGoldView(Context context) {
		super(context);
		initView(context);
	}

	public MyGoldView(Context context, AttributeSet attr) {
		// The attribute set is not passed on to the superclass, so XML attributes on this view do
		// not reach LinearLayout.
		super(context);
		initView(context);
	}

	private boolean isUserLogin() {
		return ILoginService.getIntance().isUserLogin();
	}

	/** 初始化内容. */
	private void initView(Context context) {
		// The order below matters: findViewId must fill the header fields before the login-state
		// toggle and the listeners use them. The header must also be added before initData calls
		// setAdapter, which older ListView versions require.
		this.context = context;
		rankDao = new RankDao(context);
		view = View.inflate(context, R.layout.my_gold_view, null);
		this.addView(view);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_viewa);
		// 去掉刷新
		mPullToRefreshView.setNoRefresh(true);
		lv_acount = (ListView) view.findViewById(R.id.lv_acount);
		// Looked up on this view rather than on the list header, which works because the inflated
		// layout was added just above.
		rl_reload = (RelativeLayout) this.findViewById(R.id.rl_reload);
		View user = View.inflate(context, R.layout.user_info_view, null);
		lv_acount.addHeaderView(user);
		findViewId(user);
		initLoginOrNotHeadView();
		addid_ll_income.setOnClickListener(this);
		bt_recharge.setOnClickListener(this);
		bt_cash.setOnClickListener(this);
		tv_obtain_gold.setOnClickListener(this);
		rl_reload.setOnClickListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		initData();
	}

	/** 初始化是否登录的头部UI */
	private void initLoginOrNotHeadView() {
		// Shows either the logged-in or the logged-out header block, and hides the user's own
		// ranking line when logged out. This is called again on each excuteWebTask because the
		// login state can change while the view exists.
		if (isUserLogin()) {
			addid_islogin_rl.setVisibility(View.VISIBLE);
			addid_isnotlogin_rl.setVisibility(View.GONE);
			addid_userself_line.setVisibility(View.VISIBLE);
		} else {
			addid_islogin_rl.setVisibility(View.GONE);
			addid_isnotlogin_rl.setVisibility(View.VISIBLE);
			addid_userself_line.setVisibility(View.GONE);
		}
	}

	/**
	 * Collects every widget of the list header view; all header fields are null until this runs.
	 */
	private void findViewId(View user) {
		tv_owner_pos = (TextView) user.findViewById(R.id.tv_owner_pos);
		tv_owner_name = (TextView) user.findViewById(R.id.tv_owner_name);
		tv_owner_golds = (TextView) user.findViewById(R.id.tv_owner_golds);
		iv_owner_state = (ImageView) user.findViewById(R.id.iv_owner_state);

		iv_userphoto = (ImageView) user.findViewById(R.id.iv_user_header);
		tv_username = (TextView) user.findViewById(R.id.tv_user_name);
		tv_balance = (TextView) user.findViewById(R.id.tv_user_golds);
		tv_rank = (TextView) user.findViewById(R.id.tv_user_grade);
		tv_todayincome = (TextView) user.findViewById(R.id.tv_todayincome);
		bt_recharge = (Button) user.findViewById(R.id.bt_chongzhi);
		bt_cash = (Button) user.findViewById(R.id.bt_tixian);
		tv_marquee = (TextView) user.findViewById(R.id.tv_marquee);
		tv_obtain_gold = (TextView) user.findViewById(R.id.tv_obtain_gold);

		tv_globaincome = (TextView) user.findViewById(R.id.tv_globaincome);
		tv_usernum = (TextView) user.findViewById(R.id.tv_usernum);

		tv_cash_freeze = (TextView) user.findViewById(R.id.tv_cash_freeze);
		addid_islogin_rl = (RelativeLayout) user
				.findViewById(R.id.addid_islogin_rl);
		addid_isnotlogin_rl = (RelativeLayout) user
				.findViewById(R.id.addid_isnotlogin_rl);
		addid_ll_income = (LinearLayout) user
				.findViewById(R.id.addid_ll_income);

		addid_userself_line = (RelativeLayout) user
				.findViewById(R.id.addid_userself_line);

		iv_gold_has_new_items = (ImageView) user
				.findViewById(R.id.iv_gold_has_new_items);
	}

	private void initData() {
		goldService = new GoldService();

		maps = new ArrayList<HashMap<String, Object>>();

		// Wraps the "make gold" label in u tags so it renders underlined like a link.
		tv_obtain_gold.setText(Html.fromHtml("<u>"
				+ context.getString(R.string.make_gold) + ">></u>"));

		// Maps the row keys grade, name, acount and state, in order, to the position, name, gold
		// and trend-icon views of each row.
		simpleAdapter = new SimpleAdapter(context, maps,
				R.layout.totalincome_item_view, new String[] { "grade", "name",
						"acount", "state" }, new int[] {
						R.id.tv_acount_pos, R.id.tv_acount_name,
						R.id.tv_acount_golds, R.id.iv_acount_state });
		lv_acount.setAdapter(simpleAdapter);
		iv_userphoto.setImageResource(R.drawable.user_header_image);
	}

	/**
	 * INVISIBLE rather than GONE keeps the space of the new-item dot, so the header layout does
	 * not shift when it appears.
	 */
	public void showNewItemSpot() {
		if (NewEarnGoldMethodMessageManager.getManager(context).showNewEarnSpot()) {
			iv_gold_has_new_items.setVisibility(VISIBLE);
		} else {
			iv_gold_has_new_items.setVisibility(INVISIBLE);
		}
	}

	/**
	 * 第一次加载web任务.
	 */
	public void excuteWebTask() {
		// Sets the name from GoldMainActivity.userName when it is non-empty, otherwise from the
		// login service. The photo is fetched only when logged in, while the summary and the
		// cached ranking load in either state.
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
			excuteTask(new InitPhotoTask());
		}
		notifyViewData();
		excuteTask(new InitCacheTask());
	}

	/**
	 * Casts the context to GoldMainActivity; any other context throws ClassCastException here.
	 */
	private void excuteTask(BaseTask task) {
		((GoldMainActivity) context).excuteTask(task);
	}

	/**
	 * 通知 界面数据 从邓底部导航条过来 或者刷新重新走数据.
	 */
	public void notifyViewData() {
		excuteTask(new InitUserInfoTask());
	}
        
        
	/**
	 * Refreshes only the balance and today's income, without the full summary. Item1 is the
	 * balance and item2 is today's income. A balance of 123456 is 100000 or more, so it shows as
	 * goldFormat("12") followed by "万+", while 99999 is formatted in full.
	 */
	public void notifyGoldNumber() {
		RefreshMainGoldNumberTask task=new RefreshMainGoldNumberTask();
		task.setCallBack(new INotifyGoldMainCallBack() {
			
			@Override
			public void notifyGoldNumber(GoldNumberResDTO goldNumberResDTO) {
				GoldItem item=goldNumberResDTO.getData();
				if (item!=null) {
					long goldBalance = item.getM_Item1();
					//今日收益
					long goldTadayInCome=item.getM_Item2();
					if (goldBalance < 100000) {
						String goldFormat = EditUtil.goldFormat("" + goldBalance);
						tv_balance.setText(goldFormat);
					} else {
						String but = EditUtil.goldFormat(""
								+ goldBalance / 10000);
						tv_balance.setText(but + "万+");
					}
					tv_todayincome.setText(""+goldTadayInCome);
					
				}
				
				

			}
		});
		((GoldMainActivity)context).excuteTask(task);
	}

	@Override
	public void onClick(View v) {
		if (bt_recharge == v) {
			startNewActivity(RechargeActivityNew.class, true);
			return;
		}
		if (bt_cash == v) {
			// The button stays disabled until the account callback runs, so repeated taps do not
			// start a second lookup.
			bt_cash.setEnabled(false);

			ViewUtil.showProgressView(context, R.string.loading);
			CashTaskManager.getInstance(((GoldMainActivity) context))
					.execGetBundAccountsTask(
							CashTaskManager.getInstance(
									((GoldMainActivity) context)).new GetBundBankAccountsTask(
									new CashTaskManager.IGetBundBankAccountsCallBack() {

										@Override
										public void doTaskWithAccountsList(
												AccountsListInfoDTO dto) {
											bt_cash.setEnabled(true);
											ViewUtil.dimissProgressView(context);
											// A null dto means the account lookup failed and only
											// a toast is shown. A non-empty list opens account
											// selection with the dto under "bankinfo", and an
											// empty list goes to the bind-account screen.
											if (dto != null) {
												List<AccountDTO> list = dto
														.getData();
												if (list != null
														&& list.size() > 0) {
													Intent intent = new Intent(
															context,
															AcountSelectActivityNew.class);
													intent.putExtra(
															"bankinfo", dto);
													context.startActivity(intent);
												} else {
													startNewActivity(
															BundBankAccountActivity.class,
															false);
												}
											} else {
												BaseToastV
														.getInstance(context)
														.showToastShort(
																"提现账号获取失败");
											}
										}

									}));
			return;
		}
		if (tv_obtain_gold == v) {
			startNewActivity(EarnGoldMethodsActivity.class, false);
			return;
		}
		if (rl_reload == v) {

			// Shows a loading indicator and reloads the summary. InitUserInfoTask hides this
			// reload area on success and keeps it visible on failure.
			rl_reload.setVisibility(View.VISIBLE);
			ViewUtil.showProgressView(context, R.string.loading);
			notifyViewData();
			return;
		}
		// The income area opens the login screen.
		if(addid_ll_income==v){
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}

	}

	/**
	 * When isRech is true the activity is started for a result with request code 1 through
	 * GoldMainActivity, so that activity receives the result. Otherwise a plain start is used.
	 */
	public void startNewActivity(Class<?> obj,
			boolean isRech) {
		Intent i = new Intent(context, obj);
		if (isRech) {
			((GoldMainActivity) context).startActivityForResult(i, 1);
		} else {
			context.startActivity(i);
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Each footer pull asks for the next page of 30 ranking rows.
		excuteTask(new InitIncomeTask());
	}

	public void fromBack2Top() {
		// Position 0 is the header view, so this scrolls back to the user info block.
		lv_acount.setSelection(0);
	}

	/**
	 * 获取收入排行接口.
	 */
	class InitIncomeTask extends BaseTask {

		private List<UserIncomeDTO> incomeDTOs;

		@Override
		public void doTask() throws JHException {
			((GoldMainActivity) context).registerTask();
			// Requests 30 rows starting at index * 30; for example, after two loaded pages it asks
			// for rows from offset 60.
			incomeDTOs = goldService.getUserRankInfos(30, index * 30);
		}

		@Override
		public void fail(String errorMessage) {
			((GoldMainActivity) context).stopAnimation();
			mPullToRefreshView.onFooterRefreshComplete();
			((GoldMainActivity) context)
					.showToast(R.string.shouyipaihang_loadfail);
		}

		@Override
		public void success() {
			mPullToRefreshView.onFooterRefreshComplete();
			// An empty or null page means no more rows, so index does not advance and later pulls
			// repeat the same offset.
			if (incomeDTOs != null && incomeDTOs.size() != 0) {
				// 第一页数据放入SQLite cache
				if (index++ == 0) {
					maps.clear();
					excuteTask(new CacheTask(incomeDTOs));
				}
				notifyListView(incomeDTOs);
				((GoldMainActivity) context).stopAnimation();
			} else {
				// the end
				((GoldMainActivity) context).stopAnimation();
			}
		}

	}

	class InitPhotoTask extends BaseTask {
		private Bitmap bm;

		@Override
		public void doTask() throws JHException {
			try {
				// Any IOException is rethrown as JHException so the task runs its fail path, which
				// leaves the default header image in place.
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
			if (bm != null) {
				iv_userphoto.setImageBitmap(bm);
			}
		}
	}

	/**
	 * 初始化头部用户信息.
	 */
	class InitUserInfoTask extends BaseTask {

		private AccountSummaryDTO account;
		/** 动态消息 */
		private List<DynamicDTO> dynamicDTOs;
		private GoldSummaryDTO summaryDTO;

		@Override
		public void doTask() throws JHException {
			((GoldMainActivity) context).registerTask();

			// Prefers the user id held by GoldMainActivity and falls back to the login service
			// when it is empty.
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
			// On failure the list is hidden and the reload area is shown, so tapping it in onClick
			// retries this task.
			rl_reload.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(GONE);
			((GoldMainActivity) context).showToast(R.string.account_load_fail);
		}

		@Override
		public void success() {
			rl_reload.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			// Header figures are filled only when the account came back and the user is logged in.
			// The shown balance includes frozen gold; for example, a balance of 95000 plus 10000
			// frozen gives 105000, which shows as "10万+".
			if (null != account && isUserLogin()) {
				/** 冻结的金币 */
				long freezCnt = account.getFreezedCount();
				/** 余额（含冻结的金币） */
				long balance = account.getBalance() + freezCnt;

				if (balance < 100000) {
					String goldFormat = EditUtil.goldFormat(balance + "");
					tv_balance.setText(goldFormat);
				} else {
					String but = EditUtil.goldFormat("" + balance / 10000);
					tv_balance.setText(but + "万+");
				}

				/** 获得用户排名 */
				long rank = account.getIncomeRank();
				tv_owner_pos.setText(rank + "");
				// Ranks 1000 and above show as "999+" in the summary line, while the own-rank row
				// always shows the exact number.
				if (rank < 1000) {
					tv_rank.setText("我的排名   " + rank);
				} else {
					tv_rank.setText("我的排名  " + "999+");
				}

				String freezn = EditUtil.goldFormat(freezCnt + "");
				// Compares the formatted text, not the number, so the frozen label is hidden
				// exactly when goldFormat of the count yields "0".
				if ("0".equals(freezn)) {// 没有冻结的币
					tv_cash_freeze.setVisibility(View.GONE);
					tv_cash_freeze.setText("");
				} else {
					tv_cash_freeze.setVisibility(View.VISIBLE);
					tv_cash_freeze.setText("提现冻结:" + freezn + " 金币");
				}
			}

			// Each dynamic entry is picked by its key, and numeric values arrive as Double and are
			// cast before use. The totals switch to "万+" only above 10000: 25000 shows as "2万+",
			// while 10000 shows in full.
			for (DynamicDTO dynamic : dynamicDTOs) {
				String key = dynamic.getKey();
				if ("TotalGold".equals(key)) {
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
					// Today's income is shown only when logged in, matching the header block that
					// is visible only in that state.
					if (isUserLogin()) {
						Double todayIncome = (Double) dynamic.getValue();
						String income = EditUtil.goldFormat(todayIncome + "");
						tv_todayincome.setText(income + "");
					}
				} else if ("Dynamic".equals(key)) {
					String dynamics = dynamic.getValue().toString();
					tv_marquee.setText(EditUtil.marqueeFormat(dynamics));
					// Selecting the marquee text view is what lets it scroll.
					tv_marquee.setSelected(true);
				} else if ("YestodayIncome".equals(key)) {
					Double ownerIncome = (Double) dynamic.getValue();
					String income = EditUtil.goldFormat(ownerIncome + "");
					tv_owner_golds.setText(income + "");
				} else if ("YestodayIncomeTrend".equals(key)) {
					int state = ((Double) dynamic.getValue()).intValue();
					// Uses the same trend + 1 offset into images as the ranking rows.
					iv_owner_state.setBackgroundResource(images[state + 1]);
				}

			}
			((GoldMainActivity) context).stopAnimation();
		}

	}

	/**
	 * 初始化cache.
	 */
	class InitCacheTask extends BaseTask {

		private List<UserIncomeDTO> incomeDTOs;

		@Override
		public void doTask() throws JHException {
			// An empty cache is turned into the "localnodata" failure so it follows the same path
			// as a read error.
			incomeDTOs = rankDao.getListInfo();
			if (incomeDTOs == null || incomeDTOs.size() == 0) {
				throw new JHException("localnodata");
			}
		}

		@Override
		public void fail(String errorMessage) {
			// On a cache miss a loading indicator is shown, because nothing is on screen until the
			// network page arrives. In both paths the ranking is then fetched from the network.
			if ("localnodata".equalsIgnoreCase(errorMessage)) {
				ViewUtil.showProgressView(context, R.string.loading);
			}
			excuteTask(new InitIncomeTask());
		}

		@Override
		public void success() {
			// Cached rows are shown at once; the first network page then clears maps and replaces
			// them, since index is still 0.
			excuteTask(new InitIncomeTask());
			if (incomeDTOs == null || incomeDTOs.size() == 0) {
				return;
			} else {
				notifyListView(incomeDTOs);
			}
		}

	}

	class CacheTask extends BaseTask {
		private List<UserIncomeDTO> incomes;

		CacheTask(List<UserIncomeDTO> incomes) {
			this.incomes = incomes;
		}

		@Override
		public void doTask() throws JHException {
			// Clears the table before the batch insert, so the cache holds only the latest first
			// page.
			rankDao.cleardb();
			rankDao.add4Batch(incomes);
		}
	}

	/**
	 * Appends one row per DTO to maps and does not clear it. Callers that need a fresh list clear
	 * maps themselves first.
	 */
	private void notifyListView(List<UserIncomeDTO> incomeDTOs) {

		for (int i = 0; i < incomeDTOs.size(); i++) {
			UserIncomeDTO incomeDTO = incomeDTOs.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("grade", incomeDTO.getRank());
			map.put("name", EditUtil.nameFormat(incomeDTO.getUserName()));
			long income = incomeDTO.getTotalIncome();
			map.put("acount", EditUtil.goldFormat(income + ""));
			// A trend value outside -1 to 1 would index past the three images, so rank trends are
			// expected in that range.
			map.put("state", images[incomeDTO.getRankTrend() + 1]);
			maps.add(map);
		}
		simpleAdapter.notifyDataSetChanged();
	}
}
