package com.jh.common.regisiter.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 找回密码的图形验证码
 */
public class PasswordCaptchaView extends CaptchaView {

	public PasswordCaptchaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getType() {
		return "retrievepwd_type";
	}
}
