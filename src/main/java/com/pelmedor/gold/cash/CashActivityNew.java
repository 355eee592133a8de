/*
 * Collects a withdrawal amount, payee name and phone number for an account passed in by the
 * previous screen, and forwards them to ApplyCashActivityNew. On start it disables the inputs and
 * asks LoadingNetGoldView for the balance and fee rate; the NewResult callback re-enables them and
 * stores both values. The amount field's listener turns typed units into coins (×1000), works out
 * the fee at the loaded rate, and saves both in tempGold/tempNum. The invoice checkbox pair sets
 * billType, which decides whether that fee is added to the shown total. nextStep re-checks every
 * field and the balance before building the ApplyWithdrawDTO.
 */
package com.pelmedor.gold.cash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.dto.BalanceAndRate;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.NewTextWatcher;
import com.pelmedor.gold.util.SPUtil;
import com.pelmedor.gold.view.LoadingNetGoldView;

/**
 * 账号提现第一步，输入提现的金额，乐惠号，开户人
 */
public class CashActivityNew extends BaseCollectActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private TextView tv_remind_info;
	private EditText et_enter_gold, et_phone, et_contact;
	private RelativeLayout rl_reload;
	private LoadingNetGoldView lnv_cash;
	/**
	 * Fee ratio from the last successful load; it stays 0 until success runs, so fees show as 0
	 * before that.
	 */
	private double rate;
	private TextView tv_fees;
	private TextView tv_reduce;
	/**
	 * Spendable coins from the last successful load; after a failed load it stays 0, so every
	 * balance check rejects the amount.
	 */
	private long balance;
	private Context con = this;
	private LinearLayout ll_remind;
	private TextView tv_noremind;
	private ImageView iv_remind_delete;
	private ImageView deleteName;
	private ImageView deletePhone;
	private Button bt_next_step;
	private TextView tv_enter_gold_hint;
	
	/**
	 * Result of the last contact-name check in contactTextWacther; it starts true, so an untouched
	 * field fails only the emptiness check in nextStep.
	 */
	private boolean isName = true;
	/**
	 * 0 means no invoice and the fee is charged; 1 is "invoice" on type-0 accounts; 2 and 3 are
	 * the two invoice kinds on type-3 accounts. Only 0 adds the fee to the displayed total.
	 */
	private int billType = 0;
	
	private NewResult result;
	private AccountDTO accountDto;
	
	private CheckBox activity_cash_new_should;
	private CheckBox activity_cash_new_should_not;
	
	/**
	 * 发票的title
	 */
	private TextView title_bill;
	
	/**
	 * 切换民币转固人名币的前面人民币的
	 */
	private TextView cash_switch_number_person_tv;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.activity_gold_cash_new);
		TextView titleText = (TextView)findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.golds_cash));
		title_bill = (TextView)findViewById(R.id.tv_title_bill);
		tv_enter_gold_hint = (TextView)findViewById(R.id.tv_enter_gold_hint);
		ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
		iv_remind_delete = (ImageView) findViewById(R.id.iv_remind_delete);
		deleteName = (ImageView)findViewById(R.id.iv_delete_name);
		deletePhone = (ImageView)findViewById(R.id.iv_delete_phone);
		tv_reduce = (TextView) findViewById(R.id.tv_reduce);
		tv_fees = (TextView) findViewById(R.id.tv_fees);
		tv_noremind = (TextView) findViewById(R.id.tv_noremind);
		lnv_cash = (LoadingNetGoldView) findViewById(R.id.lnv_cash);
		tv_remind_info = (TextView) findViewById(R.id.tv_remind_info);
		et_enter_gold = (EditText) findViewById(R.id.et_enter_gold);
		et_contact = (EditText) findViewById(R.id.et_contact);
		et_phone = (EditText) findViewById(R.id.et_phone);
		rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);
		bt_next_step = (Button)findViewById(R.id.bt_next_step);
		activity_cash_new_should = (CheckBox) findViewById(R.id.activity_cash_new_should);
		activity_cash_new_should_not = (CheckBox) findViewById(R.id.activity_cash_new_should_not);
		LinearLayout cash_switch_number_ll = (LinearLayout) findViewById(R.id.cash_switch_number_ll);
		cash_switch_number_person_tv = (TextView) findViewById(R.id.cash_switch_number_person_tv);
		
		// The previous screen puts the chosen AccountDTO under the "applyDto" key; without it the
		// screen closes at once.
		Intent intent = getIntent();
		if(intent != null){
			accountDto = (AccountDTO)intent.getSerializableExtra("applyDto");
		}
		if (accountDto==null) {
			BaseToastV.getInstance(this).showToastShort("账号选择失败");
			finish();
		}else{
			TextView activity_cash_new_left = (TextView)findViewById(R.id.activity_cash_new_left);
			TextView activity_cash_new_right = (TextView)findViewById(R.id.activity_cash_new_right);
			TextView activity_cash_new_total = (TextView)findViewById(R.id.activity_cash_new_total);
			// getM_Item4 picks the checkbox labels and the default billType. Any value other than
			// 0 or 3 matches neither branch, so billType stays 0 and the checkboxes keep their
			// layout state.
			if(accountDto.getM_Item4() == 0){
				activity_cash_new_total.setText("是否提供发票");
				activity_cash_new_left.setText("是");
				activity_cash_new_right.setText("否");
				activity_cash_new_should.setChecked(false);
				activity_cash_new_should_not.setChecked(true);
				cash_switch_number_ll.setVisibility(View.VISIBLE);
				billType = 0;
			}else if(accountDto.getM_Item4() == 3){
				activity_cash_new_total.setText("提供发票类型");
				activity_cash_new_left.setText("普通发票");
				activity_cash_new_right.setText("专用发票");
				activity_cash_new_should.setChecked(true);
				activity_cash_new_should_not.setChecked(false);
				cash_switch_number_ll.setVisibility(View.GONE);
				billType = 2;
			}
			result = new NewResult();
			//in request
			setViewEnabled(false);
			// Inputs stay disabled until NewResult.fail or success runs; the value 2 is passed to
			// the loader as is.
			lnv_cash.initNetData(result, 2);
			
			tv_noremind.setOnClickListener(this);
			iv_remind_delete.setOnClickListener(this);
			rl_reload.setOnClickListener(this);
			deletePhone.setOnClickListener(this);
			deleteName.setOnClickListener(this);
			activity_cash_new_should.setOnCheckedChangeListener(changeListener);
			activity_cash_new_should_not.setOnCheckedChangeListener(changeListener);
			et_contact.addTextChangedListener(contactTextWacther);
			
			tv_reduce.setText(EditUtil.textFormat(0L) + getString(R.string.space_ge));
			tv_fees.setText(EditUtil.textFormat(0L) + getString(R.string.space_ge));
			tv_noremind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			
			// Groups digits with a comma every 3 from the right, and reports the grouped text back
			// here on each change.
			BankAccountManager.getInstance().setNumberAddSpaceR2L(et_enter_gold,',',3,new BankAccountManager.onTextChangedListener() {
				@Override
				public void onTextChanged(CharSequence s) {
					if(TextUtils.isEmpty(s)){
						tv_reduce.setText(EditUtil.textFormat(0L) + getString(R.string.space_ge));
						tv_fees.setText(EditUtil.textFormat(0L) + getString(R.string.space_ge));
						tv_enter_gold_hint.setVisibility(View.VISIBLE);
					}else if(s.toString().startsWith("0")){
						BaseToastV.getInstance(CashActivityNew.this).showToastShort("请输入合法数字");
						et_enter_gold.setText("");
					}else{
						tv_enter_gold_hint.setVisibility(View.INVISIBLE);
						//去掉
						long num = Long.valueOf(s.toString().replaceAll(",", "").toString())*1000;
						// Example: "1,500" gives num 1,500,000; with rate 0.05, fees is
						// (long)75,000.0 = 75,000, and on billType 0 the total reads 1,575,000.
						long fees = (long)(num * rate);
						tempNum = fees;
						tempGold = num;
						if (billType == 0) {
							tv_reduce.setText(EditUtil.textFormat(num + fees) + getString(R.string.space_ge));
							tv_fees.setText(EditUtil.textFormat(fees) + getString(R.string.space_ge));
						}else {
							tv_reduce.setText(EditUtil.textFormat(num) + getString(R.string.space_ge));
							tv_fees.setText(EditUtil.textFormat(0L) + getString(R.string.space_ge));
						}
						
					}
				}
			});
			
			et_phone.setOnFocusChangeListener(this);
			et_phone.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The clear button shows only while the phone field has text.
					deletePhone.setVisibility(View.VISIBLE);  
					if(TextUtils.isEmpty(s)){
						deletePhone.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			et_enter_gold.setOnFocusChangeListener(this);
			et_contact.setOnFocusChangeListener(this);
			title_bill.setVisibility(View.VISIBLE);
			title_bill.setOnClickListener(this);
		}	
    }

	@Override
	public void onClick(View v) {
		if (deleteName == v) {
			et_contact.setText("");
		}else if(deletePhone == v){
			et_phone.setText("");
		}else if (iv_remind_delete == v) {
			ll_remind.setVisibility(View.GONE);
		}else if (tv_noremind == v) {
			ll_remind.setVisibility(View.GONE);
			// Stores the current rate as text; success compares against it, so the reminder comes
			// back once the loaded rate differs.
			SPUtil.getInstance(this).setRemind(true);            
			SPUtil.getInstance(this).setCashRate(""+rate);
		}else if (rl_reload == v) {
			// Swaps the retry panel for the loader and repeats the same request with the same
			// callback.
			rl_reload.setVisibility(View.GONE);
			((View)lnv_cash.getParent()).setVisibility(View.VISIBLE);
			setViewEnabled(false);
			lnv_cash.initNetData(result, 2);
		}else if(title_bill == v){//跳转到开发票的介绍界面
			Intent intent = new Intent(CashActivityNew.this, BillIntroduceActivity.class);
			startActivity(intent);
		}
	}
	
	/**************************************************下一步开始**************************************************/
	public void nextStep(View view) {
		// Commas from the grouped display and spaces in the phone number are stripped before
		// validation. The checks run in a fixed order and only the first failure is shown.
		String golds = et_enter_gold.getText().toString().trim();
		golds = golds.replaceAll(",", "");
		
		String phoneNum = et_phone.getText().toString().trim();
		phoneNum = phoneNum.replaceAll(" ", "");
		
		String contact = et_contact.getText().toString().trim();
		
		if(TextUtils.isEmpty(golds)){
			showToast(R.string.cash_gold_be_empty);
			et_enter_gold.requestFocus();
		}else if(TextUtils.isEmpty(contact)){
			showToast(R.string.contact_be_empty);
			et_contact.requestFocus();
		}else if(TextUtils.isEmpty(phoneNum)){
			showToast(R.string.tel_be_empty);
			et_phone.requestFocus();
		}else if(!isName){
			showToast(R.string.please_enter_valid_name);
		}else if(phoneNum.length() < 7){
			showToast(R.string.please_enter_valid_num);
		}else if(Integer.parseInt(golds) <100){
			showToast("最少100000金币起提");
		}
		else{
			long num = Long.valueOf(golds)*1000;
			// Adds the fee at the loaded rate whatever billType is. Example: "250" with rate 0.1
			// needs 250,000 + 25,000 = 275,000 coins of balance.
			if(num * rate + num > balance ){
				showToast(R.string.your_balance_unenough);
			}else {
				// Gold is stored in coins (×1000). The AccountDTO travels alongside under
				// "accountDto" for the next screen.
				ApplyWithdrawDTO applyDto = new ApplyWithdrawDTO();
				applyDto.setAcntId(accountDto.getM_Item1());
				applyDto.setGold(Long.valueOf(golds)*1000);
				applyDto.setDrawer(contact);
				applyDto.setPhone(phoneNum);
				applyDto.setType(billType);
				
				Intent intent = new Intent(CashActivityNew.this, ApplyCashActivityNew.class);
				intent.putExtra("applyDto", applyDto);
				intent.putExtra("accountDto", accountDto);
				startActivity(intent);
			}
		}
	}
	/**************************************************下一步结束**************************************************/
	
	class NewResult implements LoadingNetGoldView.LoadingNetResult{
		
		/**
		 * Re-enables the inputs even though balance and rate keep their earlier values (0 on first
		 * load), and shows the retry panel in place of the loader.
		 */
		@Override
		public void fail() {
			setViewEnabled(true);
			rl_reload.setVisibility(View.VISIBLE);
			((View)lnv_cash.getParent()).setVisibility(View.GONE);
		}
		
		@Override
		public void success(BalanceAndRate balanceAndRate) {
			setViewEnabled(true);
			et_enter_gold.setEnabled(true);
			
			// Both values are kept for the fee and balance checks; rate also feeds the reminder
			// comparison below.
			balance = balanceAndRate.getBalance();
			rate = balanceAndRate.getRate();
			String info = getString(R.string.cash_remind_info);
			getString(R.string.percentage);
			
			// This fixed text replaces the resource string fetched just above.
			info = "根据税法相关规定，若您无法提供发票，我们将替您代扣交易中产生的税费。";
			tv_remind_info.setText(info);
			String txRate = SPUtil.getInstance(con).getCashRate();
			// The reminder shows when no rate was saved by "don't remind again", or the saved text
			// differs from the current rate's string form.
			if(TextUtils.isEmpty(txRate) || !(""+rate).equals(txRate)){
				ll_remind.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Toggles all three inputs and the next-step button together, so no input is possible while a
	 * load is pending.
	 */
	private void setViewEnabled(boolean bo) {
		et_enter_gold.setEnabled(bo);
		et_phone.setEnabled(bo);
		et_contact.setEnabled(bo);
		bt_next_step.setEnabled(bo);
	}
	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only blur events warn; nothing is cleared or blocked, and nextStep runs the same checks
		// again.
		if(!hasFocus){
			if(v == et_contact && !isName){
				showToast(R.string.please_enter_valid_name);
			}else if (v == et_phone) {
				String phoneNum = et_phone.getText().toString().trim();
				phoneNum = phoneNum.replaceAll(" ", "");
				if(phoneNum.length() < 7){
					showToast(R.string.please_enter_valid_num);
				}
			} else if (et_enter_gold == v) {
				String gold = et_enter_gold.getText().toString().trim();
				gold = gold.replaceAll(",", "");
				if(! "".equals(gold) ){
					// Same fee formula as the amount watcher, but the balance is checked here only
					// when the field loses focus.
					long num = Long.valueOf(gold)*1000;
					long fees = (long)(num * rate);
					if(num + fees > balance ){
						showToast(R.string.your_balance_unenough);
					}
				}
			}
		}
	}
	
	public void onBack(View view) {
		finish();
	}
	
	/**
	 * Updates isName from EditUtil.isChAndChar for each change, toggles the clear button, and caps
	 * the name at 15 characters.
	 */
	private NewTextWatcher contactTextWacther = new NewTextWatcher(new NewTextWatcher.onTextChangedListener() {
		@Override
		public void onTextChanged(CharSequence s) {
			isName = EditUtil.isChAndChar("" + s);
			deleteName.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(s)){
				deleteName.setVisibility(View.GONE);
			}else
			if(s.length() > 15 ){
				showToast(R.string.please_enter_15byte_num);
				// Setting the cut text calls this watcher again with 15 characters, which passes
				// the cap; the cursor is then moved to the end.
				et_contact.setText(s.subSequence(0, 15));
				et_contact.setSelection(et_contact.length());
			}
		}
	});
	/**
	 * 最近一次输入计算出的手续费和金币数
	 */
	private long tempNum =0;
	/**
	 * Kept so that changeListener can redraw the totals after an invoice change without parsing
	 * the amount again.
	 */
	private long tempGold = 0;
	/**
	 * Makes the two checkboxes behave as one exclusive pair: checking or unchecking one flips the
	 * other. The flip fires this listener again for the other box, which sets the same billType.
	 * For example, on a type-0 account, checking the left box unchecks the right one; that nested
	 * call re-checks the left box, which is already checked and so fires nothing, and billType
	 * ends at 1.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {   
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
        	int accountType = accountDto.getM_Item4();
        	if (accountType == 0) {
        		if(activity_cash_new_should == buttonView){
            		if (isChecked) {
            			activity_cash_new_should_not.setChecked(false);
    					billType=1;
    				}else{
    					activity_cash_new_should_not.setChecked(true);
    					billType=0;
    				}
            	}
            	if(activity_cash_new_should_not == buttonView){
            		if (isChecked) {
            			activity_cash_new_should.setChecked(false);
    					billType=0;
    				}else{
    					activity_cash_new_should.setChecked(true);
    					billType=1;
    				}
            	}
			}else if (accountType == 3) {
				if(activity_cash_new_should == buttonView){
            		if (isChecked) {
            			activity_cash_new_should_not.setChecked(false);
    					billType=2;
    				}else{
    					activity_cash_new_should_not.setChecked(true);
    					billType=3;
    				}
            	}
            	if(activity_cash_new_should_not == buttonView){
            		if (isChecked) {
            			activity_cash_new_should.setChecked(false);
    					billType=3;
    				}else{
    					activity_cash_new_should.setChecked(true);
    					billType=2;
    				}
            	}
			}
        	// Redraws from the last computed amount: on billType 0 the fee is shown and added to
        	// the total, otherwise the fee label and the currency label are hidden.
        	if (billType == 0) {
				tv_reduce.setText(EditUtil.textFormat(tempGold + tempNum) + getString(R.string.space_ge));
				tv_fees.setText(EditUtil.textFormat(tempNum) + getString(R.string.space_ge));
				cash_switch_number_person_tv.setVisibility(View.VISIBLE);
				tv_fees.setVisibility(View.VISIBLE);
			}else{
				tv_reduce.setText(EditUtil.textFormat(tempGold) + getString(R.string.space_ge));
				tv_fees.setText(EditUtil.textFormat(0L) + getString(R.string.space_ge));
				cash_switch_number_person_tv.setVisibility(View.GONE);
				tv_fees.setVisibility(View.GONE);
			}
        }   
    };
}
