package com.jh.paymentcomponent;

import static com.jh.test.Ui.finished;
import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static com.jh.test.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GoldPayTest extends AppTest {

	private static final String OWNER = "5f4e3d2c-0001-4000-8000-00000000b001";

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** From the pay button through the cashier to the result screen, with the pay password given. */
	private static PayEndActivity pay(PayActivity button, String password) throws Exception {
		button.findViewById(R.id.start_pay_bt).performClick();
		PaymentInfoActivity info = open(PaymentInfoActivity.class, nextStarted(button));
		type(info, R.id.payment_paypwd, password);
		info.findViewById(R.id.payment_topay).performClick();
		PaymentInfoConfirmActivity confirm = open(PaymentInfoConfirmActivity.class, nextStarted(info));
		assertEquals("买一送一", text(confirm, R.id.payorcontent));
		confirm.findViewById(R.id.payment_topay).performClick();
		return open(PayEndActivity.class, nextStarted(confirm));
	}

	@Test
	public void thePayButtonSetsAPasswordFirstAndPaysOnlyWhenThePaymentIsMade() throws Exception {
		PayActivity button = Robolectric.buildActivity(PayActivity.class).setup().get();
		type(button, R.id.name, "开心小铺");
		type(button, R.id.id, OWNER);
		type(button, R.id.number, "300");
		type(button, R.id.payee, "夏季新品");
		type(button, R.id.payor, "买一送一");
		button.findViewById(R.id.id_btn).performClick();
		String tradeId = text(button, R.id.outid);
		button.findViewById(R.id.setinfo).performClick();
		button.findViewById(R.id.start_pay_bt).performClick();
		assertEquals("用户未登录", toast("用户未登录"));

		loginScreen("13800000001", "123456");
		String user = ContextDTO.getUserId();
		button.findViewById(R.id.start_pay_bt).performClick();
		SetPayPwdActivity set = open(SetPayPwdActivity.class, nextStarted(button));
		type(set, R.id.setpassword_password, "12345");
		type(set, R.id.setpassword_confirm, "12345");
		set.findViewById(R.id.setpassword_pay).performClick();
		toast("请输入6-16位字符的密码");
		type(set, R.id.setpassword_password, "246810");
		type(set, R.id.setpassword_confirm, "246811");
		set.findViewById(R.id.setpassword_pay).performClick();
		toast("两次输入的密码不一致");
		type(set, R.id.setpassword_confirm, "246810");
		set.findViewById(R.id.setpassword_pay).performClick();
		toast("密码设置成功");
		finished(set);
		assertEquals(Md5Util.toMD5("246810"), server.state.wallets.get(user).Password);

		button.findViewById(R.id.start_pay_bt).performClick();
		PaymentInfoActivity info = open(PaymentInfoActivity.class, nextStarted(button));
		assertEquals("开心小铺", text(info, R.id.payment_payee_name));
		type(info, R.id.payment_paypwd, "2468");
		ShadowToast.reset();
		info.findViewById(R.id.payment_topay).performClick();
		toast("请输入6-16位密码");

		PayEndActivity unpaid = pay(button, "246810");
		assertEquals("付款失败", text(unpaid, R.id.tv_title));
		assertEquals("付款未完成\n", text(unpaid, R.id.tv_fail_message));
		assertEquals("260000 金币 ", text(unpaid, R.id.tv_fail_yue));

		server.state.nextPaymentMade(user);
		PayEndActivity wrong = pay(button, "135790");
		assertEquals("支付密码错误\n", text(wrong, R.id.tv_fail_message));

		PayEndActivity paid = pay(button, "246810");
		assertEquals("付款成功", text(paid, R.id.tv_title));
		assertEquals("开心小铺", text(paid, R.id.tv_success_payee_name));
		assertEquals("300 金币", text(paid, R.id.tv_success_paynumber));
		assertEquals("259700 金币", text(paid, R.id.tv_success_yue));
		assertEquals(300, server.state.wallets.get(OWNER).Balance);

		paid.findViewById(R.id.iv_retu).performClick();
		Intent back = nextStarted(paid);
		assertEquals("com.jh.news.more.activity.SettingActivity", back.getComponent().getClassName());
		assertEquals(0, back.getIntExtra("paycode", -1));
		assertEquals(tradeId, back.getStringExtra("outTradeId"));
		assertTrue(button.isFinishing());
		assertTrue(paid.isFinishing());
	}
}
