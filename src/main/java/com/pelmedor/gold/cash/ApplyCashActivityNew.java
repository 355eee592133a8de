/*
 * Shows the withdrawal details for confirmation, from the ApplyWithdrawDTO in the applyDto extra
 * and the AccountDTO in the accountDto extra. nextStep starts a loading animation and runs
 * CodeCheckTask, which asks GoldService whether the user already has a withdrawal password. On
 * success it opens submitApplyActivity if one exists, or setCashPwdActivity if not, passing
 * applyDto along; either way the animation stops.
 */
package com.pelmedor.gold.cash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.AnimationUtil;

/**
 * 确认资金信息
 * 
 */
public class ApplyCashActivityNew extends BaseCollectActivity {

	private ApplyWithdrawDTO applyDto;
	private AccountDTO accountDto;
	private GoldService goldService;
	private TextView tv_money_amont;
	private TextView tv_gold_amont;
	private TextView tv_contact;
	private TextView tv_telephone;
	private LinearLayout ll_bank_acnt;
	private TextView tv_bankname;
	private TextView tv_bank_acnt;
	private TextView tv_uesrname;
	private TextView tv_alipay_acnt;
	private AnimationUtil animationUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cash_new);
		goldService = new GoldService();
		((TextView)findViewById(R.id.tv_title)).setText(R.string.applay_cash);
	    // Both extras are required: the text setup below dereferences them without a null check.
	    applyDto = (ApplyWithdrawDTO) getIntent().getSerializableExtra("applyDto");
		accountDto = (AccountDTO) getIntent().getSerializableExtra("accountDto");


		tv_money_amont = (TextView) findViewById(R.id.tv_money_amont);
		tv_gold_amont = (TextView) findViewById(R.id.tv_gold_amont);
		tv_contact = (TextView) findViewById(R.id.tv_contact_name);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);

		ll_bank_acnt = (LinearLayout) findViewById(R.id.ll_bank_cnt);
		tv_bankname= (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_acnt= (TextView) findViewById(R.id.tv_bank_acnt);
		tv_uesrname= (TextView) findViewById(R.id.tv_acnt_username);

		tv_alipay_acnt= (TextView) findViewById(R.id.tv_alipay_acnt);
		animationUtil = new AnimationUtil(this, findViewById(R.id.iv_loading));

		// The money amount is gold divided by 1000; with an integral gold value the remainder is
		// dropped, e.g. 2500 shows 2.
		tv_money_amont.setText(applyDto.getGold()/1000L+"");
		tv_gold_amont.setText(applyDto.getGold()+"");
		tv_contact.setText(applyDto.getDrawer());
		tv_telephone.setText(applyDto.getPhone());

		//银行账户
			tv_bankname.setText(accountDto.getM_Item2().split("尾号")[0]);
			// Unlike the list rows, this shows 尾号 followed by the whole remainder of m_Item2, not
			// only the last four characters.
			tv_bank_acnt.setText("尾号"+accountDto.getM_Item2().split("尾号")[1]);
			tv_uesrname.setText(applyDto.getDrawer());

	}

	public void nextStep(View view) {
		animationUtil.startAnimation();
		excuteTask(new CodeCheckTask());
	}
	
	public void onBack(View v){
		this.finish();
	}

	/**
	 * 检验用户是否设置提现密码
	 */
	private class CodeCheckTask extends BaseTask{

		private boolean isHas;

		@Override
		public void doTask() throws JHException {
			try {
				// Any failure is rethrown as JHException, the type doTask declares, so the task
				// ends through fail rather than success.
				isHas = goldService.isHasTransCode(GoldMainActivity.userId);
			} catch (Exception e) {
				e.printStackTrace();
				throw new  JHException(e);
			}
		}

		@Override
		public void fail(String errorMessage) {
			animationUtil.stopAnimation();
		}

		@Override
		public void success() {
			animationUtil.stopAnimation();
			// The screen to open depends on isHas, which doTask sets before success runs.
			startNewActivity(isHas?submitApplyActivity.class:setCashPwdActivity.class);
		}

		/**
		 * 页面跳转
		 * @param cls
		 */
		private void startNewActivity(Class<?> cls){
			Intent i = new Intent(ApplyCashActivityNew.this, cls);
			i.putExtra("applyDto",applyDto);
			startActivity(i);
		}
	}
}
