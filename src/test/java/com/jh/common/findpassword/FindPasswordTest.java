package com.jh.common.findpassword;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.jh.common.login.FindPasswordActivity;
import com.jh.common.login.MailFindPasswordActivity;
import com.jh.common.test.R;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.jh.test.Ui.finished;
import static com.jh.test.Ui.captcha;
import static com.jh.test.Ui.logIn;
import static com.jh.test.Ui.nextStarted;
import static com.jh.test.Ui.toast;

public class FindPasswordTest extends AppTest {

	@Test
	public void findPasswordByPhoneThenLogInWithTheNewOne() throws Exception {
		FindPasswordActivity chooser = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		chooser.findViewById(R.id.findback_password_phone).performClick();
		Intent byPhone = nextStarted(chooser);
		final PhoneFindPasswordActivityNew find = Robolectric.buildActivity(PhoneFindPasswordActivityNew.class, byPhone)
				.setup().get();
		String captcha = captcha(find, server);
		((EditText) find.findViewById(R.id.search_phonenum_et)).setText("13800000001");
		((EditText) find.findViewById(R.id.findback_captcha_et)).setText(captcha);
		find.findViewById(R.id.searchpassword_security_code_bt).performClick();
		String sms = Wait.until(new Callable<String>() {
			public String call() {
				return server.state.smsCode("13800000001");
			}
		});
		((EditText) find.findViewById(R.id.search_securitycode_et)).setText(sms);
		((EditText) find.findViewById(R.id.search_new_password_et)).setText("newpass9");
		find.findViewById(R.id.findback_password_send).performClick();
		finished(find);
		assertEquals("7c0a1f3e-0001-4000-8000-000000000001", logIn("13800000001", "newpass9"));
	}

	@Test
	public void findPasswordByMailKnowsOnlyRegisteredAddresses() throws Exception {
		MailFindPasswordActivity find = Robolectric.buildActivity(MailFindPasswordActivity.class).setup().get();
		EditText mail = (EditText) find.findViewById(R.id.find_new_password);
		mail.setText("nobody@example.com");
		find.findViewById(R.id.findback_password_send).performClick();
		toast("该邮箱未注册");
		ShadowToast.reset();
		MailFindPasswordActivity again = Robolectric.buildActivity(MailFindPasswordActivity.class).setup().get();
		((EditText) again.findViewById(R.id.find_new_password)).setText("lisi@example.com");
		again.findViewById(R.id.findback_password_send).performClick();
		toast(again.getString(R.string.goto_mailbox_reset));
	}
}
