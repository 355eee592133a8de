/*
 * Resets a password from a phone number, an SMS code and a new password. Text watchers copy each
 * field's trimmed text into fields, and the validators and requests read those fields rather than
 * the views. Asking for an SMS code needs a valid phone number and a non-empty picture captcha. It
 * starts the button's countdown and stores the time in the static lastAuthCodeTime, which init
 * uses to resume the countdown on a new instance. Submitting checks phone, code and password, runs
 * PhoneFindPasswordTask, and on success returns to LoginActivity.
 */
package com.jh.common.findpassword;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jh.app.util.BaseToastV;
import com.jh.common.findpassword.bean.PhoneFindPasswordReqestDTO;
import com.jh.common.findpassword.task.PhoneFindPasswordTask;
import com.jh.common.login.FindPasswordTask;
import com.jh.common.login.ILoginSuccessActivity;
import com.jh.common.login.LoginActivity;
import com.jh.common.regisiter.bean.ChangeAccountAuthCodeWithPicDTO;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.regisiter.task.GetSecurityCodeTask;
import com.jh.common.regisiter.view.GetSecurityCodeButton;
import com.jh.common.regisiter.view.PasswordCaptchaView;
import com.jh.common.test.R;
import com.jh.net.NetStatus;
import com.jh.util.LogUtil;

import org.apache.http.Header;

/**
 * 根据已绑定手机找密码
 * 
 */

