/*
 * Lets a user bind an email address to an existing account. The email field's watcher keeps
 * mailAccount trimmed and calls bindOrNot, which only recolors the submit button using
 * MailRegistActivity's email pattern; onClick repeats the checks before sending. The old account
 * comes from the launching intent's extras, with IUAccount preferred over phoneAccount. It is sent
 * with the new email and the current user id to a bind service through a cached BaseActivityTask.
 * Only the email is saved and restored with the instance state.
 */
package com.jh.common.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfoExt;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

/**
 * 邮箱绑定
 */
public class MailbindingActivity extends ILoginSuccessActivity implements View.OnClickListener {

	private Button backBt;// 返回按钮
	private EditText mailAccountEt;
	private String mailAccount;
	/**
	 * Built on the first valid submit and reused; each run reads mailAccount and the old-account
	 * fields as they are at that moment.
	 */
	private BaseActivityTask findPasswordTask;// 绑定邮箱任务
	/**
	 * Old account from the IUAccount extra; used instead of cellPhoneAccount whenever it is
	 * non-null.
	 */
	private String IUAccount;

	private Button sendButton;
	private String cellPhoneAccount;// 手机账号
	private int normalColor;
	private ImageButton imageBackButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mailbinding);

		backBt = (Button) findViewById(R.id.searchpassword_return_button);
		backBt.setOnClickListener(this);
		imageBackButton = (ImageButton) findViewById(R.id.searchpassword_return_button_imagebutton);
		imageBackButton.setOnClickListener(this);
		// Leaves exactly one back control visible, chosen by whether the text button has a label.
		if (backBt.getVisibility() == View.VISIBLE) {
			if (backBt.getText().length() > 0) {
				backBt.setVisibility(View.VISIBLE);
				imageBackButton.setVisibility(View.GONE);
			}else {
				imageBackButton.setVisibility(View.VISIBLE);
				backBt.setVisibility(View.GONE);
			}
		}

		// 提交按钮
		sendButton = (Button) findViewById(R.id.findback_password_send);
		sendButton.setOnClickListener(this);
		// Captured before graying so setSendButtonToNormal can restore the original color.
		normalColor = sendButton.getCurrentTextColor();
		setSendButtonToGray();
		// 输入的邮箱
		mailAccountEt = (EditText) findViewById(R.id.find_new_password);
		// Takes the field's starting text so mailAccount holds a value before any edit.
		mailAccount = mailAccountEt.getText().toString().trim();
		mailAccountEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mailAccount = s.toString().trim();
				bindOrNot();
			}
		});

		// 读取传入的原账号
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// With no extras both stay null, and the task then falls back to cellPhoneAccount
				// whatever its value.
				IUAccount = bundle.getString("IUAccount");
				cellPhoneAccount = bundle.getString("phoneAccount");
			}
		}
	}

	// 绑定按钮是否可用控制
	public void bindOrNot() {
		if (MailRegistActivity.isMailPattenOK(mailAccount)) {
			setSendButtonToNormal();
		} else {
			setSendButtonToGray();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.println("login onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.println("login onSaveInstanceState");
		// The old accounts are not saved here; on recreation they are read again from the intent
		// in onCreate.
		outState.putString("loginAccount", mailAccount);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.println("login onRestoreInstanceState");
		mailAccount = savedInstanceState.getString("loginAccount");
		// setText triggers the watcher, which re-trims mailAccount and recolors the button.
		mailAccountEt.setText(mailAccount);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void setSendButtonToGray() {
		sendButton.setTextColor(Color.GRAY);
	}

	private void setSendButtonToNormal() {
		sendButton.setTextColor(normalColor);
	}

	@Override
	public void onClick(View view) {
		if (view == backBt || view == imageBackButton) {
			finish();
		}
		if (view == sendButton) {
			// Checks for empty input, then format. For example, "user@site" fails the format check
			// because the pattern needs a dot and a final part of at least two letters.
			if (mailAccount == null || mailAccount.length() == 0) {
				showToast(R.string.mail_account_not_null);
			} 
			else if(!MailRegistActivity.isMailPattenOK(mailAccount)){
				showToast(R.string.mail_account_format_incorrect);
			}
			else {
				if (findPasswordTask == null) {
					// Unlike the register task, this one is given an operating message.
					findPasswordTask = new BaseActivityTask(this, getString(R.string.operating)) {
						
						String serverStr = null;
						ReturnInfoExt returnInfoExt = null;

						@Override
						public void doTask() throws JHException {
							String getUrl = AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/BindEmailAccount";
							try {
								JHHttpClient webClient = ContextDTO.getWebClient();
								
								MailBindDto mailBindDto = new MailBindDto();
								mailBindDto.setAccount(mailAccount);
								// IUAccount wins whenever it is non-null; the phone account is
								// sent only otherwise.
								if (IUAccount != null) {
									mailBindDto.setOldAccount(IUAccount);
								} else {
									mailBindDto.setOldAccount(cellPhoneAccount);// 手机号
								}
								mailBindDto.setUserId(ContextDTO.getUserId());
								
								serverStr = webClient.request(getUrl, GsonUtil.format(mailBindDto));
								// A null response and any exception are both reported as a bare
								// JHException, leading to fail.
								if (serverStr == null) {
									throw new JHException();
								}
								
								returnInfoExt = GsonUtil.parseMessage(
										serverStr, ReturnInfoExt.class);
							} catch (Exception e) {
								e.printStackTrace();
								throw new JHException();
							}
						}

						@Override
						public void success() {
							// 绑定请求返回
							if (returnInfoExt.isIsSuccess()) {
								showToast(R.string.goto_mailbox_bind_confirm);
								finish();
							} else {
								String message = returnInfoExt.getMessage();
								// Any non-null message is shown here, including an empty one,
								// whereas registration skips empty messages.
								if(message != null)
									showToast(message);
							}
							super.success();
						}

						@Override
						public void fail(String exceptionMessage) {
							// 绑定失败
							if (exceptionMessage != null) {
								showToast(exceptionMessage);
							} else {
								showToast(R.string.bind_fail);
							}
							// Hides the loading indicator after a failure; the success path calls
							// super.success() instead.
							hideLoading();
						};
					};
				}
				excuteTask(findPasswordTask);
			}
		}
	}

	/**
	 * Bind request body serialized through GsonUtil: the new email, the old account and the
	 * current user id.
	 */
	class MailBindDto{
		private String UserId;
		private String OldAccount;
		private String Account;
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
		}
		public String getOldAccount() {
			return OldAccount;
		}
		public void setOldAccount(String oldAccount) {
			OldAccount = oldAccount;
		}
		public String getAccount() {
			return Account;
		}
		public void setAccount(String account) {
			Account = account;
		}
		
	}
}
