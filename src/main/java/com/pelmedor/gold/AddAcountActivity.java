/*
 * Collects a new withdrawal account, either a bank card or an Alipay account, checks it and
 * submits it to the gold service. startAddAcntView stores the form mode and the list of existing
 * accounts in static fields, then launches the screen for a result. onCreate reads the mode to set
 * the title and choose which fields show. Text watchers keep validity flags and length caps up to
 * date as the user types, and nextStep reads those flags. On success, AddAcountTask returns the
 * new account to the caller in an Intent.
 */
package com.pelmedor.gold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.gold.dto.ReturnInfoDTO;
import com.pelmedor.gold.dto.WithdrawAccountDTO;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.AnimationUtil;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.NewTextWatcher;
import com.pelmedor.gold.util.NewTextWatcher.onTextChangedListener;

import java.util.List;

/**
 * 添加提现账户
 * 
 */
public class AddAcountActivity extends BaseCollectActivity implements
		OnClickListener, OnFocusChangeListener {
	/**
	 * Existing accounts from the caller; checkAcnt compares entered numbers against it, and null
	 * skips the duplicate check.
	 */
	private static List<WithdrawAccountDTO> acntInfos;
	/**
	 * Set by startAddAcntView before launch and read by onCreate and nextStep: true shows the
	 * bank-card form, false (the default) the Alipay form; it keeps the last caller's value.
	 */
	private static boolean isAddBank = false;
	private GoldService goldService;
	private EditText et_username, et_bankname, et_bankacnt, et_alipay_acnt;
	private ImageView deleteUname, deleteBname, deleteBnum, deleteAnum;
	private Button bt_next_step;
	private String userName;
	private String bankName;
	private String bankAcnt;
	/**
	 * The three watchers recompute these flags on every edit; they start true, and nextStep
	 * catches empty fields separately.
	 */
	private boolean isUserName = true;
	private boolean isBankName = true;
	private boolean isNum = true;
	private AnimationUtil animationUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_acnt);
		goldService = new GoldService();
		this.et_bankname = (EditText) findViewById(R.id.et_bank_name);
		this.et_bankacnt = (EditText) findViewById(R.id.et_bank_acnt);
		this.et_username = (EditText) findViewById(R.id.et_user_name);
		this.et_alipay_acnt = (EditText) findViewById(R.id.et_apliy_acnt);

		this.deleteBname = (ImageView) findViewById(R.id.iv_delete_bname);
		this.deleteUname = (ImageView) findViewById(R.id.iv_delete_uname);
		this.deleteBnum = (ImageView) findViewById(R.id.iv_delete_bnum);
		this.deleteAnum = (ImageView) findViewById(R.id.iv_delete_anum);
		this.bt_next_step = (Button) findViewById(R.id.bt_next_step);
		this.animationUtil = new AnimationUtil(this, findViewById(R.id.iv_loading));
		this.et_bankname.addTextChangedListener(bankNameWacther);
		this.et_username.addTextChangedListener(userNameWacther);
		this.et_bankacnt.addTextChangedListener(bankAcntWacther);
		this.et_alipay_acnt.addTextChangedListener(alipayAcntWacther);
		this.et_bankacnt.setOnFocusChangeListener(this);
		this.et_username.setOnFocusChangeListener(this);
		this.et_bankname.setOnFocusChangeListener(this);
		this.deleteBname.setOnClickListener(this);
		this.deleteUname.setOnClickListener(this);
		this.deleteBnum.setOnClickListener(this);
		this.deleteAnum.setOnClickListener(this);
		String title;
		 if (isAddBank)
				title = getString(R.string.add_bank_acnt);
			else {
				// Alipay mode hides the view two levels above the bank-name field and shows the
				// Alipay field's parent.
				title = getString(R.string.add_apliy_acnt);
				((View) this.et_bankname.getParent().getParent())
						.setVisibility(View.GONE);
				((View) this.et_alipay_acnt.getParent())
						.setVisibility(View.VISIBLE);
			}
			((TextView) findViewById(R.id.tv_title)).setText(title);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_delete_bname) {
			et_bankname.setText("");
		} else if (id == R.id.iv_delete_uname) {
			et_username.setText("");
		} else if (id == R.id.iv_delete_bnum) {
			et_bankacnt.setText("");
		} else if (id == R.id.iv_delete_anum) {
			et_alipay_acnt.setText("");
		}
	}

	/**
	 * Bank mode checks, in order: the three fields are non-empty, the validity flags are set, the
	 * length is enough and the bank name contains 银行, then that the account is not a duplicate;
	 * Alipay mode needs an email or phone number that is not a duplicate.
	 */
	public void nextStep(View view) {
		if (isAddBank) {
			bankName = et_bankname.getText().toString().trim();
			bankAcnt = et_bankacnt.getText().toString().trim();
			userName = et_username.getText().toString().trim();
			if (TextUtils.isEmpty(bankName)) {
				showToast(R.string.bank_be_empty);
				et_bankname.requestFocus();
			} else if (TextUtils.isEmpty(bankAcnt)) {
				showToast(R.string.acnt_be_empty);
				et_bankacnt.requestFocus();
			} else if (TextUtils.isEmpty(userName)) {
				showToast(R.string.name_be_empty);
				et_username.requestFocus();
			} else if (!isUserName || !isBankName || !isNum
					|| bankAcnt.length() < 19
					|| bankName.indexOf("银行") == -1) {// 校验
				// The length counts the spaces inserted by bankAcntWacther, so 19 characters such
				// as "1234 5678 9012 3456" hold 16 digits.
				showToast(R.string.please_enter_valid_info);
			} else {
				if (checkAcnt(bankAcnt)) {
					showToast(R.string.acnt_already_exists);
				} else {
					// Inputs stay disabled and the loading animation runs until the task's success
					// or fail callback re-enables them.
					setViewEnabled(false);
					animationUtil.startAnimation();
					excuteTask(new AddAcountTask());
				}
			}
		} else {
			bankAcnt = et_alipay_acnt.getText().toString().trim();
			if(TextUtils.isEmpty(bankAcnt))
				showToast(R.string.acnt_be_empty);
			else if (!EditUtil.isEmail(bankAcnt) && !EditUtil.isPhoneNum(bankAcnt))
				showToast(R.string.please_enter_email_phone);
			else if (checkAcnt(bankAcnt)) {
				showToast(R.string.acnt_already_exists);
			} else {
				setViewEnabled(false);
				animationUtil.startAnimation();
				// Alipay mode fills bankName with a resource string and leaves userName empty, so
				// the task submits the same three fields in both modes.
				bankName = getString(R.string.zhifubao);
				userName = "";
				excuteTask(new AddAcountTask());
			}
		}
	}

	/**
	 * Locks or unlocks every input and the submit button together, so nothing can be edited while
	 * a submission is in flight.
	 */
	private void setViewEnabled(boolean enabled) {
		bt_next_step.setEnabled(enabled);
		this.et_bankname.setEnabled(enabled);
		this.et_bankacnt.setEnabled(enabled);
		this.et_username.setEnabled(enabled);
		this.et_alipay_acnt.setEnabled(enabled);
	}

	// 添加账户
	private class AddAcountTask extends BaseTask {
		private ReturnInfoDTO returnInfo;
		/**
		 * Result Intent handed back to the caller; it is filled in doTask and used only when
		 * success does not reject.
		 */
		private Intent data = new Intent();

		@Override
		public void doTask() throws JHException {
			// The account is built from the fields as nextStep left them, before the service call.
			data.putExtra("acount", new WithdrawAccountDTO(userName, bankName,bankAcnt));
			try {
				returnInfo = goldService.submitAddAcount(GoldMainActivity.userId, bankName, bankAcnt, userName);
			} catch (Exception e) {
				e.printStackTrace();
				// Any service failure is rethrown as JHException so the task takes its failure
				// path.
				throw new JHException();
			}
		}

		@Override
		public void fail(String errorMessage) {
			animationUtil.stopAnimation();
			setViewEnabled(true);
			showToast(R.string.add_fails);
		}

		@Override
		public void success() {
			setViewEnabled(true);
			animationUtil.stopAnimation();
			// Code 1 means the service refused the account: its message is shown and the screen
			// stays open. Any other code returns result 0 with the "acount" extra and closes the
			// screen.
			if(returnInfo.getCode()==1){
				showToast(returnInfo.getMessage());
			}else{
				setResult(0, data);
				finish();
			}
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Checks run only when a field loses focus. The bank account is checked by flag and
		// length, the bank name must contain the bank resource text, and the user name only by its
		// flag.
		if (!hasFocus) {
			if (v == et_bankacnt) {
				bankAcnt = et_bankacnt.getText().toString().trim();
				if (!isNum || bankAcnt.length() < 19) {
					showToast(R.string.please_enter_16byte_acnt);
				} else {
					// The return value is unused here; checkAcnt shows the duplicate toast itself.
					checkAcnt(bankAcnt);
				}
			} else if (v == et_bankname) {
				bankName = et_bankname.getText().toString().trim();
				if (!isBankName || bankName.indexOf(getString(R.string.bank)) == -1) {
					showToast(R.string.please_enter_bank);
				}
			} else if (v == et_username) {
				if (!isUserName) {
					showToast(R.string.please_enter_user);
				}
			}
		}
	}

	// 检测账号是否存在
	private boolean checkAcnt(String acount) {
		// Linear scan that matches on getNumber().equals. On the first match it shows a toast and
		// returns true. Because nextStep also toasts on true, a duplicate produces two toasts.
		boolean exists;
		if (acntInfos == null)
			return false;
		for (WithdrawAccountDTO acnt : acntInfos) {
			if (acnt.getNumber().equals(acount)) {
				exists = true;
				showToast(R.string.acnt_already_exists);
				return exists;
			}
		}
		exists = false;
		return exists;
	}

	private NewTextWatcher userNameWacther = new NewTextWatcher(
			new onTextChangedListener() {
				@Override
				public void onTextChanged(CharSequence s) {
					// Rebuilt on every edit from the whole text; names over 15 characters are cut
					// back to 15.
					isUserName = EditUtil.isChAndChar(s + "");
					deleteUname.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(s)) {
						deleteUname.setVisibility(View.GONE);
					} else if (s.length() > 15) {
						showToast(R.string.please_enter_15byte_num);
						// Truncation replaces the text, so the cursor is moved back to the end.
						et_username.setText(s.subSequence(0, 15));
						et_username.setSelection(et_username.length());
					}
				}
			});

	private NewTextWatcher bankNameWacther = new NewTextWatcher(
			new onTextChangedListener() {
				@Override
				public void onTextChanged(CharSequence s) {
					isBankName = EditUtil.isNumAndCh(s + "");
					deleteBname.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(s)) {
						deleteBname.setVisibility(View.GONE);
					} else if (s.length() > 15) {
						showToast(R.string.please_enter_15byte_num);
						et_bankname.setText(s.subSequence(0, 15));
						et_bankname.setSelection(et_bankname.length());
					}
				}
			});

	private NewTextWatcher bankAcntWacther = new NewTextWatcher(
			new onTextChangedListener() {
				@Override
				public void onTextChanged(CharSequence s) {
					// Spaces are removed before the numeric test because this same watcher inserts
					// them as separators.
					isNum = EditUtil.isNumeric((s + "").replace(" ", ""));
					deleteBnum.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(s)) {
						deleteBnum.setVisibility(View.GONE);
					} else if (s.length() > 23) {
						showToast(R.string.please_enter_19byte_acnt);
						et_bankacnt.setText(s.subSequence(0, 23));
						et_bankacnt.setSelection(et_bankacnt.length());
					} else {
						// At lengths 5, 10, 15 and 20 a space goes in before the last typed
						// character. For example "12345" becomes "1234 5", and the new length 6 is
						// not a trigger, so rewriting the text cannot loop. Deleting back to "1234
						// " ends in a space and is left alone.
						int len = s.length();
						// 格式化银行卡账号
						if ((len == 5) || (len == 10) || (len == 15)
								|| (len == 20)) {
							if (!(s.charAt(len - 1) + "").equals(" ")) {
								et_bankacnt.setText(s.subSequence(0, len - 1)
										+ " " + s.charAt(len - 1));
								// The text grew by one character, so the cursor goes to len + 1,
								// after the moved digit.
								et_bankacnt.setSelection(len + 1);
							}
						}
					}
				}
			});

	private NewTextWatcher alipayAcntWacther = new NewTextWatcher(
			new onTextChangedListener() {
				@Override
				public void onTextChanged(CharSequence s) {
					// The Alipay field has only a 20-character cap here; its format is checked in
					// nextStep.
					deleteAnum.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(s)) {
						deleteAnum.setVisibility(View.GONE);
					} else if (s.length() > 20) {
						showToast(R.string.please_enter_20byte_acnt);
						et_alipay_acnt.setText(s.subSequence(0, 20));
						et_alipay_acnt.setSelection(et_alipay_acnt.length());
					}
				}
			});

	public void onBack(View v) {
		finish();
	}


	/**
	 * 启动界面
	 */
	public static void startAddAcntView(Activity activity,List<WithdrawAccountDTO> Infos, boolean isBank) {
		// The static fields must be set before the activity starts, because onCreate reads them.
		// Request code 0 pairs with setResult(0, data) in success.
		isAddBank = isBank;
		acntInfos = Infos;
		Intent i = new Intent(activity, AddAcountActivity.class);
		activity.startActivityForResult(i, 0);
	}
}
