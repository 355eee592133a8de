package com.jh.news.limit;

import static com.jh.test.Ui.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.news.R;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.v4.PartListDBHelper;
import com.jh.test.AppTest;
import com.jh.test.ReadingScreens;
import com.jh.test.Ui;
import com.jh.test.Wait;
import com.pelmedor.gold.RechargeActivityNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

/**
 * Pay to read (LimitReadManager), from the part list of the app's home screen: gold news is paid for with the
 * gold pay password and opens only once paid; group news opens only for the group's members.
 */
public class PayToReadTest extends AppTest {

	private static final String GOLD_NEWS = "3b7e6d10-0000-4000-a000-000000000052";
	private static final String GOLD_TITLE = "付费阅读：楼市深度调查";
	private static final String MEMBERS_TITLE = "会员独家：城市规划内部解读";

	private static Activity home() throws Exception {
		ReadingScreens.appTask();
		return Ui.home();
	}

	@Test
	public void goldNewsAsksToPayWithThePayPasswordAndOpensOnceThePaymentIsMade() throws Exception {
		Activity home = home();
		// not signed in: sign in first
		assertEquals(LoginActivity.class.getName(), ReadingScreens.clickNews(home, GOLD_TITLE).getComponent().getClassName());

		loginScreen("13800000001", "123456");
		String reader = ContextDTO.getUserId();
		ReadingScreens.clickRow(home, GOLD_TITLE);
		click(dialogSaying("此文章为收费内容，将扣除您5金币"), R.id.gold_pay_confirm);
		// no pay password yet: the reader sets one, and the payment is refused
		Dialog set = ReadingScreens.dialogWith(R.id.set_password_et);
		((EditText) set.findViewById(R.id.set_password_et)).setText("654321");
		((EditText) set.findViewById(R.id.set_confirm_pass_et)).setText("654321");
		click(set, R.id.set_goldpay);
		Ui.toast("密码设置成功");
		click(dialogSaying("余额不足，请充值"), R.id.gold_pay_confirm);
		assertEquals(RechargeActivityNew.class.getName(), Ui.nextStarted(home).getComponent().getClassName());
		assertNull(Ui.startedNow(home));

		// the payment is let through; a wrong password still pays nothing
		server.state.news.nextPaymentSucceeds(reader);
		pay(home, "111111");
		Ui.toast("密码错误");
		assertNull(Ui.startedNow(home));
		// with less gold than the price nothing moves and the recharge is offered
		long before = server.state.wallets.get(reader).Balance;
		server.state.wallets.get(reader).Balance = 3;
		pay(home, "654321");
		click(dialogSaying("余额不足，请充值"), R.id.gold_pay_cancel);
		assertEquals(3, server.state.wallets.get(reader).Balance);
		server.state.wallets.get(reader).Balance = before;
		pay(home, "654321");
		Ui.toast("扣除成功");
		assertEquals(before - 5, server.state.wallets.get(reader).Balance);
		final NewsContentActivity page = ReadingScreens.open(Ui.nextStarted(home));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				ShadowWebView.LoadDataWithBaseURL last = shadowOf((android.webkit.WebView) page.findViewById(R.id.activity_news_content_webview))
						.getLastLoadDataWithBaseURL();
				return last != null && last.data.contains("楼市") ? true : null;
			}
		});
		assertEquals(4, PartListDBHelper.getInstance().getNewsModifyType(GOLD_NEWS));
		// read, it opens at once
		assertEquals(NewsContentActivity.class.getName(), ReadingScreens.clickNews(home, GOLD_TITLE).getComponent().getClassName());
	}

	@Test
	public void groupNewsOpensForMembersOnly() throws Exception {
		loginScreen("13800000001", "123456");
		Activity home = home();
		ReadingScreens.openMenu(home);
		ReadingScreens.clickRow(home, "会员专区");
		Intent read = ReadingScreens.clickNews(home, MEMBERS_TITLE);
		assertEquals(NewsContentActivity.class.getName(), read.getComponent().getClassName());

		// another reader, not of the group, signs in on the same screen
		loginScreen("lisi@example.com", "abcdef");
		ReadingScreens.clickRow(home, MEMBERS_TITLE);
		Ui.toast("亲！你没有该文章的查看权限哦");
		assertNull(Ui.startedNow(home));
	}

	/** Reads the gold news again: confirms the price and gives the pay password. */
	private static void pay(Activity home, String password) throws Exception {
		ReadingScreens.clickRow(home, GOLD_TITLE);
		click(dialogSaying("此文章为收费内容，将扣除您5金币"), R.id.gold_pay_confirm);
		Dialog input = ReadingScreens.dialogWith(R.id.input_password_et);
		((EditText) input.findViewById(R.id.input_password_et)).setText(password);
		click(input, R.id.goldpay);
	}

	private static void click(Dialog dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
	}

	private static Dialog dialogSaying(final String text) throws Exception {
		return Wait.until(new Callable<Dialog>() {
			public Dialog call() throws Exception {
				Dialog dialog = ReadingScreens.dialogWith(R.id.gold_pay_count_tv);
				return text.equals(((TextView) dialog.findViewById(R.id.gold_pay_count_tv)).getText().toString()) ? dialog : null;
			}
		});
	}
}
