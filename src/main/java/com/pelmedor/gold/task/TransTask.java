/*
 * Submits a rotate-transfer request through GoldService and opens ResultActivity with a transfer
 * success or failure flag. It follows the same flow as ApplyTask: the constructor writes the app
 * id onto the DTO, and doTask stores the reply in applyResDto. success maps a non-zero reply code
 * to a toast from change_arrays before navigating. Unlike ApplyTask, it saves nothing locally.
 */
package com.pelmedor.gold.task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.pelmedor.gold.R;
import com.pelmedor.gold.ResultActivity;
import com.pelmedor.gold.dto.RotateTransApplyResDto;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.service.GoldService;

public class TransTask extends BaseTask {

	private RotateTransDto transDto;
	/**
	 * Holding an Activity means startActivity can launch ResultActivity without a new-task flag.
	 */
	private Activity con;
	private GoldService goldService = new GoldService();
	private RotateTransApplyResDto applyResDto;
	private String[] message = AppSystem.getInstance().getContext()
	.getResources().getStringArray(R.array.change_arrays);

	public TransTask(RotateTransDto dto, Activity context) {
		this.transDto = dto;
		this.con = context;
		String appid = AppSystem.getInstance().getAppId();
		if (!TextUtils.isEmpty(appid)) {
			dto.setAppId(appid);
		}
	}

	@Override
	public void doTask() throws JHException {
		try {
			applyResDto = goldService.SubmitRotateTransApply(transDto);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception detail is dropped, so fail always shows the generic transfer-failed
			// screen.
			throw new JHException();
		}
	}

	@Override
	public void fail(String exceptionMsg) {
		startNewActivity(ResultActivity.TRANS_FAILED);
	}

	@Override
	public void success() {
		int code = applyResDto.getCode();
		if(code != 0){
			// Code 1 shows message[2], and code -1 would map to message[0].
			BaseToastV.getInstance(con).showToastShort(message[code+1]);
		}
		
		startNewActivity(code == 0?ResultActivity.TRANS_SUCCESS:ResultActivity.TRANS_FAILED);
	}
	
	private void startNewActivity(int result) {
		Intent i = new Intent(con, ResultActivity.class);
		i.putExtra("result", result);
		con.startActivity(i);
	}

}
