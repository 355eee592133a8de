/*
 * Final step of a withdrawal protected by a cash password. The entered password is MD5-hashed and
 * set on the ApplyWithdrawDTO taken from the "applyDto" intent extra, then submitted through
 * CashTaskManager's ApplyWithDrawTask. The callback saves the account id and opens ResultActivity
 * with a success or failure state.
 */
package com.pelmedor.gold.cash;

import android.content.Intent;
import android.text.TextUtils;

import com.jh.common.app.util.Md5Util;
import com.pelmedor.gold.CashSettingCodeActivity;
import com.pelmedor.gold.ResultActivity;
import com.pelmedor.gold.util.SPUtil;

import java.io.UnsupportedEncodingException;

public class setCashPwdActivity extends CashSettingCodeActivity {

	private ApplyWithdrawDTO applyDto = new ApplyWithdrawDTO();
	
	@Override
	public void submitApply(String pwdStr){
		try {
			// If hashing throws, the exception is only printed and pwdStr keeps the raw input.
			pwdStr = Md5Util.toMD5(pwdStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replaces the field's initial empty DTO with the one the previous screen passed in.
		applyDto = (ApplyWithdrawDTO) getIntent().getSerializableExtra("applyDto");
		applyDto.setPassword(pwdStr);
		CashTaskManager.getInstance(this).execSubmitApplyTask(CashTaskManager.getInstance(this).new ApplyWithDrawTask(applyDto,new CashTaskManager.ISubmitApplyCallBack() {
			@Override
			public void doTaskAfterSubmit(int code) {
				// The account id is saved to preferences before the result is checked, so it is
				// stored whether or not the withdrawal succeeded.
				if(!TextUtils.isEmpty(applyDto.getAcntId())){
					SPUtil.getInstance(setCashPwdActivity.this).setAcountNumber(applyDto.getAcntId());
				}
				// Only 0 counts as success; 1, -1 and any other code all lead to CASH_FAILED.
				if (code == 0) {
					startNewActivity(ResultActivity.CASH_SUCCESS);
				}else if (code == 1) {
					startNewActivity(ResultActivity.CASH_FAILED);
				}else {
					startNewActivity(ResultActivity.CASH_FAILED);
				}
			}
		}));
	}

	private void startNewActivity(int state){
		Intent i = new Intent(setCashPwdActivity.this,ResultActivity.class);
		i.putExtra("result", state);
		startActivity(i);
	}

	
}
