/*
 * Collects an email address and password, checks them locally and posts them to a registration
 * service. Text watchers on both fields and the agreement checkbox keep mail_account and password
 * in step with the inputs and call sendOrNot. sendOrNot only recolors the send button: the button
 * stays clickable, and onClick repeats every check before sending. A valid submit builds a
 * MailRegistDto wrapped in ReqMailRegistDto, serializes it with GsonUtil and runs it through a
 * cached BaseActivityTask. The account and password are also saved to and restored from the
 * instance-state bundle.
 */
package com.jh.common.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivityTask;
import com.jh.common.about.activity.UserLicenseAgreementActivity;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfoExt;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮箱注册
 */
public class MailRegistActivity extends ILoginSuccessActivity implements View.OnClickListener {
	/**
	 * Trimmed copies of the two inputs, kept current by the text watchers; onClick and the
	 * register task read these, not the EditTexts.
	 */
	private String mail_account, password;// 注册账号，密码
	private Button registerBack;
	private EditText registerAccount;// 注册帐号
	private EditText registerPassword;// 注册密码
	private TextView agree_use;// 同意“协议”，注册
	private Button sendButton;// 确定按钮
	private CheckBox agreementCheckBox;// 同意“协议”
	/**
	 * Agreement label text with the bracketed agreement title tinted; onClick reuses it when the
	 * label is tapped.
	 */
	private SpannableString sp;

