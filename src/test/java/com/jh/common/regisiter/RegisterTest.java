package com.jh.common.regisiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.common.about.activity.UserLicenseAgreementActivity;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.MailRegistActivity;
import com.jh.common.test.R;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import static com.jh.test.Ui.captcha;
import static com.jh.test.Ui.logIn;
import static com.jh.test.Ui.nextStarted;
import static com.jh.test.Ui.toast;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class RegisterTest extends AppTest {

	@Test
	public void registerByPhoneWithCaptchaAndSmsCodeThenLogIn() throws Exception {
		final RegistWithCaptchaActivity register = Robolectric.buildActivity(RegistWithCaptchaActivity.class).setup().get();
		String captcha = captcha(register, server);
		((EditText) register.findViewById(R.id.register_phonenum_et)).setText("13912345678");
		((EditText) register.findViewById(R.id.register_captcha_et)).setText(captcha);
		register.findViewById(R.id.security_code_bt).performClick();
		String sms = Wait.until(new Callable<String>() {
			public String call() {
				return server.state.smsCode("13912345678");
			}
		});
		((EditText) register.findViewById(R.id.register_password_et)).setText("abc123");
		((CheckBox) register.findViewById(R.id.agreement)).setChecked(true);

		((EditText) register.findViewById(R.id.register_securitycode_et)).setText(sms.equals("111111") ? "222222" : "111111");
		register.findViewById(R.id.register_send).performClick();
		toast("验证码错误");

		((EditText) register.findViewById(R.id.register_securitycode_et)).setText(sms);
		register.findViewById(R.id.register_send).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());

		String userId = logIn("13912345678", "abc123");
		assertEquals(server.state.accounts.get("13912345678").UserId, userId);
	}

	@Test
	public void registerByMail() throws Exception {
		MailRegistActivity register = Robolectric.buildActivity(MailRegistActivity.class).setup().get();
		((EditText) register.findViewById(R.id.load_account)).setText("wangwu@example.com");
		((EditText) register.findViewById(R.id.load_password)).setText("pass1234");
		((CheckBox) register.findViewById(R.id.agreement)).setChecked(true);
		register.findViewById(R.id.register_send).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.state.accounts.containsKey("wangwu@example.com") ? true : null;
			}
		});
		assertEquals(server.state.accounts.get("wangwu@example.com").UserId, logIn("wangwu@example.com", "pass1234"));
	}

	@Test
	public void theLicenceOpensFromTheRegisterScreen() throws Exception {
		RegistWithCaptchaActivity register = Robolectric.buildActivity(RegistWithCaptchaActivity.class).setup().get();
		register.findViewById(R.id.account_regg).performClick();
		Intent licence = nextStarted(register);
		assertEquals(UserLicenseAgreementActivity.class.getName(), licence.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(UserLicenseAgreementActivity.class, licence).setup().get();
		assertTrue(((TextView) shown.findViewById(R.id.use_exp)).getText().toString().startsWith("用户许可协议"));
	}
}
