package com.pelmedor.gold;

import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static com.jh.test.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.stub.Game;
import com.jh.stub.Gold;
import com.jh.test.AppTest;
import com.jh.test.Wait;
import com.pelmedor.gold.cash.AcountSelectActivityNew;
import com.pelmedor.gold.cash.ApplyCashActivityNew;
import com.pelmedor.gold.cash.BundBankAccountActivity;
import com.pelmedor.gold.cash.CashActivityNew;
import com.pelmedor.gold.cash.submitApplyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The rules the gold wallet's jobs rest on: what the transfer and withdraw screens check before they send,
 * the trade password set on the way, deleting a card, an earn item by class name.
 */
public class GoldWalletTest extends AppTest {

	/** A transfer's checks before it is sent, then the first trade password set on the way, and an unknown payee. */
	@Test
	public void aTransferIsCheckedBeforeItIsSentAndSetsTheFirstPasswordOnTheWay() throws Exception {
		loginScreen("13800000001", "123456");
		server.state.wallets.get(ContextDTO.getUserId()).Password = null;
		GoldMainActivity home = GoldScreensTest.home();
		View transfer = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(2);
		final View next = transfer.findViewById(R.id.bt_next_step);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return next.isEnabled() ? true : null;
			}
		});
		EditText amount = (EditText) transfer.findViewById(R.id.tranmemory);
		EditText payee = (EditText) transfer.findViewById(R.id.et_trans_acnt);
		payee.setText(ILoginService.getIntance().getLoginUserName());
		click(next, home.getString(R.string.input_anthor_account));
		payee.setText("13700000099");
		click(next, home.getString(R.string.send_gold_can_not_null));
		amount.setText("0");
		click(next, "最少1000金币起");
		amount.setText("2");
		payee.setText("");
		click(next, home.getString(R.string.user_name_can_not_null));
		assertEquals(home.getString(R.string.str_he) + "2" + home.getString(R.string.str_yuan),
				((TextView) transfer.findViewById(R.id.trans_yuan)).getText().toString());
		assertEquals("20 个", ((TextView) transfer.findViewById(R.id.tv_fees)).getText().toString());

		// no trade password yet: it is set, entered twice, as the transfer is sent
		payee.setText("13700000099");
		next.performClick();
		TransSettingCodeActivity setting = GoldScreensTest.open(TransSettingCodeActivity.class, nextStarted(home));
		GoldScreensTest.type(setting, R.id.et_enter_code, "abc123");
		GoldScreensTest.type(setting, R.id.et_reenter_code, "abc124");
		ShadowToast.reset();
		setting.nextStep(null);
		toast(home.getString(R.string.recode_error));
		GoldScreensTest.type(setting, R.id.et_reenter_code, "abc123");
		ShadowToast.reset();
		setting.nextStep(null);
		toast("收款账户不存在");
		ResultActivity result = GoldScreensTest.open(ResultActivity.class, nextStarted(setting));
		assertEquals(home.getString(R.string.trans_fails), ((TextView) result.findViewById(R.id.tv_result_text)).getText().toString());

		// now it has one: the next transfer asks for it
		next.performClick();
		GoldScreensTest.open(TransCodeActivity.class, nextStarted(home));
	}

	/** A withdrawal's checks: the card number, the amount, invoice and contact, the password; deleting a card. */
	@Test
	public void aWithdrawalIsCheckedAtEachStepAndACardCanBeDeleted() throws Exception {
		loginScreen("13800000001", "123456");
		Gold.Wallet wallet = server.state.wallets.get(ContextDTO.getUserId());
		wallet.Password = Md5Util.toMD5("abc123");
		wallet.Accounts.clear();
		GoldMainActivity home = GoldScreensTest.home();
		View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		GoldScreensTest.text(home, mine, R.id.tv_user_golds, null);
		mine.findViewById(R.id.bt_tixian).performClick();
		BundBankAccountActivity bind = GoldScreensTest.open(BundBankAccountActivity.class, nextStarted(home));
		ShadowToast.reset();
		bind.nextStep(null);
		toast("请您先完善账户信息");
		GoldScreensTest.type(bind, R.id.bund_et_enter_gold_bankname, "招商银行");
		GoldScreensTest.type(bind, R.id.bund_et_enter_gold_username, "某公司");
		GoldScreensTest.type(bind, R.id.bund_et_enter_gold_number, "62258801123456");
		ShadowToast.reset();
		bind.nextStep(null);
		toast("请输入15位到19位数字账号");
		bind.findViewById(R.id.bund_tv_com_bank).performClick();
		GoldScreensTest.type(bind, R.id.bund_et_enter_gold_number, "6225880112345678");
		bind.nextStep(null);
		final AcountSelectActivityNew select = GoldScreensTest.open(AcountSelectActivityNew.class, nextStarted(bind));
		assertEquals(3, wallet.Accounts.get(0).Type);
		select.nextStep(null);
		CashActivityNew cash = GoldScreensTest.open(CashActivityNew.class, nextStarted(select));
		final EditText gold = (EditText) cash.findViewById(R.id.et_enter_gold);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return gold.isEnabled() ? true : null;
			}
		});
		View next = cash.findViewById(R.id.bt_next_step);
		click(next, cash.getString(R.string.cash_gold_be_empty));
		gold.setText("1000");
		assertEquals("1,000", gold.getText().toString());
		click(next, cash.getString(R.string.contact_be_empty));
		GoldScreensTest.type(cash, R.id.et_contact, "某公司1");
		click(next, cash.getString(R.string.tel_be_empty));
		GoldScreensTest.type(cash, R.id.et_phone, "123456");
		click(next, cash.getString(R.string.please_enter_valid_name));
		GoldScreensTest.type(cash, R.id.et_contact, "某公司");
		click(next, cash.getString(R.string.please_enter_valid_num));
		GoldScreensTest.type(cash, R.id.et_phone, "13800000001");
		gold.setText("99");
		click(next, "最少100000金币起提");
		gold.setText("" + (wallet.Balance / 1000 + 1));
		click(next, cash.getString(R.string.your_balance_unenough));

		gold.setText("100");
		cash.nextStep(null);
		ApplyCashActivityNew confirm = GoldScreensTest.open(ApplyCashActivityNew.class, nextStarted(cash));
		confirm.nextStep(null);
		submitApplyActivity submit = GoldScreensTest.open(submitApplyActivity.class, nextStarted(confirm));
		click(submit.findViewById(R.id.bt_next_step), submit.getString(R.string.pw_be_empty));
		GoldScreensTest.type(submit, R.id.et_enter_code, "abc124");
		Gold.nextDone(server.state, ContextDTO.getUserId());
		long balance = wallet.Balance;
		submit.nextStep(null);
		ResultActivity result = GoldScreensTest.open(ResultActivity.class, nextStarted(submit));
		assertEquals(home.getString(R.string.cash_fails), ((TextView) result.findViewById(R.id.tv_result_text)).getText().toString());
		assertEquals(balance, wallet.Balance);

		// deleting the card leaves none to choose
		select.findViewById(R.id.ll_delete_number).performClick();
		ListView cards = (ListView) select.findViewById(R.id.lv_acount);
		cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) select.findViewById(R.id.lv_acount)).getAdapter().getCount() == 1 ? true : null;
			}
		});
		assertTrue(wallet.Accounts.isEmpty());
		ShadowToast.reset();
		select.nextStep(null);
		toast(select.getString(R.string.please_add_bank_acnt));
	}

	/** A user without personal certification is sent to certify (in the browser) before a withdrawal. */
	@Test
	public void aWithdrawalAsksForPersonalCertificationFirst() throws Exception {
		loginScreen("lisi@example.com", "abcdef");
		GoldMainActivity home = GoldScreensTest.home();
		View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
		GoldScreensTest.text(home, mine, R.id.tv_user_golds, null);
		mine.findViewById(R.id.bt_tixian).performClick();
		android.app.AlertDialog certify = Wait.until(new Callable<android.app.AlertDialog>() {
			public android.app.AlertDialog call() {
				android.app.Dialog latest = ShadowDialog.getLatestDialog();
				return latest instanceof android.app.AlertDialog && !(latest instanceof android.app.ProgressDialog)
						&& latest.isShowing() ? (android.app.AlertDialog) latest : null;
			}
		});
		assertEquals("您当前的操作需要先进行实名认证", org.robolectric.Shadows.shadowOf(certify).getMessage().toString());
		certify.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		android.content.Intent browser = nextStarted(home);
		assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:8380/WapPersonalCertification/Wap_Start.htm?userId="
				+ com.jh.util.Base64Util.encode(ContextDTO.getUserId().getBytes()), browser.getDataString());
	}

	/** An earn item without a page opens the app's screen its name gives. */
	@Test
	public void anEarnItemWithoutAPageOpensItsScreenByClassName() throws Exception {
		Game.Item recharge = new Game.Item();
		recharge.m_Item1 = "Recharge";
		recharge.m_Item2 = RechargeActivityNew.class.getName();
		recharge.m_Item5 = 4;
		server.state.games.add(recharge);
		try {
			loginScreen("13800000001", "123456");
			GoldMainActivity home = GoldScreensTest.home();
			View mine = ((android.widget.ViewFlipper) home.findViewById(R.id.view_fliper)).getChildAt(0);
			mine.findViewById(R.id.tv_obtain_gold).performClick();
			EarnGoldMethodsActivity earn = GoldScreensTest.open(EarnGoldMethodsActivity.class, nextStarted(home));
			final GridView grid = (GridView) earn.findViewById(R.id.earn_methods_gold_gv);
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return grid.getAdapter() != null ? true : null;
				}
			});
			grid.getAdapter().getView(3, null, grid).findViewById(R.id.earn_method_item_iv).performClick();
			assertEquals(RechargeActivityNew.class.getName(), nextStarted(earn).getComponent().getClassName());
		} finally {
			server.state.games.remove(recharge);
		}
	}

	/** Clicks the button and waits for that toast. */
	private static void click(View button, String toast) throws Exception {
		ShadowToast.reset();
		button.performClick();
		GoldScreensTest.shows(toast);
	}
}
