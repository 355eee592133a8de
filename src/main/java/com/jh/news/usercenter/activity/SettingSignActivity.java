/*
 * Screen for editing the user's signature text. It works like the nickname screen but has a
 * 70-character cap and a live count of characters left. onCreate fills the box from the shared
 * User's Personalized value, attaches the length watcher and opens the keyboard after 100 ms. The
 * title-bar save button sends the trimmed text through User.querySetPersonalized and closes the
 * screen once the callback has reported the result.
 */
package com.jh.news.usercenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseToastV;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.usercenter.model.User;

import java.util.Timer;
import java.util.TimerTask;

public class SettingSignActivity extends NewsBaseActivity {
	private ProgressDialog dialog;
	private EditText sign;
	private TextView signSize;
	/**
	 * Signature cap; also the base for the remaining-count label.
	 */
	private static final int LENGTH = 70;
	private static final int WAIT_TIME = 100;

	private User user;
	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sign);
		user = NewsApplication.getUser_2();

		View titleBar = findViewById(R.id.activity_setting_sign_titlebar);
		if (titleBar != null) {
			initTitleBar(titleBar);
		}

		sign = (EditText) findViewById(R.id.activity_setting_sign_text);
		signSize = (TextView) findViewById(R.id.activity_setting_sign_number);

		String signStr = user.getReturnUserDTO().getPersonalized();
		sign.setText(signStr);
		// The counter is only set when there is existing text: a 20-character signature shows 50
		// followed by the gezi string. Otherwise the label keeps its layout text until the first
		// edit.
		if (!TextUtils.isEmpty(signStr)) {
			signSize.setText(LENGTH - signStr.length() + getString(R.string.gezi));
		}
		setEditTextCursorLocation(sign);
		sign.addTextChangedListener(new TextWatcher() {
			private int length; // 当前编辑框的字符长度
			private int selectionStart;
			private Toast toast;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				length = s.toString().length();
				// Refreshes the count on every change within the cap, e.g. 65 characters shows 5.
				// Above 70 the label is left alone, and the trim in afterTextChanged calls this
				// again with the reduced length.
				if (length <= LENGTH) {
					signSize.setText((LENGTH - length) + getString(R.string.word));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// 如果字符大于指定的长度，超出部分删除，只保留指定长度的字符
				if (length > LENGTH) {

					/** 得到光标的坐标值 */
					selectionStart = sign.getSelectionStart();
					// The warning toast is built once per watcher and reused.
					if (toast == null) {
						toast = Toast.makeText(SettingSignActivity.this,
								getString(R.string.no_more_than) + LENGTH,
								Toast.LENGTH_SHORT);
					}
					// The overflow is removed from just before the cursor: 72 characters with the
					// cursor at 72 deletes 70..72.
					toast.show();

					// 删除超出的部分
					s.delete(selectionStart - (length - LENGTH),
							selectionStart);

				}
			}
		});

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		// Toggles the keyboard 100 ms later from the Timer's thread, opening it if it is closed.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, WAIT_TIME);
	}

	private void initTitleBar(View titleBar) {
		TextView txName = (TextView) titleBar
				.findViewById(R.id.include_nav_textview_title);
		Button save = (Button) titleBar
				.findViewById(R.id.include_nav_save_button_save);
		Button back = (Button) titleBar
				.findViewById(R.id.include_nav_save_button_return);
		txName.setText(getString(R.string.sign));
		save.setText(getString(R.string.save));

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline: close first, then show the message through the application context.
				if (!NetStatus.hasNet(getApplicationContext())) {
					finish();
					BaseToastV.getInstance(getApplicationContext())
							.showToastShort("网络连接失败，请检查网络");
					return;
				} else {
					// There is no blank check here, so an empty signature is sent too.
					showWaitingDialog();
				}
				// Leading and trailing spaces are trimmed before the request.
				String signstr = sign.getText().toString().trim();
				user.querySetPersonalized(SettingSignActivity.this, signstr,
						new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								// On success the updated user is written to preferences.
								if (user.getReturnUserDTO().isResult()) {
									BaseToastV
											.getInstance(
													getApplicationContext())
											.showToastShort(
													getString(R.string.save_success));
									user.setUserPreferences(SettingSignActivity.this);
								} else {
									BaseToastV
											.getInstance(
													getApplicationContext())
											.showToastShort(
													getString(R.string.save_fail));
								}
								// The screen closes whatever the result.
								finish();
							}
						});

			}
		});

	}

	/**
	 * Kept in the field so the save callback can dismiss it.
	 */
	private void showWaitingDialog() {
		dialog = new ProgressDialog(this, getString(R.string.is_loading), true);
		dialog.show();
	}
}
