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
 * The gold screens, each job from where the app starts it. Left out by the pom (testExcludes) until the
 * screens are in the build: they need the payment and contact classes (CheckBindPhoneStatusManager,
 * WebJsFactory, ContactDetailActivity), and a logged-in gold home needs the news application's getUserInfo.
 */
public class GoldScreensTest extends AppTest {

	private static String text(final Activity screen, final View root, final int id, final String expected) throws Exception {
		return Wait.until(new Callable<String>() {
			public String call() {
				String text = ((TextView) root.findViewById(id)).getText().toString();
				return expected == null ? (text.isEmpty() ? null : text) : (expected.equals(text) ? text : null);
			}
		});
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id, String toast) throws Exception {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		if (toast != null) {
			toast(toast);
		}
	}

	private static GoldMainActivity home() throws Exception {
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

		home.findViewById(R.id.ll_title).performClick();
		home.findViewById(R.id.rl_acount).performClick();
		View statement = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(1);
		final ExpandableListView months = (ExpandableListView) statement.findViewById(R.id.goldlist);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return months.getExpandableListAdapter() != null && months.getExpandableListAdapter().getGroupCount() >= 3 ? true : null;
			}
		});
		assertEquals(home.getString(R.string.goldacount), ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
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
	}

	@Test
	public void aWithdrawalBindsACardChoosesItChecksTheAmountAndAsksThePassword() throws Exception {
		loginScreen("13800000001", "123456");
		GoldMainActivity home = home();
		View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		text(home, mine, R.id.tv_user_golds, "26万+");
		mine.findViewById(R.id.bt_tixian).performClick();
		BundBankAccountActivity bind = open(BundBankAccountActivity.class, nextStarted(home));
		type(bind, R.id.bund_et_enter_gold_bankname, "招商银行");
		type(bind, R.id.bund_et_enter_gold_username, "张三");
		type(bind, R.id.bund_et_enter_gold_number, "62258801123456");
		assertEquals("6225 8801 1234 56", ((EditText) bind.findViewById(R.id.bund_et_enter_gold_number)).getText().toString());
		ShadowToast.reset();
		bind.nextStep(null);
		toast("请输入15位到19位数字账号");
		type(bind, R.id.bund_et_enter_gold_number, "6225880112345678");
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
		gold.setText("99");
		ShadowToast.reset();
		cash.nextStep(null);
		toast("最少100000金币起提");
		gold.setText("300");
		assertEquals("300", gold.getText().toString());
		ShadowToast.reset();
		cash.nextStep(null);
		toast(cash.getString(R.string.your_balance_unenough));
		gold.setText("1000");
		assertEquals("1,000", gold.getText().toString());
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
		assertEquals(GoldMainActivity.class.getName(), nextStarted(result).getComponent().getClassName());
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
