/*
 * Sets the entered password on the RotateTransDto from the "applyDto" extra as it stands, then
 * submits that DTO through a TransTask.
 */
package com.pelmedor.gold;

import android.content.Intent;

import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.task.TransTask;

public class TransCodeActivity extends BaseCodeActivity{

	@Override
	public void submitApply(String psw) {
		Intent intent=getIntent();
		RotateTransDto dto = (RotateTransDto)intent.getSerializableExtra("applyDto");
		dto.setPassword(psw);
		excuteTask(new TransTask(dto, this));
	}

	
}
