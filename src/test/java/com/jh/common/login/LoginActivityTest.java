package com.jh.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.jh.common.bean.ContextDTO;
import com.jh.common.test.R;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LoginActivityTest extends AppTest {

	private static String toast() throws Exception {
		return Wait.until(new Callable<String>() {
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		});
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefusedTheRightOneLogsIn() throws Exception {
		final List<Integer> broadcasts = new ArrayList<Integer>();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getIntExtra("login_content", 0));
			}
		}, new IntentFilter("com.jh.login.broadcast"));
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText account = (EditText) login.findViewById(R.id.load_account);
		EditText password = (EditText) login.findViewById(R.id.load_password);
		assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);

		login.findViewById(R.id.load_buttong).performClick();
		assertEquals(login.getString(R.string.input_account_first_please), toast());

		account.setText("13800000001");
		password.setText("654321");
		ShadowToast.reset();
		login.findViewById(R.id.load_buttong).performClick();
		assertEquals("用户名或密码错误", toast());

		password.setText("123456");
		login.findViewById(R.id.load_buttong).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() ? true : null;
			}
		});
		assertEquals(2000, shadowOf(login).getResultCode());
		assertEquals("7c0a1f3e-0001-4000-8000-000000000001", ContextDTO.getUserId());
		assertTrue(SharedPreferencesUtil.getInstance().isLogin());
		assertTrue(SharedPreferencesUtil.getInstance().getSession().contains(ContextDTO.getCurrentSessionId()));
		assertTrue(broadcasts.contains(1));

		// A password may hold a quote or a brace.
		String zhao = server.state.register("13600000009", null, null, "ab\"c{12", "赵六").UserId;
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) again.findViewById(R.id.load_account)).setText("13600000009");
		((EditText) again.findViewById(R.id.load_password)).setText("ab\"c{12");
		again.findViewById(R.id.load_buttong).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing() ? true : null;
			}
		});
		assertEquals(zhao, ContextDTO.getUserId());
	}
}
