/*
 * Phone-number registration screen: the user enters a phone number, asks for an SMS code, types
 * the code and a password, ticks the agreement and submits. Text watchers copy each field's
 * trimmed text into fields that the click handler's validators and request builders read later.
 * The code button's countdown is tied to a static timestamp, so a new instance of this screen
 * resumes it. A successful registration opens the login screen; a "400" status on the code request
 * shows a dialog that resets the countdown and the phone field.
 */
package com.jh.common.regisiter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.jh.common.regisiter.bean.ChangeAccountAuthCodeDTO;
import com.jh.common.regisiter.bean.RegisterReqestDTO;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.bean.UserDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.regisiter.task.GetSecurityCodeTask;
import com.jh.common.regisiter.task.RegisterNewTask;
import com.jh.common.regisiter.view.GetSecurityCodeButton;
import com.jh.common.test.R;
import com.jh.net.NetStatus;

public class RegistActivityNew extends ILoginSuccessActivity {

	/**
	 * Status code that the code request's two-argument failure handler answers with a dialog
	 * instead of a toast.
	 */
	private static final String ACCOUNT_HAS_REGIST = "400";
	/**
	 * These three values are kept by afterTextChanged and stay null until the field is first
	 * edited; the validators treat null like empty through TextUtils.isEmpty.
	 */
	private String phoneNum;
	private String securityCode;
	private String passWord;
	/**
	 * Grey text colour given to the send button while the agreement box is unchecked.
	 */
	private int unnormalColor = 0xFF888888;
	/**
	 * Requires a leading 1, then one or more digits from 3 to 8, then nine digits; "13812345678"
	 * matches with "3" for the class and "812345678" for the nine digits.
	 */
	private String elevenDigtalPattern = "^[1][3-8]+\\d{9}$";
	private EditText registerPhonenumET,registerSecuritycodeET,registerPassword;
	private GetSecurityCodeButton registerSecuritycodeBT;
	/**
	 * Static, so it outlives this activity; time in milliseconds of the last code request. Zero
	 * makes the elapsed time in init huge, so no countdown resumes.
	 */
	public  static  long lastAuthCodeTimeRegist;
	private Button sendButton;
	private int normalColor;
	/**
	 * Countdown length in seconds that init compares against the time elapsed since the last
	 * request.
	 */
	private int delayTime = 60;
	private TextView mailregister_tv;
	TextView account_regg;
	/**
	 * Kept as a field so goToAccountRegg can reapply the span and set it again.
	 */
	SpannableString sp;
	private CheckBox agreementCheckBox;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security_registration_new);
		init();
	}
	
	@Override
	public void init() {
		Button registerBuck = (Button)this.findViewById(R.id.register_back);
		registerBuck.setOnClickListener(onClickListener);
		ImageButton imageButton = (ImageButton)findViewById(R.id.register_back_imagebutton);
		imageButton.setOnClickListener(onClickListener);
		// Only when the layout shows the text button is the choice made: text present keeps the
		// text button, otherwise the image button replaces it.
		if(registerBuck.getVisibility() == View.VISIBLE) {
			if(registerBuck.getText().length() > 0) {
				registerBuck.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.GONE);
			} else {
				imageButton.setVisibility(View.VISIBLE);
				registerBuck.setVisibility(View.GONE);
			}
		}
		
		sendButton = (Button)findViewById(R.id.register_send);
		sendButton.setOnClickListener(onClickListener);
		// Read before the checkbox listener can change the colour, so it holds the layout's
		// enabled colour.
		normalColor = sendButton.getCurrentTextColor();
		
		mailregister_tv= (TextView)this.findViewById(R.id.mailregister_tv);
		mailregister_tv.setOnClickListener(onClickListener);


		agreementCheckBox = (CheckBox)this.findViewById(R.id.agreement);
		// The listener runs only on a change, so until the box is toggled the send button keeps
		// the state and colour the layout gives it.
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
                {
                	sendButton.setTextColor(normalColor);
                    sendButton.setClickable(true);

                }else{
                	sendButton.setTextColor(unnormalColor);
                    sendButton.setClickable(false);
                }
			}
		});


		account_regg=(TextView)this.findViewById(R.id.account_regg);
		sp = new SpannableString(getString(R.string.i_have_read_agree));
		// Colours characters 8 through 19 (end exclusive at 20); setSpan throws
		// IndexOutOfBoundsException if the string is shorter than 20 characters.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 8,20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		account_regg.setText(sp);
		account_regg.setOnClickListener(onClickListener);


		
		registerPassword = (EditText)this.findViewById(R.id.register_password_et);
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
				passWord = s.toString().trim();
			}
		});

		
		registerPhonenumET = (EditText)this.findViewById(R.id.register_phonenum_et);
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
		
		registerSecuritycodeET  = (EditText)this.findViewById(R.id.register_securitycode_et);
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
		
		
		registerSecuritycodeBT = (GetSecurityCodeButton)this.findViewById(R.id.security_code_bt);
		// Seconds since the last request, e.g. 25 seconds ago gives 25, which is under 60, so the
		// button resumes with 25 seconds already counted.
		int tempDelayTime =(int)((System.currentTimeMillis() - lastAuthCodeTimeRegist)/1000);
		if(tempDelayTime < delayTime) {
			registerSecuritycodeBT.setTempDelayTime(tempDelayTime);
			registerSecuritycodeBT.startTimer();
		}
		registerSecuritycodeBT.setOnClickListener(onClickListener);
	}
     @Override
     protected void onResume() {
    	super.onResume();	 
     }
	 /**
	  * Routes clicks by view id; ids not listed are ignored.
	  */
	 View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == R.id.register_back || viewId == R.id.register_back_imagebutton) {
					finish();
				} else if (viewId == R.id.security_code_bt) {
					getSecurityCodeFormWeb();
				} else if (viewId == R.id.mailregister_tv) {
					goToMailRegister();
				} else if (viewId == R.id.account_regg) {
					goToAccountRegg();
				} else if (viewId == R.id.register_send) {
					sendToPhoneRegister();
				}
			}
		};
		
		
		
		/**
		 * A valid phone number is required and a running countdown blocks a repeat request; the
		 * countdown and timestamp start before any reply, and only when a network is present,
		 * while the request itself is built and run either way.
		 */
		private void getSecurityCodeFormWeb() {
			if(!isAccountOK(elevenDigtalPattern,true)){
				return;
			}
			
			if(registerSecuritycodeBT.isTimer()){
				return;
			}
			
			if (NetStatus.hasNet(this)) {
				registerSecuritycodeBT.startTimer();
				lastAuthCodeTimeRegist = System.currentTimeMillis();
			}
			
			ChangeAccountAuthCodeDTO accountdto=new ChangeAccountAuthCodeDTO();
     		accountdto.setGenAuthCodeType(0);
			accountdto.setNewAccount(phoneNum);
			
			SecurityCodeReqestDTO reqDto = new SecurityCodeReqestDTO();
			reqDto.setChangeAccountDTO(accountdto);

			GetSecurityCodeTask getSecurityCodeTask = new GetSecurityCodeTask(null,this,reqDto,new resultCallBack<String>() {

				@Override
				public void success(String result) {
					// The server's result string is shown directly as the toast text.
					BaseToastV.getInstance(RegistActivityNew.this).showToastShort(result);
				}

				@Override
				public void failed(String errMsg) {
					if (!TextUtils.isEmpty(errMsg)) {
						BaseToastV.getInstance(RegistActivityNew.this).showToastShort(errMsg);
					}
				}

				@Override
				public void failed(String errMsg, String statusCode) {
					if (ACCOUNT_HAS_REGIST.equals(statusCode)) {
						Dialog alertDialog = new AlertDialog.Builder(RegistActivityNew.this).
								setTitle("提示").
								setMessage(errMsg).
								setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).
								create();
						// Reset runs on any dismissal, not just the button, stopping the countdown
						// and zeroing the timestamp so a new code can be requested at once and
						// init won't resume a countdown.
						alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								registerSecuritycodeBT.stopTimer();
								lastAuthCodeTimeRegist = 0;
								registerPhonenumET.setText("");
							}
						});
						alertDialog.show();
					} else {
						BaseToastV.getInstance(RegistActivityNew.this).showToastShort(errMsg);
					}
				}


			});
			executeExclude(getSecurityCodeTask);
		}
		
		
		/**
		 * finish removes this screen, so back from mail registration does not return here.
		 */
		private void goToMailRegister() {
			Intent intent = new Intent();
			intent.setClass(this, MailRegistActivity.class);
			startActivity(intent);
			finish();
		}
		
		/**
		 * 注册.
		 */
		private void sendToPhoneRegister(){
			if(!isAccountOK(elevenDigtalPattern,true)){
				return;
			}
			
			// Checks run in order phone, code, password, agreement; the first failure shows its
			// own toast and stops the submit.
			if(!isSecurityCodeOK(true)){
				return;
			}
			if(!isPasswordOK(true)){
				return;
			}
			if(!isCheckedAgreement()){  //判断是否读、同意使用协议
				return;
			}

			// The phone number becomes the account name; the id comes from ContextDTO and the
			// password is the trimmed text.
			UserDTO userInfo = new UserDTO();
			userInfo.setName(phoneNum);
			userInfo.setId(ContextDTO.getUserId());
			userInfo.setPassword(passWord);//注册密码
			userInfo.setAccountType(0);
			
			RegisterReqestDTO reqDto = new RegisterReqestDTO();
			reqDto.setAuthCode(securityCode);
			reqDto.setUserInfoDTO(userInfo);
			
			// Final so the callback can dismiss it once the task replies.
			final ProgressDialog progressDialog=new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.register_loading));
			progressDialog.show();
			
			RegisterNewTask registerTask=new RegisterNewTask(this,reqDto,new resultCallBack<String>() {
				
				@Override
				public void success(String result) {
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					BaseToastV.getInstance(RegistActivityNew.this).showToastShort(getString(R.string.register_success));
					Intent intent = new Intent();
					intent.setClass(RegistActivityNew.this, LoginActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if a login screen is already in the task, the
					// activities above it are cleared and it comes to the front.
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
						BaseToastV.getInstance(RegistActivityNew.this).showToastShort(errMsg);
					}
				}

				@Override
				public void failed(String errMsg, String statusCode) {

				}
			});
			executeExclude(registerTask);

		}
		
		/**
		 * 协议.
		 */
		private void goToAccountRegg(){
			// Reapplies the same blue span on characters 8 to 20 before the agreement screen
			// opens.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 8,20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			account_regg.setText(sp);
			Intent intent = new Intent();
			intent.setClass(this, UserLicenseAgreementActivity.class);
			startActivity(intent);
		}
		
		/**
		 * accoutn is the regex to match; null or empty input and a mismatch both return false,
		 * each with its own toast when isToast is true.
		 */
		private boolean isAccountOK(String accoutn, boolean isToast) {
			boolean isOk = false;
			if(TextUtils.isEmpty(phoneNum)) {
				if(isToast) {
					BaseToastV.getInstance(this).showToastShort(getString(R.string.input_phone));
				}
			} else if(!phoneNum.matches(accoutn)){
				if(isToast) {
					BaseToastV.getInstance(this).showToastShort(getString(R.string.input_phone_err));
				}
			} else {
				isOk = true;
			}
			return isOk;
		}
		
		private boolean isSecurityCodeOK(boolean isToast) {
			boolean isOk = false;
			// Only emptiness is checked; the code's length and digits are left to the server.
			if(TextUtils.isEmpty(securityCode)) {
				if(isToast) {
					BaseToastV.getInstance(this).showToastShort(getString(R.string.input_sms));
				}
			} else {
				isOk =true;
			}
			return isOk;
		}
		
		/**
		 * Accepts trimmed passwords of 6 to 16 characters inclusive: "abc12" (5) fails, "abcdef"
		 * (6) passes, 17 characters fail with the same message as too short.
		 */
		private boolean isPasswordOK(boolean isToast) {
			boolean isOk = true;
			if (TextUtils.isEmpty(passWord)) {
				if(isToast) {
					BaseToastV.getInstance(this).showToastShort(getString(R.string.input_pass_please));
				}
				isOk = false;
			}else if(passWord.length()<6){
				if(isToast) {
					BaseToastV.getInstance(this).showToastShort(getString(R.string.input_password_err));
				}
				isOk = false;
			}else if(passWord.length()>16){
				if(isToast) {
					BaseToastV.getInstance(this).showToastShort(getString(R.string.input_password_err));
				}
				isOk = false;
			}
			return isOk;
		}
		
		 /**
		  * Reads the checkbox directly, so it matches what the user sees even if the listener
		  * never ran.
		  */
		 private boolean isCheckedAgreement() {
		    	boolean isOk = false;
				if (agreementCheckBox.isChecked()) {
					isOk = true;
				}else{
					showToast(R.string.read_agree_deal);
				}
				return isOk;
			}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
}
