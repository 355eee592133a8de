/*
 * Handles a session that JHHttpClient reports as invalid: it shows a "logged in elsewhere" toast,
 * clears the saved login tag and opens LoginActivity.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jh.app.util.BaseToast;
import com.jh.common.test.R;
import com.jh.net.JHHttpClient;

public class DefaultSessionHandler implements JHHttpClient.SessionInvalideHandler {
	
	private Context context;

	private Toast toast;

	
	public DefaultSessionHandler(Context context) {
		super();
		this.context = context;
		// The toast is built once here and reused on every process call.
		toast = BaseToast.getInstance(context, context.getString(R.string.your_account_login_somewhere_else));
	}
	

	@Override
	public void process() {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		toast.show();
		SharedPreferencesUtil.getInstance().saveLoginTag(
				false);
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}

}