public class PhoneFindPasswordActivityNew extends ILoginSuccessActivity implements
        View.OnClickListener {
    /**
     * Compared with the status code of the three-argument failure callback; a match shows a dialog
     * and later clears the phone field instead of only showing a toast.
     */
    private static final String ACCOUNT_NO_REGIST = "400";
	/**
	 * Static, so it outlives this activity instance. Holds the epoch milliseconds of the last code
	 * request that started the countdown, and is set back to 0 when a request fails.
	 */
	public static long lastAuthCodeTime = 0;

    private Button backBt, sendButton;
    private ImageButton imageBackButton;
    /** 输入文本颜色 */
    private int normalColor;
    private int unnormalColor = Color.GRAY;
    /**
     * Whole-string pattern: a 1, one or more digits from 3 to 8, then exactly nine digits.
     * 13812345678 matches, because the 3 fills the middle part and 812345678 gives the nine
     * digits.
     */
    private String elevenDigtalPattern = "^[1][3-8]+\\d{9}$";
    /** 账号 */
    private EditText findPhoneNumET, findNewPassword, securitycodeET;

    private GetSecurityCodeButton securitycodeBT;

    private FindPasswordTask findPasswordTask;// 异步请求任务

    /**
     * Countdown window in seconds, compared against the seconds elapsed since lastAuthCodeTime.
     */
    private int delayTime = 60;// 60秒之内不得重复获取
    /**
     * This field and the next three stay null until their field is first edited, or until a
     * restore sets the phone and password.
     */
    private String phoneNum;
    private String securityCode;
    private String newPassword;
	private String captchaText;
	private EditText findback_captcha_et;
	/**
	 * Supplies the cookies sent with the SMS code request and reloads the captcha picture.
	 */
	private PasswordCaptchaView findback_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.findback_password_phone_new);
        // Must run after setContentView, since every lookup in init needs the inflated layout.
        init();
    }

    @Override
    public void init() {
        super.init();
        backBt = (Button) findViewById(R.id.searchpassword_return_button);
        backBt.setOnClickListener(this);
        imageBackButton = (ImageButton) findViewById(R.id.searchpassword_return_button_imagebutton);
        imageBackButton.setOnClickListener(this);
        // Only when the text back button is visible does this pick between the two buttons: the
        // text button if it has a label, otherwise the image button. If it is not visible, both
        // keep their layout visibility.
        if (backBt.getVisibility() == View.VISIBLE) {
            if (backBt.getText().length() > 0) {
                backBt.setVisibility(View.VISIBLE);
                imageBackButton.setVisibility(View.GONE);
            } else {
                imageBackButton.setVisibility(View.VISIBLE);
                backBt.setVisibility(View.GONE);
            }
        }
        sendButton = (Button) findViewById(R.id.findback_password_send);
        sendButton.setOnClickListener(this);
        normalColor = sendButton.getCurrentTextColor();

        findNewPassword = (EditText) findViewById(R.id.search_new_password_et);
        findNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input of only spaces counts as empty in the validators.
                newPassword = s.toString().trim();
            }
        });
        
        findPhoneNumET = (EditText) findViewById(R.id.search_phonenum_et);
        findPhoneNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                phoneNum = s.toString().trim();
            }
        });

        securitycodeET = (EditText) findViewById(R.id.search_securitycode_et);
        securitycodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                securityCode = s.toString().trim();
            }
        });
        securitycodeBT = (GetSecurityCodeButton) findViewById(R.id.searchpassword_security_code_bt);
        // Integer division truncates, so 45.9 seconds gives 45. With lastAuthCodeTime at 0 the
        // result is far above 60, and no countdown resumes.
        int tempDelayTime = (int) ((System.currentTimeMillis() - lastAuthCodeTime) / 1000);
        // Example: a request 20 seconds ago gives 20 < 60, so the button gets 20 and its timer
        // restarts.
        if (tempDelayTime < delayTime) {
            securitycodeBT.setTempDelayTime(tempDelayTime);
            securitycodeBT.startTimer();
        }

        securitycodeBT.setOnClickListener(this);
        
		this.findback_captcha_et = (EditText) this
				.findViewById(R.id.findback_captcha_et);
		findback_captcha_et.addTextChangedListener(new TextWatcher() {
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

		this.findback_layout = (PasswordCaptchaView) this
				.findViewById(R.id.findback_layout);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.println("login onSaveInstanceState");
		// The new password is saved under "loginAccount" and the phone number under
		// "loginPhoneNum". The SMS code and captcha text are not saved.
		outState.putString("loginAccount", findNewPassword.getText().toString()
				.trim());
		outState.putString("loginPhoneNum", findPhoneNumET.getText().toString()
				.trim());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.println("login onRestoreInstanceState");
		// Sets the fields directly and also writes the views, so the validators see the values
		// even before any watcher fires.
		newPassword = savedInstanceState.getString("loginAccount");
		phoneNum = savedInstanceState.getString("loginPhoneNum");
		findNewPassword.setText(newPassword);
		findPhoneNumET.setText(phoneNum);
		super.onRestoreInstanceState(savedInstanceState);
	}

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Both back buttons just close the screen.
        if (id == R.id.searchpassword_return_button || v.getId() == R.id.searchpassword_return_button_imagebutton) {
            finish();
        } else if (id == R.id.findback_password_send) {
            sendToFindPassword();
        } else if (id == R.id.searchpassword_security_code_bt) {
            getSecurityCodeFormWeb();
        }
    }

    /**
     * 通过信息找回密码
     */
    private void sendToFindPassword() {
        // Short-circuit order means only the first failing check runs its toast; later checks are
        // skipped.
        if (isAccountOK(elevenDigtalPattern, true) && isSecurityCodeOK(true) && isPasswordOK(true)) {
        	PhoneFindPasswordReqestDTO reqDto = new PhoneFindPasswordReqestDTO();
        	reqDto.setAccount(phoneNum);
        	reqDto.setAuthCode(securityCode);
        	reqDto.setPwd(newPassword);
            showLoading(R.string.phone_findpassword_loading);
            PhoneFindPasswordTask phoneFindPasswordTask = new PhoneFindPasswordTask(
                    PhoneFindPasswordActivityNew.this, reqDto,
                    new resultCallBack<String>() {
                        @Override
                        public void success(String result) {
                        	// Dismisses the loading shown before the task started, before the
                        	// toast and navigation.
                        	hideLoading();
                            BaseToastV
                                    .getInstance(PhoneFindPasswordActivityNew.this)
                                    .showToastShort(getString(R.string.phone_findpassword_success));
                            //成功后跳转到登录页面
                            Intent intent = new Intent();
                            intent.setClass(PhoneFindPasswordActivityNew.this,
                                    LoginActivity.class);
                            // CLEAR_TOP removes activities above an existing LoginActivity in the
                            // back stack, so back does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void failed(String errMsg) {
                        	hideLoading();
                            // An empty message gives no toast, only the hidden loading.
                            if (!TextUtils.isEmpty(errMsg)) {
                                BaseToastV.getInstance(
                                        PhoneFindPasswordActivityNew.this)
                                        .showToastShort(errMsg);
                            }
                        }

						@Override
						public void failed(String errMsg, String statusCode) {
						}
                    });
            executeExclude(phoneFindPasswordTask);
        }
    }




	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Only checks that captcha text exists; it does not check whether the text is correct.
	 */
	private boolean isCaptchaOK() {
		if (TextUtils.isEmpty(this.captchaText)) {
			BaseToastV.getInstance(this).showToastShort("请输入图形验证码");
			return false;
		}
		return true;
	}
	
	/**
	 * 获取验证码
	 */
	private void getSecurityCodeFormWeb() {
		if (isAccountOK(elevenDigtalPattern, true) && isCaptchaOK()) {
			// While the countdown runs, the click is ignored with no message.
			if (!securitycodeBT.isTimer()) {
				// The countdown and timestamp start only when a network is present. The request
				// itself is still built and run without one.
				if (NetStatus.hasNet(this)) {
					securitycodeBT.startTimer();
					lastAuthCodeTime = System.currentTimeMillis();
				}
				ChangeAccountAuthCodeWithPicDTO accountdto = new ChangeAccountAuthCodeWithPicDTO();
				accountdto.setGenAuthCodeType(1);
				accountdto.setNewAccount(phoneNum);
				// 设置图片验证码
				accountdto.setPicAuthCode(captchaText);
				SecurityCodeReqestDTO reqDto = new SecurityCodeReqestDTO();
				reqDto.setChangeAccountDTO(accountdto);
				// The cookies held by the captcha view go with the request as headers.
				Header[] head = findback_layout.getResCookie();
				GetSecurityCodeTask getSecurityCodeTask = new GetSecurityCodeTask(
						head, this, reqDto, new resultCallBack<String>() {
					@Override
					public void success(String result) {
						// 获取验证码发送结果
						BaseToastV.getInstance(PhoneFindPasswordActivityNew.this)
								.showToastShort(result);
						// A new captcha picture loads after each successful send.
						findback_layout.getCaptchaPic();
					}

					@Override
					public void failed(String errMsg) {
						// With a non-empty message, the countdown, stored time and captcha input
						// reset so the user can ask again at once. An empty message resets
						// nothing.
						if (!TextUtils.isEmpty(errMsg)) {
							BaseToastV.getInstance(PhoneFindPasswordActivityNew.this)
									.showToastShort(errMsg);
							securitycodeBT.stopTimer();
							lastAuthCodeTime = 0;
							findback_captcha_et.setText("");
						}
					}

					@Override
					public void failed(String errMsg, String statusCode) {
						// The positive button reloads the captcha. The dismiss listener runs
						// however the dialog closes and clears the phone number, captcha and
						// countdown.
						if (ACCOUNT_NO_REGIST.equals(statusCode)) { // 账号不存在
							Dialog alertDialog = new AlertDialog.Builder(
									PhoneFindPasswordActivityNew.this)
									.setTitle("提示")
									.setMessage(errMsg)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													findback_layout
															.getCaptchaPic();
												}
											}).create();
							alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									securitycodeBT.stopTimer();
									lastAuthCodeTime = 0;
									findPhoneNumET.setText("");
									findback_captcha_et.setText("");
								}

							});
							alertDialog.show();
						} else {
							// Other status codes reset the countdown and captcha the same way, and
							// toast the message even when it is empty.
							securitycodeBT.stopTimer();
							lastAuthCodeTime = 0;
							findback_captcha_et.setText("");
							BaseToastV.getInstance(PhoneFindPasswordActivityNew.this)
									.showToastShort(errMsg);
						}
					}
				});
				executeExclude(getSecurityCodeTask);
			}
		}
	}
	/**
	 * 判断输入手机号码格式是否合法
	 * 
	 * @return
	 */
	private boolean isAccountOK(String accoutn, boolean isToast) {
		if (TextUtils.isEmpty(phoneNum)) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_phone));
			}
			return false;
		} else if (phoneNum.matches(accoutn)) {
			return true;
		} else {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_phone_err));
			}
			return false;
		}
	}
	
	/**
	 * 判断输入验证码格式是否合法
	 * 
	 * @param isToast
	 * @return
	 */
	private boolean isSecurityCodeOK(boolean isToast) {
		// Checks only that a code is present; length and digits are left to the server.
		if (TextUtils.isEmpty(securityCode)) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_sms));
			}
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 密码符合要求
	 */
	private boolean isPasswordOK(boolean isToast) {
		if (TextUtils.isEmpty(newPassword)) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_pass_please));
			}
			return false;
		} else if (newPassword.length() < 6) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_password_err));
			}
			return false;
		} else if (newPassword.length() > 16) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_password_err));
			}
			return false;
		} else {
			return true;
		}

	}
}