	/**
	 * Send button's original text color, captured in onCreate before the first graying so
	 * setSendButtonToNormal can restore it.
	 */
	private int normalColor;
	private int unnormalColor = Color.GRAY;
	/**
	 * Built on the first valid submit and reused for later ones; because doTask reads the outer
	 * fields, each run sends the current account and password.
	 */
	private BaseActivityTask registerTask;
	private ImageButton imageButtonBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security_mail_registration);

		// 通过id找到控件
		findView();

		registerBack.setOnClickListener(this);
		imageButtonBack.setOnClickListener(this);

		// Leaves exactly one back control: the text button if the layout gives it a label,
		// otherwise the image button. If the text button starts hidden, neither is changed.
		if (registerBack.getVisibility() == View.VISIBLE) {
			if (registerBack.getText().length() > 0) {
				registerBack.setVisibility(View.VISIBLE);
				imageButtonBack.setVisibility(View.GONE);
			}else {
				imageButtonBack.setVisibility(View.VISIBLE);
				registerBack.setVisibility(View.GONE);
			}
		}

		sendButton.setOnClickListener(this);
		// Must be read before setSendButtonToGray, or gray would be stored as the normal color.
		normalColor = sendButton.getCurrentTextColor();
		setSendButtonToGray();
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box reruns the full validity test rather than going straight to the
				// normal color; unchecking always grays.
				if (isChecked) {
					sendOrNot();
				} else {
					setSendButtonToGray();
				}

			}

		});

		sp = new SpannableString("我已经阅读并同意《示例移动应用使用协议》");
		// Offsets 8 to 20 cover the bracketed title: eight characters come before the opening
		// bracket, and the whole string is 20 characters long.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 8, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agree_use.setText(sp);
		agree_use.setOnClickListener(this);

		// 邮箱账号检验
		registerAccount.isFocusable();
		registerAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the account also clears the password field, which fires the password
				// watcher, so password becomes empty too.
				mail_account = s.toString().trim();
				if (s != null && s.length() == 0) {
					registerPassword.setText("");
				}
				sendOrNot();
			}
		});

		// 密码检验
		registerPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				password = s.toString().trim();
				sendOrNot();
			}
		});
		init();
	}

	/**
	 * findViewById
	 */
	private void findView() {
		registerBack = (Button) findViewById(R.id.register_back);
		agree_use = (TextView) findViewById(R.id.account_regg);
		imageButtonBack = (ImageButton) findViewById(R.id.register_back_imagebutton);
		registerAccount = (EditText) findViewById(R.id.load_account);
		registerPassword = (EditText) findViewById(R.id.load_password);
		// Seeds password from the field so sendOrNot can call password.length() before the
		// password watcher has ever fired.
		password = registerPassword.getText().toString().trim();
		sendButton = (Button) findViewById(R.id.register_send);
		agreementCheckBox = (CheckBox) findViewById(R.id.agreement);
	}

	private void setSendButtonToGray() {
		sendButton.setTextColor(unnormalColor);
	}

	private void setSendButtonToNormal() {
		sendButton.setTextColor(normalColor);
	}

	/**
	 * Toast提示显示
	 * 
	 * @param string
	 *            :提示信息
	 * @param large
	 *            :长短判断
	 */
	public void mMakeTextToast(String string, boolean large) {
		if (large) {
			Toast.makeText(this, string, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.println("login onSaveInstanceState");
		// Plain values are stored under loginAccount and loginPass so that onRestoreInstanceState
		// can refill both fields.
		outState.putString("loginAccount", mail_account);
		outState.putString("loginPass", password);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.println("login onRestoreInstanceState");
		mail_account = savedInstanceState.getString("loginAccount");
		password = savedInstanceState.getString("loginPass");
		// setText fires the watchers, which re-trim the values and recompute the button color.
		registerAccount.setText(mail_account);
		registerPassword.setText(password);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		// The back buttons finish the screen; the send branch below tests a different id, so it
		// does not also run.
		if(view.getId() == R.id.register_back || view.getId() == R.id.register_back_imagebutton){
			finish();
		}
		if (view.getId() == R.id.register_send) {
			if (mail_account == null || mail_account.length() == 0) {
				showToast(R.string.input_input_mail_account);
			} 
			else if (mail_account.length() > 0 && !isMailPattenOK(mail_account)) {
				showToast(R.string.input_mail_account_format_incorrect);
			}
			else if (password == null || password.length() == 0){
				showToast(R.string.input_pass_please);
			}
			else {
				if (password.length() < 6) {
					showToast(R.string.pass_lenth_less6);
				}
				else if (password.length() > 16){
					showToast(R.string.pass_lenth_mortth16);
				}
				else if (!agreementCheckBox.isChecked()) {
					showToast(R.string.read_agree_deal);
				} 
				else {
					if (registerTask == null) {
						registerTask = new BaseActivityTask(this, null) {

							String serverResult = null;
							ReturnInfoExt returnInfoExt = null;

							@Override
							public void doTask() throws JHException {
								// Endpoint is the configured service base address plus a fixed
								// path.
								String getUrl = AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/EmailPhoneRegister";
								try {
									JHHttpClient webClient = ContextDTO.getWebClient();
									
									MailRegistDto emailRegDTO = new MailRegistDto();
									emailRegDTO.setAccount(mail_account);
									emailRegDTO.setAnonyUserId(ContextDTO.getUserId());
									emailRegDTO.setPassword(password);
									
									ReqMailRegistDto mailRegistDto = new ReqMailRegistDto();
									mailRegistDto.setEmailRegDTO(emailRegDTO);
									
									serverResult = webClient.request(getUrl, GsonUtil.format(mailRegistDto));
									// A null response and any exception while building, sending or
									// parsing both surface as a bare JHException, which routes to
									// fail.
									if (serverResult == null) {
										throw new JHException();
									}
									
									returnInfoExt = GsonUtil.parseMessage(serverResult,
											ReturnInfoExt.class);
								} catch (Exception e) {
									e.printStackTrace();
									throw new JHException();
								}
							}

							@Override
							public void success() {
								// On success the user is told to confirm through the mailbox and
								// the screen closes; otherwise a server message is shown only if
								// it is non-empty.
								if (returnInfoExt.isIsSuccess()) {
									showToast(R.string.goto_mailbox_regist_confirm);
									finish();
								} else {
									String message = returnInfoExt.getMessage();
									if (!TextUtils.isEmpty(message))
										showToast(message);
								}
								super.success();
							}

							@Override
							public void fail(String exceptionMessage) {
								if (!TextUtils.isEmpty(exceptionMessage)) {
									showToast(exceptionMessage);
								} else {
									showToast(R.string.regist_fail);
								}
								// Recomputes the button color after a failed request, undoing the
								// graying done at submit.
								sendOrNot();
							}

						};
					}
					excuteTask(registerTask);// 注册请求
					// Grays the button once the request is started; a later edit, a checkbox
					// change or fail can restore the color.
					setSendButtonToGray();
				}
			}
		} else if (view == agree_use) {
			// Reapplies the same tint and resets the text before opening the agreement screen.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 8, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			agree_use.setText(sp);
			Intent intent = new Intent();
			intent.setClass(this, UserLicenseAgreementActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Registration fields that the register task fills and serializes through GsonUtil, nested
	 * inside ReqMailRegistDto.
	 */
	class MailRegistDto{
		private String Account;
		private String AnonyUserId;
		private String Password;
		public String getAccount() {
			return Account;
		}
		public void setAccount(String account) {
			Account = account;
		}
		public String getAnonyUserId() {
			return AnonyUserId;
		}
		public void setAnonyUserId(String anonyUserId) {
			AnonyUserId = anonyUserId;
		}
		public String getPassword() {
			return Password;
		}
		public void setPassword(String password) {
			Password = password;
		}
		
	}
	
	/**
	 * Holds the MailRegistDto as its single emailRegDTO member; this wrapper, not the inner
	 * object, is what gets serialized.
	 */
	class ReqMailRegistDto{
		private MailRegistDto emailRegDTO;

		public MailRegistDto getEmailRegDTO() {
			return emailRegDTO;
		}

		public void setEmailRegDTO(MailRegistDto emailRegDTO) {
			this.emailRegDTO = emailRegDTO;
		}
		
	}
	
	/**
	 * 邮箱匹配
	 * @param account 待检验的邮箱
	 * @return 是否为合法邮箱格式，为null时返回false
	 */
	public static boolean isMailPattenOK(String account) {
		if (account == null)
			return false;

		String str = "[a-z0-9A-Z_\\.-]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}";

		// Compiled on every call; matches needs the whole string to fit, so trailing text after a
		// valid address fails.
		Pattern ptn = Pattern.compile(str);
		Matcher m = ptn.matcher(account);
		boolean result = m.matches();
		if (!result) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sets the normal color only when the email, the 6 to 16 length and the agreement all pass. If
	 * only the checkbox is unchecked the color is left as is, because the checkbox listener grays
	 * it on unchecking.
	 */
	public void sendOrNot() {
		if (isMailPattenOK(mail_account)) {
			if (password.length() >= 6 && password.length() <= 16) {
				if (agreementCheckBox.isChecked()) {
					setSendButtonToNormal();
				}
			} else {
				setSendButtonToGray();
			}
		} else {
			setSendButtonToGray();
		}
	}
}
