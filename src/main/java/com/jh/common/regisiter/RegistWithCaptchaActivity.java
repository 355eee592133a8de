/*
 * Runs a phone-number registration screen that asks for a picture captcha before it sends an SMS
 * code. Text watchers copy each input field into a String field, and the click handler sends work
 * to either the SMS-code request or the registration request; both check those fields first. The
 * SMS request takes the headers from the captcha view, starts a countdown on the code button, and
 * records the start time in a static field. That lets a new instance of the screen resume the
 * countdown. A successful registration opens the login screen and closes this one.
 */
package com.jh.common.regisiter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.jh.app.util.BaseToastV;
import com.jh.common.about.activity.UserLicenseAgreementActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginSuccessActivity;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.MailRegistActivity;
import com.jh.common.regisiter.bean.ChangeAccountAuthCodeWithPicDTO;
import com.jh.common.regisiter.bean.RegisterReqestDTO;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.bean.UserDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.regisiter.task.GetCaptchaTask;
import com.jh.common.regisiter.task.RegisterNewTask;
import com.jh.common.regisiter.view.CaptchaView;
import com.jh.common.regisiter.view.GetSecurityCodeButton;
import com.jh.common.test.R;
import com.jh.net.NetStatus;

import org.apache.http.Header;

public class RegistWithCaptchaActivity extends ILoginSuccessActivity {
	private CheckBox agreementCheckBox;
	private Button sendButton;
	/**
	 * 注册按钮正常状态的文字颜色
	 */
	private int normalColor;
	/**
	 * Opaque grey in ARGB form, applied to the register button's text while the agreement box is
	 * unchecked.
	 */
	private int unnormalColor = 0XFF888888;
	TextView account_regg;
	SpannableString sp;
	private EditText registerSecuritycodeET;
	private GetSecurityCodeButton registerSecuritycodeBT;
	private TextView mailregister_tv;

	/**
	 * Compared with the status code in the two-argument failure callback of the SMS-code request;
	 * only this code opens the dialog that clears the phone field.
	 */
	private static final String ACCOUNT_HAS_REGIST = "400";
	private String phoneNum;
	private String passWord;
	private String securityCode;
	private EditText registerPhonenumET;
	private EditText registerPassword;
	private EditText register_captcha_et;
	/**
	 * Eleven digits that start with 1 and have 3 to 8 as the second digit, so "13812345678" passes
	 * and "12812345678" fails.
	 */
	private String elevenDigtalPattern = "^[1][3-8]\\d{9}$";
	private int delayTime = 60; // 获取验证码按钮的延迟秒数  
	/**
	 * Static, so it outlives this activity instance; 0 means there is no countdown to resume, and
	 * each failure path resets it to 0.
	 */
	public static long lastAuthCodeTimeRegist = 0; // 上次获取验证码的时间
	
