package com.jh.paymentcomponent;

import java.io.UnsupportedEncodingException;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.util.Md5Util;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.manager.ISetPwdCallBack;
import com.jh.paymentcomponent.model.SetPwdDTO;
import com.jh.paymentcomponent.task.SetPwdTask;

/**
 * 设置金币支付密码
 */
public class SetPayPwdActivity extends BaseCollectActivity {

	private EditText password;

	private EditText confirm;

	private boolean setting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword);
		ActivityManager.getInstance().pushActivity(this);
		((TextView) findViewById(R.id.tv_title)).setText("设置支付密码");
		findViewById(R.id.iv_retu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		password = (EditText) findViewById(R.id.setpassword_password);
		confirm = (EditText) findViewById(R.id.setpassword_confirm);
		findViewById(R.id.setpassword_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!setting) {
					setPassword();
				}
			}
		});
	}

	/**
	 * 密码为6-16位且两次输入一致时，设置MD5后的密码
	 */
	private void setPassword() {
		String pwd = password.getText().toString().trim();
		if (pwd.length() < 6 || pwd.length() > 16) {
			BaseToastV.getInstance(this).showToastShort(getString(R.string.input_6_16_char_pass));
		} else if (!pwd.equals(confirm.getText().toString().trim())) {
			BaseToastV.getInstance(this).showToastShort(getString(R.string.input_not_as_befor));
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			BaseToastV.getInstance(this).showToastShort("请检查网络");
		} else {
			setting = true;
			showLoading("正在设置");
			SetPwdDTO data = new SetPwdDTO();
			try {
				data.setNewPwd(Md5Util.toMD5(pwd));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			SetPwdTask task = new SetPwdTask(data, AddressConfig.getInstance().getGoldAddress()
					+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/ChangePassword");
			task.setCallBack(new ISetPwdCallBack() {
				@Override
				public void doTaskEndSetPwd(int code) {
					hideLoading();
					setting = false;
					if (code == 0) {
						BaseToastV.getInstance(SetPayPwdActivity.this).showToastShort("密码设置成功");
						finish();
					} else {
						BaseToastV.getInstance(SetPayPwdActivity.this).showToastShort("密码设置失败");
					}
				}
			});
			excuteTask(task);
		}
	}
}
