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

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.AnimationUtil;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.NewTextWatcher;
import com.pelmedor.gold.util.NewTextWatcher.onTextChangedListener;

/**
 * 设置交易密码：输入两次，一致后提交。子类在设置密码的同时提交交易（submitApply收到的是明文密码）
 */
public class BaseSettingCodeActivity extends BaseCollectActivity implements OnClickListener {
	/** 由修改交易密码界面打开（只设置密码） */
	public static final String PasswordReviseDialogMAKE = "PasswordReviseDialogMAKE";
	private EditText et_enter_code, et_reenter_code;
	private ImageView deleteCode, deleteRecode;
	private Button bt_next_step;
	private AnimationUtil animationUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_code_view);
		et_enter_code = (EditText) findViewById(R.id.et_enter_code);
		et_reenter_code = (EditText) findViewById(R.id.et_reenter_code);
		deleteCode = (ImageView) findViewById(R.id.iv_delete_code);
		deleteRecode = (ImageView) findViewById(R.id.iv_delete_recode);
		bt_next_step = (Button) findViewById(R.id.bt_next_step);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_code);
		animationUtil = new AnimationUtil(this, findViewById(R.id.iv_loading));
		deleteCode.setOnClickListener(this);
		deleteRecode.setOnClickListener(this);
		et_enter_code.addTextChangedListener(new NewTextWatcher(new CodeWatcher(et_enter_code, deleteCode)));
		et_reenter_code.addTextChangedListener(new NewTextWatcher(new CodeWatcher(et_reenter_code, deleteRecode)));
	}

	@Override
	public void onClick(View v) {
		(v == deleteCode ? et_enter_code : et_reenter_code).setText("");
	}

	public void nextStep(View view) {
		String code = et_enter_code.getText().toString().trim();
		String recode = et_reenter_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.pw_be_empty);
		} else if (!EditUtil.isNumAndChar(code)) {
			showToast(R.string.pw_mustbe_6to12);
		} else if (!code.equals(recode)) {
			showToast(R.string.recode_error);
		} else {
			animationUtil.startAnimation();
			setViewEnabled(false);
			submitApply(code);
		}
	}

	/** 设置交易密码 */
	public void submitApply(String code) {
		excuteTask(new SetCodeTask(code));
	}

	private void setViewEnabled(boolean enabled) {
		bt_next_step.setEnabled(enabled);
		et_enter_code.setEnabled(enabled);
		et_reenter_code.setEnabled(enabled);
	}

	@Override
	protected void onStop() {
		setViewEnabled(true);
		animationUtil.stopAnimation();
		super.onStop();
	}

	public void onBack(View v) {
		finish();
	}

	// 输入校验：显示删除按钮，最多12位
	private class CodeWatcher implements onTextChangedListener {
		private EditText editText;
		private View delete;

		CodeWatcher(EditText editText, View delete) {
			this.editText = editText;
			this.delete = delete;
		}

		@Override
		public void onTextChanged(CharSequence s) {
			delete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			if (s.length() > 12) {
				showToast(R.string.pw_mustbe_12);
				editText.setText(s.subSequence(0, 12));
				editText.setSelection(editText.length());
			}
		}
	}

	private class SetCodeTask extends BaseTask {
		private String code;
		private boolean isSet;

		SetCodeTask(String code) {
			this.code = code;
		}

		@Override
		public void doTask() throws JHException {
			try {
				isSet = new GoldService().setTransCode(ContextDTO.getCurrentUserId(), code);
			} catch (Exception e) {
				e.printStackTrace();
				throw new JHException(e);
			}
		}

		@Override
		public void fail(String errorMessage) {
			animationUtil.stopAnimation();
			setViewEnabled(true);
			showToast(R.string.setpw_fails);
		}

		@Override
		public void success() {
			animationUtil.stopAnimation();
			if (isSet) {
				showToast(R.string.setpw_succes);
				finish();
			} else {
				setViewEnabled(true);
				showToast(R.string.setpw_fails);
			}
		}
	}
}
