package com.pelmedor.gold;

import static com.jh.test.Ui.finished;
import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static com.jh.test.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.stub.Gold;
import com.jh.test.AppTest;
import com.jh.test.Wait;
import com.pelmedor.gold.cash.AcountSelectActivityNew;
import com.pelmedor.gold.cash.ApplyCashActivityNew;
import com.pelmedor.gold.cash.BundBankAccountActivity;
import com.pelmedor.gold.cash.CashActivityNew;
import com.pelmedor.gold.cash.setCashPwdActivity;
import com.pelmedor.gold.cash.submitApplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The gold wallet's jobs, each from gold home as the news app opens it (GoldMainActivity.startGoldApp).
 */
public class GoldScreensTest extends AppTest {

	static String text(final Activity screen, final View root, final int id, final String expected) throws Exception {
		return Wait.until(new Callable<String>() {
			public String call() {
				String text = ((TextView) root.findViewById(id)).getText().toString();
				return expected == null ? (text.isEmpty() ? null : text) : (expected.equals(text) ? text : null);
			}
		});
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Waits for that toast among those shown (leaving a field with focus may show another after it). */
	static void shows(final String toast) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(toast) ? true : null;
			}
		});
	}

	static GoldMainActivity home() throws Exception {
		GoldMainActivity.startGoldApp(RuntimeEnvironment.getApplication());
		return open(GoldMainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void goldHomeShowsMyGoldTheRankingTheEarnGridAndTheStatement() throws Exception {
		loginScreen("13800000001", "123456");
		GoldMainActivity home = home();
		View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		text(home, mine, R.id.tv_user_grade, "我的排名   1");
		assertTrue(text(home, mine, R.id.tv_user_golds, null).endsWith("万+"));
		text(home, mine, R.id.tv_todayincome, "120");
		final ListView ranking = (ListView) mine.findViewById(R.id.lv_acount);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ranking.getAdapter().getCount() >= 3 ? true : null;
			}
		});
		assertEquals("3,700", ((java.util.Map<?, ?>) ranking.getAdapter().getItem(1)).get("acount"));
		assertEquals("张*", ((java.util.Map<?, ?>) ranking.getAdapter().getItem(1)).get("name"));

		mine.findViewById(R.id.tip_layout_earn).performClick();
		final GridView earn = (GridView) mine.findViewById(R.id.earn_methods_gold_gv);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return earn.getAdapter() != null && earn.getAdapter().getCount() == 4 ? true : null;
			}
		});

		// the statement: three months, a month's details, one month more for each pull
		home.findViewById(R.id.ll_title).performClick();
		home.findViewById(R.id.rl_acount).performClick();
		assertEquals(home.getString(R.string.goldacount), ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		View statement = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(1);
		final ExpandableListView months = (ExpandableListView) statement.findViewById(R.id.goldlist);
		groups(months, 3);
		Gold.Trade newest = server.state.wallets.get(ContextDTO.getUserId()).Trades.get(0);
		months.performItemClick(months.getChildAt(0), 0, 0);
		final android.widget.ExpandableListAdapter details = months.getExpandableListAdapter();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return details.getChildrenCount(0) > 0 ? true : null;
			}
		});
		View trade = details.getChildView(0, 0, false, null, months);
		assertEquals((newest.Gold > 0 ? "+" : "") + newest.Gold, ((TextView) trade.findViewById(R.id.tv_child_acount)).getText().toString());
		assertEquals(newest.OtherSide, ((TextView) trade.findViewById(R.id.tv_child_object)).getText().toString());
		pullUp(statement.findViewById(R.id.main_pull_refresh_view));
		groups(months, 4);
	}

	/** Waits for the statement to list that many months (and its last row). */
	private static void groups(final ExpandableListView months, final int count) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return months.getExpandableListAdapter() != null && months.getExpandableListAdapter().getGroupCount() == count + 1
						&& months.getChildCount() > 0 ? true : null;
			}
		});
	}

	/** The user drags the list up past its end and lets go. */
	private static void pullUp(View pull) {
		long time = android.os.SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 10, 400, 0));
		for (int y = 390; y >= -400; y -= 10) {
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 10, -400, 0));
	}

	@Test
	public void waysToEarnListTheServersGamesAndOpenOneInTheWebContainer() throws Exception {
		loginScreen("13800000001", "123456");
		GoldMainActivity home = home();
		View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		mine.findViewById(R.id.tv_obtain_gold).performClick();
		EarnGoldMethodsActivity earn = open(EarnGoldMethodsActivity.class, nextStarted(home));
		final GridView grid = (GridView) earn.findViewById(R.id.earn_methods_gold_gv);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null ? true : null;
			}
		});
		assertEquals("刮刮卡", com.pelmedor.gold.db.GoldEarnMethodDBHelper.getInstance().getWebAppByAppCode("Ggl").getM_Item2());
		View ggl = grid.getAdapter().getView(1, null, grid);
		assertEquals("刮刮卡", ((TextView) ggl.findViewById(R.id.earn_method_item_tv)).getText().toString());
		ggl.findViewById(R.id.earn_method_item_iv).performClick();
		BaseWebContentActivity game = open(BaseWebContentActivity.class, nextStarted(earn));
		android.webkit.WebView page = (android.webkit.WebView) game.findViewById(R.id.gold_webview);
		assertEquals("http://127.0.0.1:8380/Ggl/Index?appId=" + com.jh.common.app.application.AppSystem.getInstance().getAppId(),
				shadowOf(page).getLastLoadedUrl());
		assertEquals(ContextDTO.getEncodedString(), shadowOf(page).getLastAdditionalHttpHeaders().get("ApplicationContext"));
	}

	@Test
	public void notLoggedInTheEarnGridShowsTheLoginPopup() throws Exception {
		GoldMainActivity home = home();
		View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		text(home, mine, R.id.tv_user_name, "请登录");
		// the anonymous account's gold and the totals of all users
		assertTrue(text(home, mine, R.id.tv_usernum, null).startsWith("累计用户数 "));
		mine.findViewById(R.id.tip_layout_earn).performClick();
		final android.app.Dialog popup = Wait.until(new Callable<android.app.Dialog>() {
			public android.app.Dialog call() {
				org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
				android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return latest != null && latest.findViewById(R.id.hey_layout_fl) != null ? latest : null;
			}
		});
		popup.findViewById(R.id.hey_layout_fl).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// buying gold and the statement ask for the login too
		mine.findViewById(R.id.bt_chongzhi).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.rl_acount).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertEquals(home.getString(R.string.my_glod), ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aWithdrawalBindsACardChoosesItAndEndsOnTheResultPage() throws Exception {
		loginScreen("13800000001", "123456");
		Gold.Wallet wallet = server.state.wallets.get(ContextDTO.getUserId());
		wallet.Password = null;
		wallet.Accounts.clear();
		GoldMainActivity home = home();
		View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		text(home, mine, R.id.tv_user_golds, null);
		mine.findViewById(R.id.bt_tixian).performClick();
		BundBankAccountActivity bind = open(BundBankAccountActivity.class, nextStarted(home));
		type(bind, R.id.bund_et_enter_gold_bankname, "招商银行");
		type(bind, R.id.bund_et_enter_gold_username, "张三");
		type(bind, R.id.bund_et_enter_gold_number, "6225880112345678");
		assertEquals("6225 8801 1234 5678", ((EditText) bind.findViewById(R.id.bund_et_enter_gold_number)).getText().toString());
		bind.nextStep(null);
		AcountSelectActivityNew select = open(AcountSelectActivityNew.class, nextStarted(bind));
		finished(bind);
		assertEquals(1, ((ListView) select.findViewById(R.id.lv_acount)).getAdapter().getCount() - 1);
		select.nextStep(null);
		CashActivityNew cash = open(CashActivityNew.class, nextStarted(select));
		final EditText gold = (EditText) cash.findViewById(R.id.et_enter_gold);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return gold.isEnabled() ? true : null;
			}
		});
		type(cash, R.id.et_contact, "张三");
		type(cash, R.id.et_phone, "13800000001");
		gold.setText("100");
		cash.nextStep(null);
		ApplyCashActivityNew confirm = open(ApplyCashActivityNew.class, nextStarted(cash));
		assertEquals("100000", ((TextView) confirm.findViewById(R.id.tv_gold_amont)).getText().toString());
		confirm.nextStep(null);
		setCashPwdActivity password = open(setCashPwdActivity.class, nextStarted(confirm));
		type(password, R.id.et_enter_code, "abc123");
		type(password, R.id.et_reenter_code, "abc123");
		password.nextStep(null);
		ResultActivity result = open(ResultActivity.class, nextStarted(password));
		assertEquals(home.getString(R.string.cash_fails), ((TextView) result.findViewById(R.id.tv_result_text)).getText().toString());

		Gold.nextDone(server.state, ContextDTO.getUserId());
		confirm.nextStep(null);
		submitApplyActivity submit = open(submitApplyActivity.class, nextStarted(confirm));
		type(submit, R.id.et_enter_code, "abc123");
		submit.nextStep(null);
		result = open(ResultActivity.class, nextStarted(submit));
		assertEquals(home.getString(R.string.cash_success), ((TextView) result.findViewById(R.id.tv_result_text)).getText().toString());
		home = open(GoldMainActivity.class, nextStarted(result));
		mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		text(home, mine, R.id.tv_cash_freeze, "提现冻结:" + com.pelmedor.gold.util.EditUtil.goldFormat("" + wallet.Freezed) + " 金币");
	}

	@Test
	public void buyGoldLoadsThePayPageAndGoldHomeRefreshesOnTheWayBack() throws Exception {
		loginScreen("13800000001", "123456");
		GoldMainActivity home = home();
		View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		text(home, mine, R.id.tv_user_golds, null);
		mine.findViewById(R.id.bt_chongzhi).performClick();
		final GoldMainActivity caller = home;
		org.robolectric.shadows.ShadowActivity.IntentForResult buy = Wait.until(
				new Callable<org.robolectric.shadows.ShadowActivity.IntentForResult>() {
					public org.robolectric.shadows.ShadowActivity.IntentForResult call() {
						return shadowOf(caller).getNextStartedActivityForResult();
					}
				});
		assertEquals(1, buy.requestCode);
		RechargeActivityNew recharge = open(RechargeActivityNew.class, buy.intent);
		android.webkit.WebView page = (android.webkit.WebView) recharge.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1:8380/alipay/chargingoptions?userId=" + ContextDTO.getUserId(),
				shadowOf(page).getLastLoadedUrl());
		assertEquals(ContextDTO.getEncodedString(), shadowOf(page).getLastAdditionalHttpHeaders().get("ApplicationContext"));

		// the page sends the user on to the payer's page, who pays there; back walks back, then leaves
		shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
		String alipay = "https://mapi.alipay.com/gateway.do?out_trade_no=1";
		shadowOf(page).getWebViewClient().onPageStarted(page, alipay, null);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, alipay);
		shadowOf(page).pushEntryToHistory(alipay);
		assertEquals(alipay, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, recharge.findViewById(R.id.title).getVisibility());
		Gold.Wallet wallet = server.state.wallets.get(ContextDTO.getUserId());
		wallet.Balance += 100000;
		android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(recharge.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		recharge.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
		finished(recharge);
		shadowOf(home).receiveResult(buy.intent, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
		text(home, mine, R.id.tv_user_golds, com.pelmedor.gold.util.EditUtil.goldFormat("" + (wallet.Balance + wallet.Freezed) / 10000) + "万+");
	}

	@Test
	public void aTransferAsksThePasswordEndsNotDoneThenDoneWhenTheBillingLetsItThrough() throws Exception {
		server.state.register("13700000041", null, null, "123456", "孙八");
		loginScreen("lisi@example.com", "abcdef");
		GoldMainActivity home = home();
		View transfer = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(2);
		final View next = transfer.findViewById(R.id.bt_next_step);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return next.isEnabled() ? true : null;
			}
		});
		((EditText) transfer.findViewById(R.id.tranmemory)).setText("20");
		((EditText) transfer.findViewById(R.id.et_trans_acnt)).setText("13700000041");
		ShadowToast.reset();
		next.performClick();
		toast(home.getString(R.string.your_balance_unenough));
		((EditText) transfer.findViewById(R.id.tranmemory)).setText("2");
		next.performClick();
		TransCodeActivity code = open(TransCodeActivity.class, nextStarted(home));
		type(code, R.id.et_enter_code, "000000");
		ShadowToast.reset();
		code.nextStep(null);
		toast("交易密码错误");
		ResultActivity result = open(ResultActivity.class, nextStarted(code));
		assertEquals(home.getString(R.string.trans_fails), ((TextView) result.findViewById(R.id.tv_result_text)).getText().toString());

		code = open(TransCodeActivity.class, new Intent(code.getIntent()));
		type(code, R.id.et_enter_code, "135790");
		ShadowToast.reset();
		code.nextStep(null);
		toast("转让未完成");
		open(ResultActivity.class, nextStarted(code));

		Gold.nextDone(server.state, ContextDTO.getUserId());
		code = open(TransCodeActivity.class, new Intent(code.getIntent()));
		type(code, R.id.et_enter_code, "135790");
		code.nextStep(null);
		result = open(ResultActivity.class, nextStarted(code));
		assertEquals(home.getString(R.string.trans_success), ((TextView) result.findViewById(R.id.tv_result_text)).getText().toString());
		home = open(GoldMainActivity.class, nextStarted(result));
		View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		text(home, mine, R.id.tv_user_golds, "6,980");
	}
}
