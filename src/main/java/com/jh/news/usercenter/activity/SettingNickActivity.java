/*
 * Screen for editing the current user's nickname. onCreate loads the app-wide User, fills the text
 * box with its name, caps input at 12 characters and opens the soft keyboard after a short delay.
 * The title-bar save button first checks for a network connection and a non-blank name. It then
 * shows a progress dialog and passes the text to User.querySetUserName. That call's callback
 * dismisses the dialog, reports success or failure, stores the user and closes the screen.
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
import com.jh.common.bean.ContextDTO;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.usercenter.model.User;

import java.util.Timer;
import java.util.TimerTask;

public class SettingNickActivity extends NewsBaseActivity {
	/**
	 * Maximum nickname length in characters; afterTextChanged deletes anything typed or pasted
	 * past it.
	 */
	private static final int LENGTH = 12;
	/**
	 * Delay in milliseconds before onCreate toggles the soft keyboard.
	 */
	private static final int WAIT_TIME = 100;

	private ProgressDialog dialog;
	private EditText nick;
	private User user;
	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_nick);
		// Shared user object; the initial text, the save request and the stored preferences all go
		// through it, so onCreate expects it and its ReturnUserDTO to be non-null.
		user = NewsApplication.getUser_2();

		View titleBar = findViewById(R.id.activity_setting_nick_titlebar);
		// The title bar is optional in the layout; without it no save or back handler is attached.
		if (titleBar != null) {
			initTitleBar(titleBar);
		}

		nick = (EditText) findViewById(R.id.activity_setting_nick_text);

		nick.setText(user.getReturnUserDTO().getUserName());
		setEditTextCursorLocation(nick);
		nick.addTextChangedListener(new TextWatcher() {

			private int length = 0; // 当前编辑框的字符长度
			private int selectionStart;
			private Toast toast;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Records the new total length for afterTextChanged, which runs next and does the
				// trimming.
				length = s.toString().length();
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
					selectionStart = nick.getSelectionStart();
					// The warning toast is built once per watcher and reused on every overflow.
					if (toast == null) {
						toast = Toast.makeText(SettingNickActivity.this,
								getString(R.string.no_more_than) + LENGTH,
								Toast.LENGTH_SHORT);
					}
					// The excess is then deleted from just before the cursor: after a paste gives
					// 14 characters with the cursor at 10, it deletes 8..10, back to 12. Math.max
					// keeps the start at 0 or above. The deletion fires the watcher again, but
					// length is then 12 so nothing more happens.
					toast.show();

					// 删除超出的部分
					s.delete(Math.max(0, selectionStart - (length - LENGTH)),
							selectionStart);

				}
			}
		});

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs on the Timer's own thread after 100 ms; toggleSoftInput with show flag 0 opens the
		// keyboard if it is closed at that moment.
		Timer timer = new Timer();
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

		txName.setText(getString(R.string.name_title));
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
				// Offline: the screen closes first and the message goes through the application
				// context, which stays valid after finish.
				if (!NetStatus.hasNet(getApplicationContext())) {
					finish();
					BaseToastV.getInstance(getApplicationContext())
							.showToastShort("网络连接失败，请检查网络");
					return;
				} else {
					// Blank or whitespace-only names stop here with a message and no request.
					if (!TextUtils.isEmpty(nick.getText().toString().trim())) {
						showWaitingDialog();
					} else {
						BaseToastV.getInstance(getApplicationContext())
								.showToastShort("昵称不能为空");
						return;
					}
				}
				// The Runnable runs when the rename request completes and judges the outcome by
				// isResult on the user's DTO.
				user.querySetUserName(SettingNickActivity.this,
						nick.getText().toString(), new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								if (user.getReturnUserDTO().isResult()) {
									BaseToastV
											.getInstance(
													getApplicationContext())
											.showToastShort(
													getString(R.string.save_success));
									// On success the user is saved to preferences and the name is
									// mirrored into AdvertiseSetting under the current user ID,
									// with null stored as an empty string.
									user.setUserPreferences(SettingNickActivity.this);
									AdvertiseSetting
											.getInstance(
													SettingNickActivity.this)
											.setUserName(
													ContextDTO
															.getCurrentUserId(),
													user.getReturnUserDTO()
															.getUserName() == null ? ""
															: user.getReturnUserDTO()
																	.getUserName());
								} else {
									BaseToastV
											.getInstance(
													getApplicationContext())
											.showToastShort(
													getString(R.string.save_fail));
								}
								// The screen closes after either outcome.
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
