/*
 * An activity shown as a top-anchored dialog that changes the user's transaction password. Show
 * stores a static pixel offset and starts it; onCreate binds the views and creates the GoldService
 * client. Before showing the form, a background CodeCheckTask asks whether the user already has a
 * transaction code, and if there is none it hands over to BaseSettingCodeActivity. Otherwise
 * onClick checks the three length-limited fields, and changePassword sends MD5 hashes of the old
 * and new passwords, turning the returned Code into a toast and then either closing the screen or
 * showing the form again.
 */
package com.pelmedor.gold.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.app.util.BaseTask;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.gold.BaseSettingCodeActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.dto.ChangePasswordDto;
import com.pelmedor.gold.dto.ChangePasswordRspDto;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.util.NewTextWatcher;
import com.pelmedor.gold.util.ViewUtil;

// 修改交易密码
public class PasswordReviseDialog extends BaseCollectActivity implements
		View.OnClickListener {

	private LinearLayout passwordlayout;
	/**
	 * It is static so that Show can set it before the activity exists. It keeps its last value for
	 * later launches and stays 0 when the activity is started without Show.
	 */
	private static int topoffset = 0;
	/**
	 * Set to this in onCreate. The click handler and both tasks use it for strings and progress
	 * views.
	 */
	private Context context;
	private Button sure;
	private Button Account_security_but_return;
	private EditText et_password_old;// 旧密码
	private EditText et_password_new;// 新密码
	private EditText et_password_sure;// 再次输入
	/**
	 * Written by the change task's background step and read in its success callback.
	 */
	private ChangePasswordDto dto;
	private IGoldRequestServer requestServer;// 定义获取数据接口

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwordreviselayout);
		// The window is pinned to the top, and its y attribute takes the offset; for example,
		// Show(ctx, 120) gives y = 120.
		Window w = getWindow();
		w.setGravity(Gravity.TOP);
		LayoutParams attrs = w.getAttributes();
		attrs.y = topoffset;
		init();
		// This must exist before checkpassisempty starts CodeCheckTask, because that task's doTask
		// calls it.
		requestServer = new GoldService();
		context = this;
		// The layout params are replaced only when an offset was given. With 0, the params from
		// the XML stay.
		if (topoffset > 0) {
			setTopoffset();
		}
		checkpassisempty();
	}

	/***
	 * 检查是否已设置交易密码
	 */
	void checkpassisempty() {
		// The form stays hidden until the server confirms that a code exists, so nothing can be
		// submitted before the check ends.
		passwordlayout.setVisibility(View.GONE);
		ViewUtil.showProgressView(this, R.string.loading);
		excuteTask(new CodeCheckTask());
	}

	private class CodeCheckTask extends BaseTask {

		/**
		 * Filled on the background thread by doTask and read later in success.
		 */
		private boolean isHas;

		@Override
		public void doTask() throws JHException {
			try {
				isHas = requestServer.isHasTransCode(ContextDTO
						.getCurrentUserId());
			} catch (Exception e) {
				e.printStackTrace();
				// Wrapping the error in JHException routes it to fail, which shows a network toast
				// and closes the screen.
				throw new JHException(e);
			}
		}

		@Override
		public void fail(String errorMessage) {
			ViewUtil.dimissProgressView(context);
			showToast(R.string.network_request_error);
			finish();
		}

		@Override
		public void success() {
			ViewUtil.dimissProgressView(context);
			// With no stored code, the user is sent to BaseSettingCodeActivity with the flag that
			// startNewActivity sets, and this screen finishes.
			if (!isHas) {
				startNewActivity(BaseSettingCodeActivity.class);
				finish();
			}
			passwordlayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void init() {
		et_password_old = (EditText) findViewById(R.id.et_password_old);
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		et_password_sure = (EditText) findViewById(R.id.et_password_sure);
		sure = (Button) findViewById(R.id.sure);
		passwordlayout = (LinearLayout) findViewById(R.id.passwordlayout);
		Account_security_but_return = (Button) findViewById(R.id.Account_security_but_return);
		sure.setOnClickListener(this);
		Account_security_but_return.setOnClickListener(this);
		et_password_old.addTextChangedListener(oldCodeWacther);
		et_password_new.addTextChangedListener(codeWacther);
		et_password_sure.addTextChangedListener(reCodeWacther);
	}

	/****
	 * 旧的交易密码输入限制
	 */
	private NewTextWatcher oldCodeWacther = new NewTextWatcher(
			new NewTextWatcher.onTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s) {
					// A 13th character cuts the text back to its first 12 and puts the cursor at
					// index 12. The final character is the one dropped, wherever the new one was
					// typed.
					if (s.length() > 12) {
						showToast(R.string.pw_mustbe_12);
						et_password_old.setText(s.subSequence(0, s.length() - 1));
						et_password_old.setSelection(s.length() - 1);
					}
				}
			});
	/******
	 * 新的交易密码输入限制
	 */
	private NewTextWatcher codeWacther = new NewTextWatcher(
			new NewTextWatcher.onTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s) {
					// The same 12-character cap as the old-password watcher, applied to the new
					// password field.
					if (s.length() > 12) {
						showToast(R.string.pw_mustbe_12);
						et_password_new.setText(s.subSequence(0, s.length() - 1));
						et_password_new.setSelection(s.length() - 1);
					}
				}
			});
	/******
	 * 再输入的交易密码限制
	 */
	private NewTextWatcher reCodeWacther = new NewTextWatcher(
			new NewTextWatcher.onTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s) {
					// The same 12-character cap, applied to the confirmation field.
					if (s.length() > 12) {
						showToast(R.string.pw_mustbe_12);
						et_password_sure.setText(s.subSequence(0, s.length() - 1));
						et_password_sure.setSelection(s.length() - 1);
					}
				}
			});


	/**
	 * 修改密码
	 */
	void changePassword(final String oldpass, final String newpass) {
		// The form is hidden while the request runs and shown again on any failure or rejected
		// code.
		passwordlayout.setVisibility(View.GONE);
		ViewUtil.showProgressView(this, R.string.loading);
		BaseTask task = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				// Only MD5 hashes of the two passwords are sent, together with the current user
				// id.
				ChangePasswordRspDto rspDto = new ChangePasswordRspDto();
				rspDto.setUserId(ContextDTO.getCurrentUserId());
				try {
					rspDto.setNewPwd(Md5Util.toMD5(newpass));
					rspDto.setOldPwd(Md5Util.toMD5(oldpass));
					dto = requestServer.ChangePassword(rspDto);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including one from hashing, goes to fail, which shows the
					// generic failure toast and brings the form back for another try.
					throw new JHException();
				}
			}

			@Override
			public void fail(String errorMessage) {
				ViewUtil.dimissProgressView(context);
				showToast(context.getString(R.string.change_pass_fail));
				passwordlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void success() {
				ViewUtil.dimissProgressView(context);
				if (dto != null) {
					// Code 0 means the password was changed and closes the screen; -2 means the
					// old password was wrong; any other code shows the generic failure. In both
					// non-zero cases the form returns so the user can correct it.
					if (dto.getCode() == 0) {
						showToast(context
								.getString(R.string.change_pass_success));
						finish();
					} else {
						if (dto.getCode() == -2) {
							showToast(context
									.getString(R.string.old_pass_incorrect));
						} else {
							showToast(context
									.getString(R.string.change_pass_fail));
						}
						passwordlayout.setVisibility(View.VISIBLE);
					}
				}
			}

		};
		excuteTask(task);
	}

	@Override
	public void onClick(View v) {

		// The return button only finishes. Since sure is a different view, the checks below do not
		// run for it.
		if (Account_security_but_return == v) {
			finish();
		}
		if (sure == v) {
			// Inputs are trimmed first, so surrounding spaces neither count toward the length
			// rules nor reach the server.
			String old = et_password_old.getText().toString().trim();
			String newpass = et_password_new.getText().toString().trim();
			String newpass_sure = et_password_sure.getText().toString().trim();
			// The checks stop at the first failure: old password non-empty, new non-empty, new at
			// least 6 characters, repeat non-empty, repeat at least 6, then an exact match. The
			// watchers already hold every field to 12 characters. For example, a new password of
			// "abc12" stops at the length check.
			if (TextUtils.isEmpty(old)) {
				showToast(context.getString(R.string.input_current_pass));
				return;
			}
			if (TextUtils.isEmpty(newpass)) {
				showToast(context.getString(R.string.input_6_12_current_pass));
				return;
			}
			if (newpass.length() < 6) {
				showToast(context.getString(R.string.passlenth_less_6));
				return;
			}
			if (TextUtils.isEmpty(newpass_sure)) {
				showToast(context.getString(R.string.input_new_pass_again));
				return;
			}
			if (newpass_sure.length() < 6) {
				showToast(context.getString(R.string.pass_lenth_morethan_12));
				return;
			}

			if (!newpass.equals(newpass_sure)) {
				showToast(context.getString(R.string.input_not_as_befor));
				return;
			}
			changePassword(old, newpass);
		}
	}

	/**
	 * Gives passwordlayout full width, wrapped height and a top margin equal to topoffset,
	 * replacing its previous layout params.
	 */
	public void setTopoffset() {
		if (passwordlayout != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = topoffset;
			passwordlayout.setLayoutParams(params);
		}
	}

	/**
	 * The offset is set before launching because onCreate reads it. A later call changes the
	 * offset for any instance created after it.
	 */
	public static void Show(Context context, int top) {
		topoffset = top;
		Intent intent = new Intent(context, PasswordReviseDialog.class);
		context.startActivity(intent);
	}

	/**
	 * Starts cls from context with the boolean extra PasswordReviseDialogMAKE set to true.
	 */
	private void startNewActivity(Class<?> cls) {
		Intent i = new Intent(context, cls);
		i.putExtra(BaseSettingCodeActivity.PasswordReviseDialogMAKE, true);
		context.startActivity(i);
	}
}
