package com.jh.accountmanager;

import static com.jh.test.Ui.finished;
import static com.jh.test.Ui.logIn;
import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static com.jh.test.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.AccountSafeActivity;
import com.jh.common.login.MailbindingActivity;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class AccountTest extends AppTest {

	private static void shows(final View screen, final int id, final String text) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) screen.findViewById(id)).getText().toString()) ? true : null;
			}
		});
	}

	@Test
	public void accountManagerBindsAPhoneAndAMail() throws Exception {
		loginScreen("lisi@example.com", "abcdef");
		AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		shows(manager.getWindow().getDecorView(), R.id.mail_binding_tv_show, "lisi@example.com");
		manager.findViewById(R.id.iu_binding_rl).performClick();
		Intent bind = nextStarted(manager);
		PhoneBindingActivity phone = Robolectric.buildActivity(PhoneBindingActivity.class, bind).setup().get();
		((EditText) phone.findViewById(R.id.et_number_new)).setText("13700000007");
		phone.findViewById(R.id.getauth).performClick();
		String sms = Wait.until(new Callable<String>() {
			public String call() {
				return server.state.smsCode("13700000007");
			}
		});
		((EditText) phone.findViewById(R.id.et_number_active_code)).setText(sms);
		phone.findViewById(R.id.sure).performClick();
		finished(phone);
		assertEquals(2000, shadowOf(phone).getResultCode());
		shadowOf(manager).receiveResult(bind, 2000, shadowOf(phone).getResultIntent());
		shows(manager.getWindow().getDecorView(), R.id.iu_binding_tv_show, "13700000007");
		assertEquals(server.state.accounts.get("lisi@example.com").UserId, logIn("13700000007", "abcdef"));

		loginScreen("13800000001", "123456");
		manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		shows(manager.getWindow().getDecorView(), R.id.iu_binding_tv_show, "13800000001");
		manager.findViewById(R.id.mail_binding_rl).performClick();
		MailbindingActivity mail = Robolectric.buildActivity(MailbindingActivity.class, nextStarted(manager)).setup().get();
		((EditText) mail.findViewById(R.id.find_new_password)).setText("zhangsan@example.com");
		mail.findViewById(R.id.findback_password_send).performClick();
		finished(mail);
		assertEquals("7c0a1f3e-0001-4000-8000-000000000001", logIn("zhangsan@example.com", "123456"));
	}

	@Test
	public void accountSafeChangesThePhoneOnlyWithItsCode() throws Exception {
		String zhang = server.state.accounts.get("13800000001").UserId;
		loginScreen("13800000001", "123456");
		AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
		safe.findViewById(R.id.changePhoneNumber).performClick();
		View popup = shadowOf(safe.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_number_new)).setText("13700000008");
		popup.findViewById(R.id.getactivecode).performClick();
		String sms = Wait.until(new Callable<String>() {
			public String call() {
				return server.state.smsCode("13700000008");
			}
		});
		((EditText) popup.findViewById(R.id.et_number_active_code)).setText("1" + sms);
		popup.findViewById(R.id.sure).performClick();
		toast("验证码错误");
		((EditText) popup.findViewById(R.id.et_number_active_code)).setText(sms);
		popup.findViewById(R.id.sure).performClick();
		toast(safe.getString(R.string.change_success));
		assertEquals(zhang, logIn("13700000008", "123456"));
	}

	@Test
	public void accountSafeChangesThePasswordAndLogsOutToAnAnonymousSession() throws Exception {
		final String wang = server.state.register("13600000006", null, null, "123456", "王五").UserId;
		loginScreen("13600000006", "123456");
		AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
		assertEquals("13600000006", ((TextView) safe.findViewById(R.id.account_safe_phone)).getText().toString());

		safe.findViewById(R.id.changePassword).performClick();
		View popup = shadowOf(safe.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_password_old)).setText("123456");
		((EditText) popup.findViewById(R.id.et_password_new)).setText("654321");
		((EditText) popup.findViewById(R.id.et_password_sure)).setText("654321");
		popup.findViewById(R.id.sure).performClick();
		toast(safe.getString(R.string.change_pass_success));
		try {
			logIn("13600000006", "123456");
			fail("the old password still works");
		} catch (JHException refused) {
			assertEquals("用户名或密码错误", refused.getMessage());
		}
		assertEquals(wang, logIn("13600000006", "654321"));

		safe.findViewById(R.id.logout).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !SharedPreferencesUtil.getInstance().isLogin() && ContextDTO.contextInit()
						&& !wang.equals(ContextDTO.getUserId()) ? true : null;
			}
		});
		assertNotEquals("", SharedPreferencesUtil.getInstance().getAnonymousRegisterAccout());
		assertEquals(safe.getString(R.string.un_logined), ((TextView) safe.findViewById(R.id.account_safe_phone)).getText().toString());
	}
}
