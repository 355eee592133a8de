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

import com.jh.accountmanager.AccountManagerActivity;
import com.jh.test.AppTest;
import com.jh.test.Wait;
import com.pelmedor.gold.dialog.PasswordReviseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class TradePasswordTest extends AppTest {

	/** The account screen's "trade password" row, which opens the revision by reflection. */
	private static PasswordReviseDialog revise() throws Exception {
		AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		manager.findViewById(R.id.change_dealpass_rl).performClick();
		Intent intent = nextStarted(manager);
		assertEquals(PasswordReviseDialog.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PasswordReviseDialog.class, intent).setup().get();
	}

	private static void shown(final View layout) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return layout.getVisibility() == View.VISIBLE ? true : null;
			}
		});
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void change(PasswordReviseDialog revise, String old, String password, String again, int toast) throws Exception {
		type(revise, R.id.et_password_old, old);
		type(revise, R.id.et_password_new, password);
		type(revise, R.id.et_password_sure, again);
		ShadowToast.reset();
		revise.findViewById(R.id.sure).performClick();
		toast(revise.getString(toast));
	}

	@Test
	public void withNoTradePasswordTheRevisionSetsOneEnteredTwice() throws Exception {
		server.state.register("13700000021", null, null, "123456", "赵六");
		loginScreen("13700000021", "123456");
		PasswordReviseDialog revise = revise();
		Intent setting = nextStarted(revise);
		finished(revise);
		assertEquals(BaseSettingCodeActivity.class.getName(), setting.getComponent().getClassName());
		assertTrue(setting.getBooleanExtra(BaseSettingCodeActivity.PasswordReviseDialogMAKE, false));

		BaseSettingCodeActivity set = Robolectric.buildActivity(BaseSettingCodeActivity.class, setting).setup().get();
		Object[][] refused = { { "", "", R.string.pw_be_empty }, { "ab12", "ab12", R.string.pw_mustbe_6to12 },
				{ "abc123", "abc124", R.string.recode_error } };
		for (Object[] entry : refused) {
			type(set, R.id.et_enter_code, (String) entry[0]);
			type(set, R.id.et_reenter_code, (String) entry[1]);
			ShadowToast.reset();
			set.findViewById(R.id.bt_next_step).performClick();
			toast(set.getString((Integer) entry[2]));
		}
		type(set, R.id.et_enter_code, "abc123");
		type(set, R.id.et_reenter_code, "abc123");
		set.findViewById(R.id.bt_next_step).performClick();
		toast(set.getString(R.string.setpw_succes));
		finished(set);

		// now it is the password to change
		revise = revise();
		shown(revise.findViewById(R.id.passwordlayout));
		change(revise, "abc123", "abc456", "abc456", R.string.change_pass_success);
		finished(revise);
		assertEquals(null, shadowOf(revise).getNextStartedActivity());
	}

	@Test
	public void aWrongOldPasswordIsRefusedTheRightOneChangesIt() throws Exception {
		loginScreen("lisi@example.com", "abcdef");
		PasswordReviseDialog revise = revise();
		shown(revise.findViewById(R.id.passwordlayout));
		change(revise, "135790", "2468", "2468", R.string.passlenth_less_6);
		change(revise, "135790", "246810", "246811", R.string.input_not_as_befor);
		change(revise, "000000", "246810", "246810", R.string.old_pass_incorrect);
		shown(revise.findViewById(R.id.passwordlayout));
		change(revise, "135790", "246810", "246810", R.string.change_pass_success);
		finished(revise);

		revise = revise();
		shown(revise.findViewById(R.id.passwordlayout));
		change(revise, "135790", "135791", "135791", R.string.old_pass_incorrect);
		change(revise, "246810", "135790", "135790", R.string.change_pass_success);
	}
}
