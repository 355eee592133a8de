/*
 * Sets a new payment password by hashing the entry with Md5Util and storing the hash on the
 * "applyDto" RotateTransDto, then submitting it through a TransTask.
 */
package com.pelmedor.gold;

import android.content.Intent;

import com.jh.common.app.util.Md5Util;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.task.TransTask;

import java.io.UnsupportedEncodingException;

/**
 * 设置支付密码界面
 */
public class TransSettingCodeActivity extends BaseSettingCodeActivity {
	@Override
	public void submitApply(String psw) {
		String md5 = null;
		try {
			// Unlike the plain-code screen, this one stores the hash, not the raw entry. Any
			// exception before excuteTask only prints a trace, and no task runs.
			md5 = Md5Util.toMD5(psw);
			Intent intent = getIntent();
			RotateTransDto dto = (RotateTransDto) intent
					.getSerializableExtra("applyDto");
			dto.setPassword(md5);
			excuteTask(new TransTask(dto, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
