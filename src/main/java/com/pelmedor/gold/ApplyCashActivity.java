/*
 * Shows a withdrawal request for confirmation, then routes the user to the password step. onCreate
 * fills the read-only fields from the "applyDto" extra and uses the "isBank" extra to show either
 * bank details or an Alipay account. nextStep runs CodeCheckTask, which asks the gold service
 * whether this user already has a withdrawal password. Its success callback opens the
 * password-entry page if one exists and the password-setting page if not, and passes the request
 * along.
 */
package com.pelmedor.gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.jh.util.GUID;
import com.pelmedor.gold.dto.WithdrawDTO;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.AnimationUtil;
import com.pelmedor.gold.util.EditUtil;

public class ApplyCashActivity extends BaseCollectActivity {
	private WithdrawDTO applyDto;
	private TextView tv_money_amont, tv_contact, tv_telephone, tv_gold_amont, tv_bankname, tv_bank_acnt, tv_uesrname, tv_alipay_acnt;
	private RelativeLayout rl_alipay_acnt;
	private LinearLayout ll_bank_acnt;
	private GoldService goldService;
	private AnimationUtil animationUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_cash);
		goldService = new GoldService();
		((TextView) findViewById(R.id.tv_title)).setText(R.string.applay_cash);
		// The "applyDto" extra must be present, because the fields below read from it directly.
		applyDto = (WithdrawDTO) getIntent().getSerializableExtra("applyDto");
		this.tv_money_amont = (TextView) findViewById(R.id.tv_money_amont);
		this.tv_gold_amont = (TextView) findViewById(R.id.tv_gold_amont);
		this.tv_contact = (TextView) findViewById(R.id.tv_contact_name);
		this.tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		this.ll_bank_acnt = (LinearLayout) findViewById(R.id.ll_bank_cnt);
		this.tv_bankname = (TextView) findViewById(R.id.tv_bank_name);
		this.tv_bank_acnt = (TextView) findViewById(R.id.tv_bank_acnt);
		this.tv_uesrname = (TextView) findViewById(R.id.tv_acnt_username);
		this.rl_alipay_acnt = (RelativeLayout) findViewById(R.id.rl_alipay_acnt);
		this.tv_alipay_acnt = (TextView) findViewById(R.id.tv_alipay_acnt);
		this.animationUtil = new AnimationUtil(this, findViewById(R.id.iv_loading));
		tv_money_amont.setText(applyDto.getMoney() + "");
		// The gold figure is displayed multiplied by 1000.
		tv_gold_amont.setText(applyDto.getGold()*1000L + "");
		tv_contact.setText(applyDto.getDrawer());
		tv_telephone.setText(applyDto.getPhone());
		// A missing "isBank" extra defaults to the bank layout; false hides the bank block and
		// shows only the Alipay number.
		if(getIntent().getBooleanExtra("isBank", true)){
			tv_bankname.setText(EditUtil.bankFormat(applyDto.getBank()));
			tv_bank_acnt.setText(applyDto.getAcntNumber());
			tv_uesrname.setText(applyDto.getAcntName());
		}else{
			ll_bank_acnt.setVisibility(View.GONE);
			rl_alipay_acnt.setVisibility(View.VISIBLE);
			tv_alipay_acnt.setText(applyDto.getAcntNumber());
		}
	}
	
	/**
	 * The loading animation runs until CodeCheckTask calls back; fail only stops it and shows no
	 * message.
	 */
	public void nextStep(View view) {
		animationUtil.startAnimation();
		excuteTask(new CodeCheckTask());
	}
	
	public void onBack(View v) {
		finish();
	}
	
	// 检查是否设置提现密码
	private class CodeCheckTask extends BaseTask{
		private boolean isHas;
		@Override
		public void doTask() throws JHException {
			try {
				isHas = goldService.isHasTransCode(GoldMainActivity.userId);
			} catch (Exception e) {
				e.printStackTrace();
				throw new JHException(e);
			}
		}
		@Override
		public void fail(String errorMessage) {
			animationUtil.stopAnimation();
		}
		@Override
		public void success() {
			animationUtil.stopAnimation();
			// Whether a password exists picks the next screen: CashCodeActivity to enter it,
			// CashSettingCodeActivity to create one.
			startNewActivity(isHas ? CashCodeActivity.class : CashSettingCodeActivity.class);
		}
		private void startNewActivity(Class<?> cls) {
			// 跳转申请页面
			Intent i = new Intent(ApplyCashActivity.this, cls);
			// Each time the next page opens, the request gets a fresh GUID as its id before being
			// passed on.
			applyDto.setId(GUID.getGUID());
			i.putExtra("applyDto", applyDto);
			startActivity(i);
		}

	}

}
