/*
 * Checks an old, new and confirmation password, sends the change to the server through
 * ILoginService, and on success logs in again with the new password. doTask runs its checks in a
 * fixed order and throws a JHException with a localized message at the first one that fails, so
 * later checks only ever see input that passed the earlier ones. fail shows either the given
 * message or a default failure toast. success reads the result stored by doTask, so it relies on
 * doTask having reached the update call.
 */
package com.jh.common.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdatePassword;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.util.LogUtil;

public class ChangePasswordTask extends BaseTask {
	/**
	 * Set only by the updatePassword call in doTask and read by success, so it stays null when
	 * doTask throws before the request.
	 */
	private ContextDTO.ReturnInfo result;

	private String oldPassword = "";

	private String newPassword = "";

	private String confirmPassword = "";
	
	private Context context;

	public ChangePasswordTask(Context context,String oldPassword, String newPassword,
			String confirmPassword) {
		this.context = context;
		// Trimming makes a password of only spaces empty, so it fails the isEmpty checks below; a
		// null argument throws here.
		this.oldPassword = oldPassword.trim();
		this.newPassword = newPassword.trim();
		this.confirmPassword = confirmPassword.trim();

	}

	@Override
	public void doTask() throws JHException {
		if (TextUtils.isEmpty(oldPassword)) {
			throw new JHException(
					context.getString(R.string.input_6_16_current_pass));
		} 
		// A true result from validatePasswordFormat rejects the password with the same 6-16
		// message used for an empty one.
		if (ILoginService.getIntance().validatePasswordFormat(oldPassword)) {
			throw new JHException(
					context.getString(R.string.input_6_16_current_pass));
		}
		// Compared with the password ILoginService already holds, so a wrong current password is
		// caught before any request is sent.
		if (!oldPassword.equals(ILoginService.getIntance().getPassword())) {
			throw new JHException(
					context.getString(R.string.current_pass_incorrect));
		}
	
		if (TextUtils.isEmpty(newPassword)) {
			throw new JHException(
					context.getString(R.string.input_6_16_current_pass));
		}
		if (ILoginService.getIntance().validatePasswordFormat(newPassword)) {
			throw new JHException(
					context.getString(R.string.input_6_16_current_pass));
		}
		// An empty confirmation and a mismatched one produce the same message.
		if (TextUtils.isEmpty(confirmPassword)) {
			throw new JHException(context.getString(R.string.input_not_as_befor));
		} 
		if (!confirmPassword.equals(newPassword)) {
			throw new JHException(context.getString(R.string.input_not_as_befor));
		}
		String account = SharedPreferencesUtil.getInstance()
				.getAccount();
		String userID = ILoginService.getIntance().getLoginUserId();
		UpdatePassword update = new UpdatePassword();
		update.setAccount(account);
		update.setUserId(userID);
		update.setNewPassword(newPassword);
		update.setOldPassword(oldPassword);
		result = ILoginService.getIntance().updatePassword(update);
		// A server-side failure does not throw, so doTask completes and success shows the failure
		// toast from result instead.
		if (result.isIsSuccess()) {
			ILoginService.getIntance().login(context, account, newPassword);
		} 
		
	}

	@Override
	public void fail(String miString) {
		super.fail(miString);
		// With an empty message the default fail string is shown; otherwise the given message is
		// shown as a long toast.
		if (TextUtils.isEmpty(miString)) {
			BaseToast.getInstance(context, R.string.change_pass_fail).show();
			LogUtil.println("失败" + miString);
		} else {
			BaseToastV.getInstance(context).showToastLong(miString);
		}
	}

	@Override
	public void success() {
		super.success();
		if (result.isIsSuccess()) {
			Toast.makeText(context, context.getString(R.string.change_pass_success), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getString(R.string.change_pass_fail), Toast.LENGTH_SHORT).show();
		}
		
	}
}
