package com.pelmedor.gold;

import com.jh.common.app.util.Md5Util;
import com.pelmedor.gold.dto.WithdrawDTO;
import com.pelmedor.gold.task.ApplyTask;

import java.io.UnsupportedEncodingException;

/**
 * 首次设置交易密码并提交提现申请
 */
public class CashSettingCodeActivity extends BaseSettingCodeActivity {

	@Override
	public void submitApply(String code) {
		try {
			WithdrawDTO dto = (WithdrawDTO) getIntent().getSerializableExtra("applyDto");
			dto.setPassword(Md5Util.toMD5(code));
			excuteTask(new ApplyTask(dto, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