	private CaptchaView captcha_layout;
	private String captchaText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security_registration_captcha);
		init();

	}

	/**
	 * One listener serves every clickable view and dispatches on the view id; the two back ids
	 * both close the screen.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.register_back || v.getId() == R.id.register_back_imagebutton) { // 返回键
				finish();
			} else if (id == R.id.security_code_bt) { // 获取注册验证码按钮
				getSecurityCodeFormWeb();
			} else if (id == R.id.mailregister_tv) { // 去邮箱注册按钮
				goToMailRegister();
			} else if (id == R.id.account_regg) { // 我已阅读并同意协议（去阅读）
				goToAccountRegg();
			} else if (v.getId() == R.id.register_send) { // 注册
				sendToPhoneRegister();
			}
		}

	};

	@Override
	public void init() {
		// 标题栏管理
		Button registerBuck = (Button) findViewById(R.id.register_back);
		registerBuck.setOnClickListener(onClickListener);
		ImageButton imageButton = (ImageButton) findViewById(R.id.register_back_imagebutton);
		imageButton.setOnClickListener(onClickListener);

		// Only when the text back button is visible in the layout: it stays if it has a label,
		// otherwise the image button replaces it.
		if (registerBuck.getVisibility() == View.VISIBLE) {
			if (registerBuck.getText().length() > 0) {
				registerBuck.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.GONE);
			} else {
				imageButton.setVisibility(View.VISIBLE);
				registerBuck.setVisibility(View.GONE);
			}
		}

		// 注册按钮
		sendButton = (Button) findViewById(R.id.register_send);
		sendButton.setOnClickListener(onClickListener);
		// Read before any color change, so checking the box again restores the layout's own text
		// color.
		normalColor = sendButton.getCurrentTextColor();
		// 去邮箱注册
		mailregister_tv = (TextView) findViewById(R.id.mailregister_tv);
		mailregister_tv.setOnClickListener(onClickListener);
		// 同意服务条款:我已阅读并同意协议
		agreementCheckBox = (CheckBox) findViewById(R.id.agreement);
		agreementCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The listener runs only on a change of state, so the button's first state
						// comes from the layout; registration still checks the box itself in
						// isCheckedAgreement.
						if (isChecked) {
							sendButton.setTextColor(normalColor);
							sendButton.setClickable(true);
						} else {
							sendButton.setTextColor(unnormalColor);
							sendButton.setClickable(false);
						}

					}
				});
		// 我已阅读并同意协议（去阅读）
		account_regg = (TextView) findViewById(R.id.account_regg);

		sp = new SpannableString(getString(R.string.i_have_read_agree));

		// Colors characters 8 through 19 (the end index 20 is exclusive) in blue, so the agreement
		// string must be at least 20 characters long, or setSpan throws.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 8, 20,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		account_regg.setText(sp);
		account_regg.setOnClickListener(onClickListener);

		// 设置密码
		registerPassword = (EditText) findViewById(R.id.register_password_et);
		registerPassword.isFocusable();
		registerPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher stores the trimmed text, so spaces at either end are not counted; a
				// field stays null until its text first changes, and the checks treat null as
				// empty.
				passWord = s.toString().trim();
			}
		});
		
		//设置验证码
		register_captcha_et = (EditText) findViewById(R.id.register_captcha_et);
		register_captcha_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				captchaText = s.toString().trim();
			}
		});

		// 输入手机号码
		registerPhonenumET = (EditText) findViewById(R.id.register_phonenum_et);
		registerPhonenumET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				phoneNum = s.toString().trim();
			}
		});

		// 输入验证码
		registerSecuritycodeET = (EditText) findViewById(R.id.register_securitycode_et);
		registerSecuritycodeET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				securityCode = s.toString().trim();
			}
		});

		registerSecuritycodeBT = (GetSecurityCodeButton) findViewById(R.id.security_code_bt); // 获取注册验证码按钮
		// Seconds since the last SMS request; for example, a request 25 s ago gives 25, below 60,
		// so the button resumes its countdown from there. With the stored time at 0 the result is
		// far above 60 and no timer starts.
		int tempDelayTime = (int) ((System.currentTimeMillis() - lastAuthCodeTimeRegist)/1000);
		if(tempDelayTime < delayTime){
			registerSecuritycodeBT.setTempDelayTime(tempDelayTime);
			registerSecuritycodeBT.startTimer();
		}
		registerSecuritycodeBT.setOnClickListener(onClickListener);
		
		captcha_layout = (CaptchaView) findViewById(R.id.captcha_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 获取验证码、
	 */
	private void getSecurityCodeFormWeb() {
		
		// Checked in this order and short-circuited, so only the first failing check shows its
		// toast; a running countdown silently blocks a repeat request.
		if (!isAccountOK(elevenDigtalPattern, true) || !isCaptchaOK() || registerSecuritycodeBT.isTimer()) {
			return;
		}
		// Without a network the countdown and timestamp are skipped, but the request below is
		// still built and run.
		if(NetStatus.hasNet(this)){
			registerSecuritycodeBT.startTimer(); // 限制点击次数
		    lastAuthCodeTimeRegist = System.currentTimeMillis();
		}

		ChangeAccountAuthCodeWithPicDTO accountdto = new ChangeAccountAuthCodeWithPicDTO();
		accountdto.setGenAuthCodeType(0);
		accountdto.setNewAccount(phoneNum);
		accountdto.setPicAuthCode(captchaText);

		SecurityCodeReqestDTO reqDto = new SecurityCodeReqestDTO();
		reqDto.setChangeAccountDTO(accountdto);

		// The headers come from the captcha view and go to the task along with the typed picture
		// code.
		Header[] head = captcha_layout.getResCookie();
		GetCaptchaTask getSecurityCodeTask = new GetCaptchaTask(head,this, reqDto, new resultCallBack<String>() {

			@Override
			public void success(String result) {
				BaseToastV.getInstance(RegistWithCaptchaActivity.this).showToastShort(result);
				// Loads a new captcha picture after each successful send.
				captcha_layout.getCaptchaPic();
			}

			@Override
			public void failed(String errMsg, String statusCode) {
				// The dialog's button reloads the captcha; the dismiss listener runs on any
				// dismissal and stops the countdown, clears the stored time and empties the phone
				// and captcha fields.
				if(ACCOUNT_HAS_REGIST.equals(statusCode)){
					Dialog alertDialog = new AlertDialog.Builder(RegistWithCaptchaActivity.this). 
							setTitle("提示"). 
							setMessage(errMsg). 
							setPositiveButton("确定", new DialogInterface.OnClickListener() { 
								
								@Override 
								public void onClick(DialogInterface dialog, int which) { 
									captcha_layout.getCaptchaPic();
								} 
							}).create(); 
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							registerSecuritycodeBT.stopTimer();
							lastAuthCodeTimeRegist = 0;
							registerPhonenumET.setText("");
							register_captcha_et.setText("");
						}
					});
					alertDialog.show();
				}else{
					register_captcha_et.setText("");
					registerSecuritycodeBT.stopTimer();
					lastAuthCodeTimeRegist = 0;
					BaseToastV.getInstance(RegistWithCaptchaActivity.this).showToastShort(errMsg);
				}
			}

			@Override
			public void failed(String errMsg) {
				// An empty message leaves everything as it is, including a countdown that is
				// already running.
				if (!TextUtils.isEmpty(errMsg)) {
					BaseToastV.getInstance(RegistWithCaptchaActivity.this).showToastShort(errMsg);
					registerSecuritycodeBT.stopTimer();
					lastAuthCodeTimeRegist = 0;
					register_captcha_et.setText("");
				}
				
			}
		});
		executeExclude(getSecurityCodeTask);

	}

	private void goToMailRegister() {
		Intent intent = new Intent();
		intent.setClass(this, MailRegistActivity.class);
		startActivity(intent);
		// Finishing here means Back from the mail screen does not return to this one.
		finish();
	}

	/**
	 * 验证码注册
	 */
	private void sendToPhoneRegister() {
		// The picture captcha is not checked here, only the phone, SMS code, password length and
		// agreement, in that order, stopping at the first toast.
		if (!isAccountOK(elevenDigtalPattern, true)
				|| !isSecurityCodeOK(true) || !isPasswordOK(true)
				|| !isCheckedAgreement())
			return;

		UserDTO userInfo = new UserDTO();
		userInfo.setName(phoneNum); // 帐号
		// The id is whatever ContextDTO currently holds, and the phone number is used as the
		// account name.
		userInfo.setId(ContextDTO.getUserId());
		userInfo.setPassword(passWord); // 密码
		userInfo.setAccountType(0); // 帐号类型手机

		RegisterReqestDTO reqDto = new RegisterReqestDTO();
		reqDto.setAuthCode(securityCode); // 验证码
		reqDto.setUserInfoDTO(userInfo);

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.register_loading));
		progressDialog.show();

		RegisterNewTask registerTask = new RegisterNewTask(
				this, reqDto, new resultCallBack<String>() {

					@Override
					public void success(String result) {
						// The progress dialog is dismissed in both reporting callbacks before any
						// toast or screen change.
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						BaseToastV.getInstance(RegistWithCaptchaActivity.this).showToastShort(getString(R.string.register_success));
						Intent intent = new Intent();
						intent.setClass(RegistWithCaptchaActivity.this, LoginActivity.class);
						// CLEAR_TOP removes any activities above an existing login screen in the
						// back stack, so it is brought back instead of being stacked again.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						
					}

					@Override
					public void failed(String errMsg) {
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						if (!TextUtils.isEmpty(errMsg)) {
							BaseToastV.getInstance(RegistWithCaptchaActivity.this).showToastShort(errMsg);
						}
						
					}

					@Override
					public void failed(String errMsg, String statusCode) {
						
					}
				});
		executeExclude(registerTask);

	}

	private void goToAccountRegg() {
		// Applies the same 8 to 20 blue span again before opening the license screen.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 8, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		account_regg.setText(sp);
		Intent intent = new Intent();
		intent.setClass(this, UserLicenseAgreementActivity.class);
		startActivity(intent);
	}

	/**
	 * The first argument is the regex to match, despite its name; isToast only controls whether
	 * failures show a toast. A null or empty number always fails.
	 */
	private boolean isAccountOK(String accoutn, boolean isToast) {
		boolean result = false;
		if (TextUtils.isEmpty(phoneNum)) {
			if (isToast)
				BaseToastV.getInstance(this).showToastShort(getString(R.string.input_phone));
		} else if (phoneNum.matches(accoutn)) {
			result = true;
		} else {
			if (isToast)
				BaseToastV.getInstance(this).showToastShort(getString(R.string.input_phone_err));
		}
		return result;
	}
	
	/**
	 * Unlike the other checks, this one always shows its toast when the captcha text is empty or
	 * null.
	 */
	private boolean isCaptchaOK(){
		boolean result = false;
		if(TextUtils.isEmpty(captchaText)){
			BaseToastV.getInstance(this).showToastShort("请输入图形验证码");
		}else{
			result = true;
		}
		return result;
	}

	private boolean isSecurityCodeOK(boolean isToast) {
		boolean result = false;
		if (!TextUtils.isEmpty(securityCode)) {
			result = true;
		} else {
			if (isToast)
				BaseToastV.getInstance(this).showToastShort(getString(R.string.input_sms));
		}
		return result;
	}

	/**
	 * Accepts 6 to 16 characters after trimming: "abcde" (5) and a 17-character value fail with
	 * the same message, "abcdef" passes.
	 */
	private boolean isPasswordOK(boolean isToast) {
		if (TextUtils.isEmpty(passWord)) {
			if (isToast)
				BaseToastV.getInstance(this).showToastShort(getString(R.string.input_pass_please));
		} else if (passWord.length() < 6) {
			if (isToast)
				BaseToastV.getInstance(this).showToastShort(getString(R.string.input_password_err));
		} else if (passWord.length() > 16) {
			if (isToast)
				BaseToastV.getInstance(this).showToastShort(getString(R.string.input_password_err));
		} else {
			return true;

		}

		return false;
	}

	/**
	 * Uses the inherited showToast with a resource id instead of BaseToastV.
	 */
	private boolean isCheckedAgreement() {
		boolean result = false;
		if (agreementCheckBox.isChecked()) {
			result = true;
		} else {
			showToast(R.string.read_agree_deal);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
