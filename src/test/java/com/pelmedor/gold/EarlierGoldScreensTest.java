package com.pelmedor.gold;

import static com.jh.test.Ui.finished;
import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static com.pelmedor.gold.GoldScreensTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.stub.Gold;
import com.jh.test.AppTest;
import com.jh.test.Wait;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.dto.WithdrawDTO;
import com.pelmedor.gold.view.GoldAcountView;
import com.pelmedor.gold.view.MyGoldView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The gold wallet's earlier screens, each from its own start: buying gold, the withdraw accounts with their
 * bank and Alipay tabs, and the views of my gold and the statement.
 */
public class EarlierGoldScreensTest extends AppTest {

	@Test
	public void rechargeListsTheOptionsAndOpensThePayPageOnlyOnceTheChargeGoesThrough() throws Exception {
		loginScreen("13800000001", "123456");
		Gold.Wallet wallet = server.state.wallets.get(ContextDTO.getUserId());
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		final ListView options = (ListView) recharge.findViewById(R.id.goldchonglist);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return options.getAdapter() != null ? true : null;
			}
		});
		assertEquals(4, options.getAdapter().getCount());
		View first = options.getAdapter().getView(0, null, options);
		assertEquals("10000金币", text(first, R.id.goldrechargegold));
		assertEquals("10元", text(first, R.id.goldrechargememory));
		long balance = wallet.Balance;
		options.performItemClick(first, 0, 0);
		shows("充值未完成");

		// a custom amount, once the payer pays
		GoldScreensTest.type(recharge, R.id.rechargegold, "5");
		assertEquals("5,000金币", text(recharge, R.id.rechargejibidisp));
		Gold.nextDone(server.state, ContextDTO.getUserId());
		recharge.findViewById(R.id.bt_submit_recharge).performClick();
		Intent pay = nextStarted(recharge);
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertEquals("http://127.0.0.1:8380/alipay/result?money=5", pay.getDataString());
		assertEquals(balance + 5000, wallet.Balance);
	}

	@Test
	public void accountsAreAddedOnEachTabListedFromTheServerAndLeadToThePassword() throws Exception {
		loginScreen("13800000001", "123456");
		Gold.Wallet wallet = server.state.wallets.get(ContextDTO.getUserId());
		wallet.Accounts.clear();
		AcountSelectActivity select = select();
		View add = footer(select, R.id.ll_add_num_single);
		ShadowToast.reset();
		select.nextStep(null);
		shows(select.getString(R.string.please_add_bank_acnt));

		AddAcountActivity bank = add(select, add);
		bank.nextStep(null);
		shows(bank.getString(R.string.bank_be_empty));
		GoldScreensTest.type(bank, R.id.et_bank_name, "招商银行");
		GoldScreensTest.type(bank, R.id.et_bank_acnt, "6225 8801 1234");
		GoldScreensTest.type(bank, R.id.et_user_name, "张三");
		ShadowToast.reset();
		bank.nextStep(null);
		shows(bank.getString(R.string.please_enter_valid_info));
		GoldScreensTest.type(bank, R.id.et_bank_acnt, "6225 8801 1234 5678");
		added(select, bank);
		assertEquals("6225 8801 1234 5678", wallet.Accounts.get(0).AcntNumber);
		assertEquals("张三", wallet.Accounts.get(0).AcntName);

		select.findViewById(R.id.tv_alipay).performClick();
		AddAcountActivity alipay = add(select, add);
		GoldScreensTest.type(alipay, R.id.et_apliy_acnt, "zhangsan");
		alipay.nextStep(null);
		shows(alipay.getString(R.string.please_enter_email_phone));
		GoldScreensTest.type(alipay, R.id.et_apliy_acnt, "zhangsan@example.com");
		added(select, alipay);
		assertEquals("支付宝", wallet.Accounts.get(0).Bank);

		// a new start lists both from the server, on the tab of the account added last
		select = select();
		final ListView accounts = (ListView) select.findViewById(R.id.lv_acount);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return accounts.getAdapter().getCount() == 2 ? true : null;
			}
		});
		assertEquals("zhangsan@example.com", text(accounts.getAdapter().getView(0, null, accounts), R.id.tv_bank));
		select.nextStep(null);
		ApplyCashActivity apply = GoldScreensTest.open(ApplyCashActivity.class, nextStarted(select));
		assertEquals(View.VISIBLE, apply.findViewById(R.id.rl_alipay_acnt).getVisibility());
		assertEquals("zhangsan@example.com", text(apply, R.id.tv_alipay_acnt));
		select.findViewById(R.id.tv_bank).performClick();
		assertEquals("尾号5678", text(accounts.getAdapter().getView(0, null, accounts), R.id.tv_number));
		select.nextStep(null);
		apply = GoldScreensTest.open(ApplyCashActivity.class, nextStarted(select));
		assertEquals("100000", text(apply, R.id.tv_gold_amont));
		assertEquals("招商银行", text(apply, R.id.tv_bank_name));
		wallet.Password = null;
		apply.nextStep(null);
		GoldScreensTest.open(CashSettingCodeActivity.class, nextStarted(apply));
		wallet.Password = Md5Util.toMD5("abc123");
		apply.nextStep(null);
		GoldScreensTest.open(CashCodeActivity.class, nextStarted(apply));

		// deleting the bank card
		footer(select, R.id.ll_delete_number).performClick();
		accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		footer(select, R.id.ll_add_num_single);
		assertEquals(1, wallet.Accounts.size());
	}

	@Test
	public void myGoldAndTheStatementShowTheUsersGoldRankingAndTrades() throws Exception {
		loginScreen("13800000001", "123456");
		Gold.Wallet wallet = server.state.wallets.get(ContextDTO.getUserId());
		GoldMainActivity home = GoldScreensTest.home();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ContextDTO.getUserId().equals(GoldMainActivity.userId) ? true : null;
			}
		});
		MyGoldView mine = new MyGoldView(home);
		mine.excuteWebTask();
		final ListView ranking = (ListView) mine.findViewById(R.id.lv_acount);
		View user = ranking.getAdapter().getView(0, null, ranking);
		GoldScreensTest.text(home, user, R.id.tv_user_grade, "我的排名   1");
		assertEquals(com.pelmedor.gold.util.EditUtil.goldFormat("" + (wallet.Balance + wallet.Freezed) / 10000) + "万+",
				text(user, R.id.tv_user_golds));
		assertEquals("120", text(user, R.id.tv_todayincome));
		assertEquals("500", text(user, R.id.tv_owner_golds));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ranking.getAdapter().getCount() >= 3 ? true : null;
			}
		});
		assertEquals("3,700", ((java.util.Map<?, ?>) ranking.getAdapter().getItem(1)).get("acount"));
		assertEquals("张*", ((java.util.Map<?, ?>) ranking.getAdapter().getItem(1)).get("name"));

		GoldAcountView statement = new GoldAcountView(home);
		statement.getNetData(true, null);
		final ExpandableListView months = (ExpandableListView) statement.findViewById(R.id.goldlist);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return months.getExpandableListAdapter() != null && months.getExpandableListAdapter().getGroupCount() > 0 ? true : null;
			}
		});
		ExpandableListAdapter details = months.getExpandableListAdapter();
		assertEquals(new java.text.SimpleDateFormat("yy年M月").format(new java.util.Date()),
				text(details.getGroupView(0, true, null, months), R.id.tv_parent_date));
		Gold.Trade newest = wallet.Trades.get(0);
		View trade = details.getChildView(0, 0, false, null, months);
		assertEquals((newest.Gold > 0 ? "+" : "") + newest.Gold, text(trade, R.id.tv_child_acount));
		assertEquals(newest.OtherSide, text(trade, R.id.tv_child_object));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Starts the account choice as the withdraw's first step did, with the amount and contact filled in. */
	private static AcountSelectActivity select() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AcountSelectActivity.class);
		start.putExtra("applyDto", GsonUtil.parseMessage("{money:100,gold:100,drawer:'张三',phone:'13800000001'}", WithdrawDTO.class));
		return Robolectric.buildActivity(AcountSelectActivity.class, start).setup().get();
	}

	/** Waits for the list's footer to show that button once the accounts have loaded. */
	private static View footer(final Activity select, final int id) throws Exception {
		return Wait.until(new Callable<View>() {
			public View call() {
				View button = select.findViewById(id);
				return button != null && ((View) button.getParent()).getVisibility() == View.VISIBLE ? button : null;
			}
		});
	}

	private static AddAcountActivity add(Activity select, View add) throws Exception {
		add.performClick();
		ShadowToast.reset();
		return GoldScreensTest.open(AddAcountActivity.class, nextStarted(select));
	}

	/** The filled-in account is saved and handed back to the account choice. */
	private static void added(Activity select, AddAcountActivity add) throws Exception {
		add.nextStep(null);
		finished(add);
		shadowOf(select).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}
}
