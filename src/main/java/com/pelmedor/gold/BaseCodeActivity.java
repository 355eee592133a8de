/*
 * Base screen for entering a withdrawal password, shared by subclasses that either set or check
 * one. onCreate wires a single input with a clear button and a watcher that caps input at 12
 * characters. nextStep rejects empty input and input that fails EditUtil.isNumAndChar, then locks
 * the inputs, starts the loading animation and calls the abstract submitApply with the MD5 of the
 * text. onStop unlocks the screen again.
 */
package com.pelmedor.gold;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.util.Md5Util;
import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.gold.util.AnimationUtil;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.NewTextWatcher;
import com.pelmedor.gold.util.NewTextWatcher.onTextChangedListener;

/**
 * 输入提现密码，基于作用 密码设置，密码输入
 * 
 */
public abstract class BaseCodeActivity extends BaseCollectActivity implements OnClickListener{
	private EditText et_enter_code;
	private ImageView deleteCode;
	private String code;
	private Button bt_next_step;
	private AnimationUtil animationUtil;
	protected boolean isCode = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enter_code);
		this.et_enter_code = (EditText) findViewById(R.id.et_enter_code);
		this.bt_next_step = (Button) findViewById(R.id.bt_next_step);
		this.deleteCode = (ImageView) findViewById(R.id.iv_delete_code);
		String title = getString(R.string.enter_code);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		this.animationUtil = new AnimationUtil(this, findViewById(R.id.iv_loading));
		this.deleteCode.setOnClickListener(this);
		this.et_enter_code.addTextChangedListener(codeWacther);
	}
	
	@Override
	public void onClick(View v) {
		// Only deleteCode registers this listener, so any click clears the password field.
		et_enter_code.setText("");
	}
	
	public void nextStep(View view) {
		code = et_enter_code.getText().toString().trim();
		// Empty input is caught first, then the character check, before anything is locked or
		// hashed.
		if(TextUtils.isEmpty(code))
			showToast(R.string.pw_be_empty);
		else if(!EditUtil.isNumAndChar(code))
			showToast(R.string.pw_mustbe_6to12);
		else{
			animationUtil.startAnimation();
			setViewEnabled(false);
			try {
				// Subclasses get only the MD5 hash, never the plain password; if hashing throws,
				// the error is printed and submitApply is not called.
				submitApply(Md5Util.toMD5(code));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Subclasses receive the hashed password here and must carry the request on to the next step.
	 */
	public abstract void submitApply(String md5code); // 前往下个页面
	
	private void setViewEnabled(boolean enabled) {
		bt_next_step.setEnabled(enabled);
		this.et_enter_code.setEnabled(enabled);
	}
	
	@Override
	protected void onStop() {
		// Leaving the screen undoes nextStep's lock and animation, so the form is usable again
		// when the user comes back.
		setViewEnabled(true);
		animationUtil.stopAnimation();
		super.onStop();
	}
	
	
	// 输入校验
	private NewTextWatcher codeWacther = new NewTextWatcher(
			new onTextChangedListener() {
				@Override
				public void onTextChanged(CharSequence s) {
					deleteCode.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(s)) {
						deleteCode.setVisibility(View.GONE);
					} else if (s.length() > 12) {
						showToast(R.string.pw_mustbe_12);
						et_enter_code.setText(s.subSequence(0, 12));
						et_enter_code.setSelection(et_enter_code.length());
					}
				}
			});
	public void onBack(View v) {
		finish();
	}
	
	

}
