/*
 * Submits a withdrawal request through GoldService and opens ResultActivity with a cash success or
 * failure flag. The constructor writes the app id onto the request, doTask stores the server reply
 * in returnInfo, and success reads that reply to pick a toast and the result screen. success
 * therefore relies on doTask having stored a reply first.
 */
package com.pelmedor.gold.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.pelmedor.gold.R;
import com.pelmedor.gold.ResultActivity;
import com.pelmedor.gold.dto.ReturnInfoDTO;
import com.pelmedor.gold.dto.WithdrawDTO;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.SPUtil;

public class ApplyTask extends BaseTask {
	private WithdrawDTO applyDto;
	private ReturnInfoDTO returnInfo; 
	private GoldService goldService = new GoldService();
	private Context con;
	/**
	 * Loaded from the app resources when the task is built, and indexed by reply code plus one.
	 */
	private String[] message = AppSystem.getInstance().getContext()
			.getResources().getStringArray(R.array.sample_names);

	public ApplyTask(WithdrawDTO dto, Context context) {
		this.applyDto = dto;
		this.con = context;
		String appid = AppSystem.getInstance().getAppId();
		// An empty app id leaves whatever id the caller already set on the DTO.
		if (!TextUtils.isEmpty(appid)) {
			dto.setAppId(appid);
		}
	}


	@Override
	public void doTask() throws JHException {
		try {
			returnInfo = goldService.submitTransApply(applyDto);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any service error becomes a plain JHException, and its message is dropped.
			throw new JHException();
		}
	}

	@Override
	public void fail(String exceptionMsg) {
		startNewActivity(ResultActivity.CASH_FAILED);
	}

	@Override
	public void success() {		
		int code = returnInfo.getCode();
		if(code != 0){
			// Codes are shifted by one, so code -1 shows message[0] and code 2 shows message[3].
			BaseToastV.getInstance(con).showToastShort(message[code+1]);
		}
		
		// The account number is saved whatever the reply code is.
		SPUtil.getInstance(con).setAcountNumber(applyDto.getAcntNumber());
		startNewActivity(code == 0?ResultActivity.CASH_SUCCESS:ResultActivity.CASH_FAILED);
	}
	
	private void startNewActivity(int result) {
		Intent i = new Intent(con, ResultActivity.class);
		// ResultActivity reads the outcome from the "result" extra.
		i.putExtra("result", result);
		con.startActivity(i);
	}

}
