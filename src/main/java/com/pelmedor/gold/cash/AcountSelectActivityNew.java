/*
 * Lets the user pick the account for a withdrawal, or delete accounts, from a list passed in the
 * bankinfo extra. Accounts are filtered by m_Item4, and the one whose m_Item1 matches the number
 * saved in SPUtil is checked and moved to the front. A footer holds the add and delete buttons;
 * the delete button toggles isCheck, which decides whether a row tap selects or asks to delete.
 * nextStep saves the chosen number and opens CashActivityNew, and an account added through
 * BundBankAccountActivity comes back with result code 403.
 */
package com.pelmedor.gold.cash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.SPUtil;
import com.pelmedor.gold.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号选择回项
 * 
 */
public class AcountSelectActivityNew extends BaseCollectActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	private ListView lv_acount;
	private AcountAdapterNew acntAdapter;


	private int bankIndex =0;
	private int alipayIndex =0;
	/**
	 * True in selection mode, false in delete mode; the footer button, the adapter and onItemClick
	 * all follow it.
	 */
	private boolean isCheck=true;
	private LinearLayout hasAcntAddBt;
	private LinearLayout noAcntAddBt;
	private LinearLayout deleteAcntBt;
	private RelativeLayout rl_reload;
	private TextView tv_delete;
	private TextView tv_add;

    private AccountsListInfoDTO data;
	private List<AccountDTO> bankInfos;
	private View footerView;
    private int deleteIndex;
	private AlertDialog alert;
	private GoldService goldService = new GoldService();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_number_new);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.select_acnt);
		lv_acount=(ListView)findViewById(R.id.lv_acount);
        rl_reload=(RelativeLayout)findViewById(R.id.rl_reload);
        rl_reload.setOnClickListener(this);
		lv_acount.setOnItemClickListener(this);
		// initData must run before the adapter is built, since it fills bankInfos; without a
		// non-null bankinfo extra bankInfos stays null and the later calls dereference it.
		initData();

		acntAdapter=new AcountAdapterNew(this,bankInfos);
		// The footer is inflated before notifyListView, which uses the footer's buttons and
		// tv_add, and is added before setAdapter, which older ListView versions require.
		footerView = inflateEditView();
		lv_acount.addFooterView(footerView);
		lv_acount.setAdapter(acntAdapter);
		lv_acount.setOnTouchListener(this);
		notifyListView(bankInfos);
	}

	/**
	 * 初始化银行对账帐户
	 */
	private void initData(){
		Intent intent = getIntent();
		if(intent != null){
			Serializable obj = intent.getSerializableExtra("bankinfo");
			data = ((AccountsListInfoDTO)obj);
			if(data != null){
				bankInfos = rearrangeAccounts(data.getData());
			}
		}
	}

	/**
	 * 除去被删除的银行账号
	 * @param bankInfos
	 */
	private List<AccountDTO> rearrangeAccounts(List<AccountDTO> bankInfos){
		List<AccountDTO> dtos = new ArrayList<AccountDTO>();
		if(bankInfos != null){
			for(int i=0; i< bankInfos.size(); i++){
				AccountDTO dto = bankInfos.get(i);
				// Only accounts with m_Item4 of 0 or 3 are kept; any other value drops the account
				// from the list.
				if(dto.getM_Item4() == 0 || dto.getM_Item4() ==3){
					dtos.add(dto);
				}
			}
		}
		return dtos;
	}

	/**
	 * 匹配默认提现账户
	 * @param bankInfos
	 * @param actNum
	 */
	private void matchDefaultAcnt(List<AccountDTO> bankInfos, String actNum) {
		boolean result = false;
		// Moving a match to index 0 shifts the earlier items down by one, so the loop still visits
		// each item once: with [A,B,C] and B matching at i=1 the list becomes [B,A,C], and i=2
		// then visits C.
		for (int i=0; i<bankInfos.size(); i++) {
			AccountDTO account = bankInfos.get(i);
			if(account.getM_Item1().equals(actNum)){
				result = true;
				account.setChecked(1);
				// 默认账户移到首位
				bankIndex=0;
				bankInfos.remove(account);
				bankInfos.add(0,account);
			}else{
				account.setChecked(0);
			}
		}

		// With no match, e.g. a null saved number, the first account is checked instead, so a
		// non-empty list always has a checked row at index 0.
		if(!result && bankInfos.size() > 0){
			bankInfos.get(0).setChecked(1);
			bankIndex = 0;
		}
	}

	/**
	 * 进入下一步
	 * @param view
	 */
	public void nextStep(View view) {
		if(bankInfos.size() == 0) {
			showToast(R.string.please_add_bank_acnt);
		}else{
			// bankIndex points at the checked row; saving its m_Item1 makes matchDefaultAcnt
			// preselect it on the next visit.
			AccountDTO dto = bankInfos.get(bankIndex);
			SPUtil.getInstance(this).setAcountNumber(dto.getM_Item1());
			Intent i=new Intent(this, CashActivityNew.class);
			i.putExtra("applyDto",dto);
			startActivity(i);
		}
	}

	public void onBack(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {

		if(hasAcntAddBt==v||noAcntAddBt==v){
			Intent intent = new Intent(this,BundBankAccountActivity.class);
			intent.putExtra("fromselect", true);
			// BundBankAccountActivity reads fromselect and then returns the new account with
			// result code 403 instead of opening a new list screen.
			startActivityForResult(intent, 0);
		}else if(deleteAcntBt==v){

			isCheck = !isCheck;
			acntAdapter.showDeleteButton(isCheck);
			tv_delete.setText(isCheck? getString(R.string.delete_account): getString(R.string.cancel_delete));
			Resources res = getResources();
			tv_add.setTextColor(isCheck?res.getColor(R.color.blue):res.getColor(R.color.gray));
			// In delete mode the add button is disabled and its text turns gray until the user
			// switches back.
			hasAcntAddBt.setEnabled(isCheck?true:false);
		}else if(rl_reload==v){
			showReLoadView(false);
            ViewUtil.showProgressView(this,R.string.loading);
		}
	}

	/**
	 * 绑定帐户后页面跳转
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			// 403 is the code BundBankAccountActivity sets on success; saving the new number first
			// makes notifyListView check it and move it to the top.
			if(resultCode == 403) {
				AccountDTO bankInfo = (AccountDTO) data.getSerializableExtra("addaccount");
				SPUtil.getInstance(this).setAcountNumber(bankInfo.getM_Item1());
				bankInfos.add(0, bankInfo);
				notifyListView(bankInfos);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showReLoadView(boolean isShow) {
		if(isShow){
			rl_reload.setVisibility(View.VISIBLE);
			((View)lv_acount.getParent()).setVisibility(View.GONE);
		}else{
			rl_reload.setVisibility(View.GONE);
			((View)lv_acount.getParent()).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Footer taps also reach this listener and are ignored; with no header view, position
		// matches the index in bankInfos.
		if(view.equals(footerView)){
			return;
		}
		if(isCheck){
			// Clears the previous check before setting the new one, so only one account is
			// checked.
			bankInfos.get(bankIndex).setChecked(0);
			bankInfos.get(position).setChecked(1);
			bankIndex=position;
			acntAdapter.notifyDataSetChanged();
		}else{
			// The index is kept for the dialog's yes button, and the dialog is built once and
			// reused.
			deleteIndex = position;
			if(alert==null){
				alert=initAlert();
			}
			alert.show();
		}


	}

	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			excuteDeleteTask();
		}
	};



	private AlertDialog initAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so it closes only through yes, which deletes, or no,
		// which does nothing.
		builder.setMessage(R.string.are_you_sure_delete)
		.setCancelable(false)
		.setPositiveButton(R.string.str_yes, okListener)
		.setNegativeButton(R.string.str_no, null);
		return builder.create();
	}

	public void notifyListView(List<AccountDTO> dtos){
		// Both indices reset because matchDefaultAcnt always leaves the checked account at index
		// 0.
		alipayIndex = 0;
		bankIndex = 0;


		//查询银行卡
		String actNum = SPUtil.getInstance(this).getAcountNum();
		matchDefaultAcnt(dtos, actNum);

		boolean hasAcnt = dtos.size() == 0? false : true;
		if(!hasAcnt){
			// An empty list forces selection mode and re-enables the add button, matching the
			// adapter, which leaves delete mode when given an empty list.
			isCheck=true;
			hasAcntAddBt.setEnabled(true);
			tv_add.setTextColor(getResources().getColor(R.color.blue));
		}
		// The parents of the two add buttons are toggled so that only one add area shows: one for
		// an existing list, one for none.
		View hasAcntView = (View) hasAcntAddBt.getParent();
		View noAcntView = (View) noAcntAddBt.getParent();
		hasAcntView.setVisibility(hasAcnt? View.VISIBLE : View.GONE);
		noAcntView.setVisibility(!hasAcnt? View.VISIBLE : View.GONE);

		acntAdapter.notifyData(dtos);
	}

	private View inflateEditView(){
		View view = View.inflate(this,R.layout.acount_edit_acnt_view, null);
		hasAcntAddBt = (LinearLayout)view.findViewById(R.id.ll_add_number);
		deleteAcntBt = (LinearLayout)view.findViewById(R.id.ll_delete_number);
		noAcntAddBt = (LinearLayout)view.findViewById(R.id.ll_add_num_single);
		tv_delete = (TextView)view.findViewById(R.id.tv_delete);
		tv_add = (TextView)view.findViewById(R.id.tv_add);
		deleteAcntBt.setOnClickListener(this);
		hasAcntAddBt.setOnClickListener(this);
		noAcntAddBt.setOnClickListener(this);
		return view;
	}

	protected void excuteDeleteTask() {

        ViewUtil.showProgressView(this, R.string.deleting);

		// The server delete uses the m_Item1 of the row chosen in onItemClick.
		CashTaskManager.getInstance(this).execDeleteAccountTask(
				CashTaskManager.getInstance(this).new DeleteAccountTask(bankInfos
				.get(deleteIndex).getM_Item1(),new CashTaskManager.IDeleteAccountCallBack(){

			@Override
			public void dotaskAfterAccount(int code) {
                ViewUtil.dimissProgressView(AcountSelectActivityNew.this);
                // Code 0 removes the row locally and rebuilds the list, which reselects a default;
                // -1 shows a failure toast, and any other code only hides the progress view.
                if (code == 0) {
                    bankInfos.remove(deleteIndex);
                    notifyListView(bankInfos);
                } else if (code == -1) {
                    showToast(R.string.delete_fails);
                }
			}

		}));
	}


}
