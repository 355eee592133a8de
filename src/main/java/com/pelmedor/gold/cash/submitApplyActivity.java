/*
 * Submits a withdrawal using the entered code. The code is set as the password of the
 * ApplyWithdrawDTO from the "applyDto" intent extra, without hashing, and sent through
 * CashTaskManager's ApplyWithDrawTask. ResultActivity then shows success or failure.
 */
package com.pelmedor.gold.cash;

import android.content.Intent;
import android.text.TextUtils;

import com.pelmedor.gold.CashCodeActivity;
import com.pelmedor.gold.ResultActivity;
import com.pelmedor.gold.util.SPUtil;

public class submitApplyActivity extends CashCodeActivity {

	private ApplyWithdrawDTO applyDto = new ApplyWithdrawDTO();

	@Override
	public void submitApply(String code) {
		// Uses the DTO handed over in the intent instead of the field's initial value.
		applyDto = (ApplyWithdrawDTO) getIntent().getSerializableExtra("applyDto");
		applyDto.setPassword(code);
		CashTaskManager.getInstance(this).execSubmitApplyTask(CashTaskManager.getInstance(this).new ApplyWithDrawTask(applyDto,new CashTaskManager.ISubmitApplyCallBack() {
			@Override
			public void doTaskAfterSubmit(int code) {
				// Stores the account id before checking the result, so it is saved even when the
				// request fails.
				if(!TextUtils.isEmpty(applyDto.getAcntId())){
					SPUtil.getInstance(submitApplyActivity.this).setAcountNumber(applyDto.getAcntId());
				}
				// A code of 0 means success; every other value, including -1 when no reply was
				// parsed, shows CASH_FAILED.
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
		Intent i = new Intent(submitApplyActivity.this,ResultActivity.class);
		i.putExtra("result", state);
		startActivity(i);
	}
	
}
