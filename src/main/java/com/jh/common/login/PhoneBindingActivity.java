package com.jh.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jh.app.util.BaseActivityTask;
import com.jh.common.bean.ChangeAccountDTO;
import com.jh.common.bean.ContextDTO;
import com.jh.common.regisiter.view.GetSecurityCodeButton;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;

/**
 * 手机绑定：向新手机号发送短信验证码，验证后绑定到当前用户
 */
public class PhoneBindingActivity extends ILoginSuccessActivity implements View.OnClickListener {

	private static final int SUCESS = 2000;

	private Button backBt;
	private ImageButton imageBackButton;
	private EditText phoneEt;
	private EditText authCodeEt;
	private GetSecurityCodeButton getAuthBt;
	private Button bindBt;
	private String oldAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebinding);
		backBt = (Button) findViewById(R.id.searchpassword_return_button);
		imageBackButton = (ImageButton) findViewById(R.id.searchpassword_return_button_imagebutton);
		if (backBt.getText().length() > 0) {
			imageBackButton.setVisibility(View.GONE);
		} else {
			backBt.setVisibility(View.GONE);
		}
		phoneEt = (EditText) findViewById(R.id.et_number_new);
		authCodeEt = (EditText) findViewById(R.id.et_number_active_code);
		getAuthBt = (GetSecurityCodeButton) findViewById(R.id.getauth);
		bindBt = (Button) findViewById(R.id.sure);
		backBt.setOnClickListener(this);
		imageBackButton.setOnClickListener(this);
		getAuthBt.setOnClickListener(this);
		bindBt.setOnClickListener(this);
		// 绑定前的账号：IU账号或邮箱
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			oldAccount = bundle.getString("IUAccount");
			if (oldAccount == null) {
				oldAccount = bundle.getString("mailAccount");
			}
		}
	}

	private ChangeAccountDTO accountDTO(String phone) {
		ChangeAccountDTO dto = new ChangeAccountDTO();
		dto.setUserID(ContextDTO.getUserId());
		dto.setOldAccount(oldAccount);
		dto.setNewAccount(phone);
		return dto;
	}

	@Override
	public void onClick(View view) {
		if (view == backBt || view == imageBackButton) {
			finish();
			return;
		}
		final String phone = phoneEt.getText().toString().trim();
		if (phone.length() == 0) {
			showToast(R.string.cellphone_not_null);
			return;
		}
		if (view == getAuthBt) {
			getAuthBt.startTimer();
			excuteTask(new AccountTask("ChangeAccountGenAuthCode", accountDTO(phone)) {
				@Override
				public void success() {
					super.success();
					showToast(R.string.get_authcode_success);
				}

				@Override
				public void fail(String errorMessage) {
					getAuthBt.stopTimer();
					super.fail(errorMessage != null ? errorMessage : getString(R.string.get_authcode_fail));
				}
			});
		} else if (view == bindBt) {
			String authCode = authCodeEt.getText().toString().trim();
			if (authCode.length() == 0) {
				showToast(R.string.authcode_not_null);
			} else if (!authCode.matches("[0-9]+")) {
				showToast(R.string.authcode_format_incorrect);
			} else {
				ChangeAccountDTO dto = accountDTO(phone);
				dto.setAuthCode(authCode);
				excuteTask(new AccountTask("ChangeUserAccount", dto) {
					@Override
					public void success() {
						super.success();
						showToast(R.string.bind_success);
						setResult(SUCESS, new Intent().putExtra("phoneAccount", phone));
						finish();
					}

					@Override
					public void fail(String errorMessage) {
						super.fail(errorMessage != null ? errorMessage : getString(R.string.bind_fail));
					}
				});
			}
		}
	}

	/**
	 * 调用用户服务的账号接口，应答不成功时以其消息失败
	 */
	private class AccountTask extends BaseActivityTask {
		private final String method;
		private final ChangeAccountDTO dto;

		AccountTask(String method, ChangeAccountDTO dto) {
			super(PhoneBindingActivity.this, getString(R.string.operating));
			this.method = method;
			this.dto = dto;
		}

		@Override
		public void doTask() throws JHException {
			String url = ILoginService.getAddress() + "/" + ILoginService.getPackageAddress1() + "/" + method;
			try {
				String result = ContextDTO.getWebClient().request(url,
						"{\"changeAccountDTO\":" + GsonUtil.format(dto) + "}");
				ContextDTO.ReturnInfo info = GsonUtil.parseMessage(result, ContextDTO.ReturnInfo.class);
				if (!info.isIsSuccess()) {
					throw new JHException(info.getMessage());
				}
			} catch (ContextDTO.UnInitiateException e) {
				throw new JHException(e);
			}
		}
	}
}
