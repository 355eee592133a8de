package com.pelmedor.gold;

import com.pelmedor.gold.dto.WithdrawDTO;
import com.pelmedor.gold.task.ApplyTask;

/**
 * 输入交易密码提交提现申请
 */
public class CashCodeActivity extends BaseCodeActivity {

	@Override
	public void submitApply(String md5code) {
		WithdrawDTO dto = (WithdrawDTO) getIntent().getSerializableExtra("applyDto");
		dto.setPassword(md5code);
		excuteTask(new ApplyTask(dto, this));
	}
}
