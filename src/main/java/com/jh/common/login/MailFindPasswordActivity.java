/*
 * Password reset by email. The send button's text color tracks whether the typed address passes
 * MailRegistActivity.isMailPattenOK, and a click repeats the empty and format checks before it
 * runs a BaseActivityTask. The task posts a JSON body with the address under Account to a reset
 * service at the configured CBC address and parses the reply into ReturnInfoExt. A successful
 * reply shows a check-your-mailbox toast and finishes the screen. Otherwise the server's message
 * is shown, or on task failure the error message or a default text.
 */
package com.jh.common.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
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
 * 找回密码-邮箱方式
 */
public class MailFindPasswordActivity extends ILoginSuccessActivity implements View.OnClickListener {
	private EditText mailAccountEt;
	
	private Button sendButton;

	/**
	 * Built on the first valid click and reused after that; doTask reads the mailAccount field
	 * when it runs, so a reused task still sends the latest address.
	 */
	private BaseActivityTask findPasswordTask;
	
	/**
	 * Color the send button has in the layout, captured before it is grayed so
	 * setSendButtonToNormal can restore it.
	 */
	private int normalColor;
	
	private String mailAccount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findback_password_mail);
		Button menu_config_back = (Button) findViewById(R.id.searchpassword_return_button);
		menu_config_back.setOnClickListener(this);
		ImageButton imageButton = (ImageButton) findViewById(R.id.searchpassword_return_button_imagebutton);
		imageButton.setOnClickListener(this);
		if(menu_config_back.getVisibility() == View.VISIBLE){
			if(menu_config_back.getText().length() > 0){
				menu_config_back.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.GONE);
			}else{
				imageButton.setVisibility(View.VISIBLE);
				menu_config_back.setVisibility(View.GONE);
			}
		}
		sendButton = (Button) findViewById(R.id.findback_password_send);
		sendButton.setOnClickListener(this);
		normalColor = sendButton.getCurrentTextColor();
		setSendButtonToGray();
		mailAccountEt = (EditText) findViewById(R.id.find_new_password);
		mailAccount = mailAccountEt.getText().toString().trim();
		mailAccountEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mailAccount = s.toString().trim();
				// The color only signals validity; the button stays clickable, so onClick checks
				// the address again.
				if(MailRegistActivity.isMailPattenOK(mailAccount)){
					setSendButtonToNormal();
				}else{
					setSendButtonToGray();
				}
			}
		});
	}
	
	/**
	 * 把发送按钮置为不可点状态
	 */
	private void setSendButtonToGray() {
			sendButton.setTextColor(Color.GRAY);
	}
	
	/**
	 * 把发送按钮置为可点状态
	 */
	private void setSendButtonToNormal() {
			sendButton.setTextColor(normalColor);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchpassword_return_button || v.getId() == R.id.searchpassword_return_button_imagebutton) {
			finish();
		}else if(v == sendButton){
			// Checks run in order, empty first and then format, each with its own toast.
			if(mailAccount == null || mailAccount.length() == 0){
				showToast(R.string.input_input_mail_account);
			}else if(!MailRegistActivity.isMailPattenOK(mailAccount)){
				showToast(R.string.input_mail_account_format_incorrect);
			}else{
				if(findPasswordTask == null){
					findPasswordTask = new BaseActivityTask(this, getString(R.string.loading)) {
						private String serverResult = null;
						private ReturnInfoExt returnInfoExt = null;
						@Override
						public void doTask() throws JHException {
							JHHttpClient client;
							try {
								client = ContextDTO.getWebClient();
								LogUtil.println("do task");
								String url = AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/EmailResetPwdGenAuth";
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("Account", mailAccount);
								serverResult = client.request(url, jsonObject.toString());
								// A null reply is turned into a JHException so it is never handed
								// to the parser.
								if (serverResult == null) {
									throw new JHException();
								}
								returnInfoExt = GsonUtil.parseMessage(serverResult, ReturnInfoExt.class);
							} catch (ContextDTO.UnInitiateException e) {
								e.printStackTrace();
								throw new JHException();
							}
						}
						public void success() {
							// doTask sets returnInfoExt before success runs; IsSuccess decides
							// between finishing and showing the server message, and a null message
							// shows nothing.
							if(returnInfoExt.isIsSuccess()){
								MailFindPasswordActivity.this.showToast(R.string.goto_mailbox_reset);
								MailFindPasswordActivity.this.finish();
							}else{
								String str = returnInfoExt.getMessage();
								if(str != null){
									MailFindPasswordActivity.this.showToast(str);
								}
							}
							super.success();
						};
						public void fail(String errorMessage) {
							// A non-null error message is shown as it is; null falls back to
							// find_pass_fail.
							if(errorMessage != null){
								MailFindPasswordActivity.this.showToast(errorMessage);
							}else{
								MailFindPasswordActivity.this.showToast(R.string.find_pass_fail);
								MailFindPasswordActivity.this.hideLoading();
							}
						}
					};
				}
				excuteTask(findPasswordTask);
			}
		}
	}
	
}
