/*
 * Checks an old, new and confirmation password in a fixed order, asks the login service to update
 * the password, then logs in again with the new one. doTask records which check failed in
 * errorCode and keeps the server reply in result. fail and success read those fields afterwards
 * and report either through toasts or, when a callback was given, through codeCallBack. Each check
 * throws JHException with a localized message, so only the first failing check is reported.
 */
package com.jh.common.login.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdatePassword;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.util.LogUtil;

public class ChangePasswordTask extends BaseTask {

	public static final int CHANGE_FAIL = 4; 
	public static final int INVALID_PASSWORD = 1;
	public static final int ERROR_PASSWORD = 2;
	public static final int PASSWORD_UNSAME = 3;

	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	private Context context;
	private ContextDTO.ReturnInfo result;
	/**
	 * Defaults to CHANGE_FAIL, so an exception thrown outside the explicit checks, for example
	 * from updatePassword, is reported as 4.
	 */
	private int errorCode = 4;
	private resultCallBack<Object> codeCallBack;
	
	public ChangePasswordTask(Context context, String oldPassword,
			String newPassword, String confirmPassword) {
		this.context = context;
		// Trimming turns a whitespace-only password into an empty one that the isEmpty checks
		// reject; a null argument throws NullPointerException here.
		this.oldPassword = oldPassword.trim();
		this.newPassword = newPassword.trim();
		this.confirmPassword = confirmPassword.trim();
	}

	public ChangePasswordTask(String oldPassword, String newPassword,
			String confirmPassword, Context context, ContextDTO.ReturnInfo result,
			resultCallBack<Object> codeCallBack) {
		// Unlike the other constructor, stores the passwords untrimmed, so surrounding spaces
		// become part of the compared and sent values.
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
		this.context = context;
		this.result = result;
		this.codeCallBack = codeCallBack;
	}

	@Override
	public void doTask() throws JHException {

		if (TextUtils.isEmpty(oldPassword)) {
			errorCode =INVALID_PASSWORD;
			throw new JHException(context.getString(R.string.input_6_16_current_pass));
		}

		// A true result from validatePasswordFormat is treated as a format failure.
		if (ILoginService.getIntance().validatePasswordFormat(oldPassword)) {
			errorCode =INVALID_PASSWORD;
			throw new JHException(context.getString(R.string.input_6_16_current_pass));
		}

		// The old password must equal the one the login service currently holds, otherwise the
		// code is ERROR_PASSWORD.
		if (!oldPassword.equals(ILoginService.getIntance().getPassword())) {

			errorCode =ERROR_PASSWORD;
			throw new JHException(context.getString(R.string.current_pass_incorrect));

		}

		if (TextUtils.isEmpty(newPassword)) {
			errorCode =INVALID_PASSWORD;
			throw new JHException(context.getString(R.string.input_6_16_current_pass));
		}

		if (ILoginService.getIntance().validatePasswordFormat(newPassword)) {
			errorCode =INVALID_PASSWORD;
			throw new JHException(context.getString(R.string.input_6_16_current_pass));
		}

		if (TextUtils.isEmpty(confirmPassword)) {
			errorCode =PASSWORD_UNSAME;
			throw new JHException(context.getString(R.string.input_not_as_befor));
		}

		if (!confirmPassword.equals(newPassword)) {
			errorCode =PASSWORD_UNSAME;
			throw new JHException(context.getString(R.string.input_not_as_befor));
		}
		String account = SharedPreferencesUtil.getInstance().getAccount();

		String userID = ILoginService.getIntance().getLoginUserId();
		UpdatePassword update = new UpdatePassword();
		update.setAccount(account);
		update.setUserId(userID);
		update.setNewPassword(newPassword);
		update.setOldPassword(oldPassword);
		result = ILoginService.getIntance().updatePassword(update);
		// result is also read by success, so it must be set before success runs.
		if (!result.isIsSuccess()) {
			errorCode =CHANGE_FAIL;
			throw new JHException(context.getString(R.string.change_pass_fail));
		}

		ILoginService.getIntance().login(context, account, newPassword);

	}

	@Override
	public void fail(String message) {
		super.fail(message);
		
		if (codeCallBack == null) {
			if (TextUtils.isEmpty(message)) {
				BaseToast.getInstance(context, R.string.change_pass_fail).show();
				LogUtil.println("失败" + message);
			} else {
				BaseToastV.getInstance(context).showToastLong(message);
			}
		} else {
			// The callback gets the code as a decimal string, so a confirmation mismatch yields
			// "3".
			codeCallBack.failed(errorCode+"");
		}

	}

	@Override
	public void success() {
		super.success();
		if (codeCallBack == null) {
			if (result.isIsSuccess()) {
				Toast.makeText(context,
						context.getString(R.string.change_pass_success),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			codeCallBack.success(null);
		}
	}
}
