/*
 * Shows which phone, mail and IUAccount logins are bound to the signed-in user, and lets the user
 * bind missing ones, change the login password, change a second password through a reflectively
 * loaded dialog, and log out. onCreate wires the views, works out which back control is shown, may
 * start a logout at once, and then fetches the bound accounts from the server. Success or failure
 * of that fetch both end in checkLocalSession, which lays out the three account rows and attaches
 * click handlers only to rows that still need binding. The binding activities report back through
 * onActivityResult, which updates the account fields and runs the same layout again. Network work
 * runs in BaseActivityTask objects (doTask, then success or fail), and a single Handler drives
 * both the auth-code countdown and the logout toast.
 */
package com.jh.accountmanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseToast;
import com.jh.app.util.MaxnumTextWatcher;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ChangeAccountDTO;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdatePassword;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.DoAfterLogout;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.MailRegistActivity;
import com.jh.common.login.MailbindingActivity;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountManagerActivity extends BaseCollectActivity {

	/**
	 * Null until onCreateDialog builds the password dialog; onPrepareDialog and the dialog's
	 * validation read these three fields, so they must not be touched before the dialog exists.
	 */
	private EditText et_password_old;

	private EditText newPwdEditText;
	private EditText confirmNewPwdEditText;
	/**
	 * The logout button's original background, captured in onCreate so onResume can restore it
	 * after a logout attempt has switched it to the grey drawable.
	 */
	private Drawable normalBack;
	private Context mContext = null;
	// 修改密码对话框的 id
	private static final int SHOW_CHANGEDIALOG = 11011;
	// 根据一开始服务端返回的信息去初始化这些值
	private String phoneAccount, mailAccount, IUAccount;
	/**
	 * Intent extra keys that startActvity uses for the mail and phone accounts. The binding
	 * screens opened from onClickListener use literal keys instead.
	 */
	public static String MAILACCOUNTSTR = "mailAccount";
	public static String PHONEACCOUNTSTR = "phoneAccount";
	// 头部返回按钮
	private Button account_safe_back;

	private RelativeLayout top;
	// 退出按钮
	private Button logout;

	/**
	 * The fields ending in _show receive the account value, and the plain ones receive the row
	 * label (user_name, cellphoneaccount or mailaccount).
	 */
	private TextView cellphoneAccountTv_show, cellphoneAccountTv,mailAccountTv_show, mailAccountTv,IUAccountTv_show,IUAccountTv;
	
	private ImageButton imageButton;

	/**
	 * These rows get onClickListener only from checkLocalSession, and only while the matching
	 * account is empty, so a row for a bound account does not respond to taps.
	 */
	private RelativeLayout cellphone_binding_rl, mail_binding_rl,iu_binding_rl;

	private RelativeLayout change_longinpass_rl, change_dealpass_rl;
	private ImageView cellphoneAccount_rightarrow, mailAccount_rightarrow,IUAccount_rightarrow ;

	/**
	 * Read from the launching intent; when true, onCreate logs out immediately and the logout
	 * success also starts LoginActivity for result 259.
	 */
	private boolean gotologout;
	/**
	 * Captured in the logout doTask before the session is cleared, so success can still pass the
	 * previous user id to reAnonymousLogin.
	 */
	private String tempUserId;
	/**
	 * Set only by showUpdatePhoneNumberPop; the countdown handler changes its text and colour, so
	 * timer messages assume the popup has been shown.
	 */
	private Button getActiveCode;

	/**
	 * Filled by the Gson parse in getBindingInfoFromServer and read in that task's success.
	 */
	private List<ReturnAccount> bindAccount;

	/**
	 * Result code that the binding activities must return for onActivityResult to accept their
	 * account extra.
	 */
	private static final int SUCESS = 2000;

	/**
	 * Probes by name for the password dialog class. If it cannot be loaded, the second-password
	 * row is hidden and the mail row's background is switched to setting_frame_all.
	 */
	private void showGold() {
		try {
			Class.forName("com.pelmedor.gold.dialog.PasswordReviseDialog");
		} catch (Exception e) {
			e.printStackTrace();
			change_dealpass_rl.setVisibility(View.GONE);
			mail_binding_rl.setBackgroundResource(R.drawable.setting_frame_all);
		}
	}

	/**
	 * Calls the static Show(Context, int) of the class probed in showGold, passing the header
	 * height. Because the method is static, the receiver passed to invoke is ignored. Every
	 * exception is swallowed, so a missing class or method makes the tap do nothing.
	 */
	private void changeGoldPass() {
		try {
			Class<?> c = Class
					.forName("com.pelmedor.gold.dialog.PasswordReviseDialog");
			Method m = c.getMethod("Show", new Class[] { Context.class,
					int.class });
			m.invoke(c, new Object[] { this, top.getHeight() });
		} catch (Exception e) {
		}
	}

	/**
	 * Gson target for each entry of the binding list; Gson maps JSON keys to the field names
	 * Account and AccountType. Type 0 is split into phone or mail by the presence of "@", type 2
	 * becomes IUAccount, and other types are ignored.
	 */
	class ReturnAccount {
		private String Account;
		private int AccountType;

		public String getAccount() {
			return Account;
		}

		public void setAccount(String account) {
			Account = account;
		}

		public int getAccountType() {
			return AccountType;
		}

		public void setAccountType(int accountType) {
			AccountType = accountType;
		}
	}

	/**
	 * AlertDialog subclass that inflates the same edit_password_view layout when it is created.
	 */
	public class ChangePassDialog extends AlertDialog {

		public ChangePassDialog(Context context, int theme) {
			super(context, theme);
		}

		public ChangePassDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.edit_password_view);
		}
	}

	/**
	 * 0 means account_safe_back was not visible at start, 1 means the text button is used and 2
	 * means the image button is used. reShowCancel restores only the control chosen here.
	 */
	private int cancel_button_is_visible;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before every findViewById below, otherwise those lookups return null.
		setContentView(R.layout.accountmanager);
		cellphone_binding_rl = (RelativeLayout) findViewById(R.id.cellphone_binding_rl);
		mail_binding_rl = (RelativeLayout) findViewById(R.id.mail_binding_rl);
		iu_binding_rl = (RelativeLayout) findViewById(R.id.iu_binding_rl);
		top = (RelativeLayout) findViewById(R.id.account_safe_top);
		change_longinpass_rl = (RelativeLayout) findViewById(R.id.change_longinpass_rl);
		change_longinpass_rl.setOnClickListener(onClickListener);
		change_dealpass_rl = (RelativeLayout) findViewById(R.id.change_dealpass_rl);
		change_dealpass_rl.setOnClickListener(onClickListener);
		mContext = this;
		// Runs after change_dealpass_rl and mail_binding_rl are found, because its failure branch
		// changes both.
		showGold();

		// 头部返回按钮
		account_safe_back = (Button) findViewById(R.id.account_safe_back);
		account_safe_back.setOnClickListener(onClickListener);

		imageButton = (ImageButton) findViewById(R.id.account_safe_back_imagebutton);
		imageButton.setOnClickListener(onClickListener);
		
		 //取消按钮
        if(account_safe_back.getVisibility() != View.VISIBLE){
        	cancel_button_is_visible = 0 ;
        }else if(account_safe_back.getText().length() > 0){
        	account_safe_back.setVisibility(View.VISIBLE);
        	cancel_button_is_visible = 1 ;
        	imageButton.setVisibility(View.GONE);
        }else{
        	cancel_button_is_visible = 2 ;
        	imageButton.setVisibility(View.VISIBLE);
        	account_safe_back.setVisibility(View.GONE);
        }
		
		// 退出按钮
		logout = (Button) findViewById(R.id.logout);
		// Saved before any logout path replaces the background.
		normalBack = (Drawable) logout.getBackground();
		logout.setOnClickListener(onClickListener);

		cellphoneAccountTv_show = (TextView) findViewById(R.id.cellphone_binding_tv_show);
		cellphoneAccountTv = (TextView) findViewById(R.id.cellphone_binding_tv);
		cellphoneAccount_rightarrow = (ImageView) findViewById(R.id.cellphone_binding_img);

		mailAccountTv_show = (TextView) findViewById(R.id.mail_binding_tv_show);
		mailAccountTv = (TextView) findViewById(R.id.mail_binding_tv);
		mailAccount_rightarrow = (ImageView) findViewById(R.id.mail_binding_img);
		
		IUAccountTv_show = (TextView) findViewById(R.id.iu_binding_tv_show);
		IUAccountTv = (TextView) findViewById(R.id.iu_binding_tv);
		IUAccount_rightarrow = (ImageView) findViewById(R.id.iu_binding_img);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				gotologout = bundle.getBoolean("gotologout");
				if (gotologout) {
					// Starting the logout here does not stop the server fetch below; both tasks
					// are started from onCreate.
					logoutAccount();
				}
			}
		}
		getBindingInfoFromServer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 264 is the phone-binding request and 265 the mail-binding request. The account field is
		// replaced only when the result is SUCESS and the extra is present, then the rows are laid
		// out again. Login requests 258 and 259 are not handled here.
		if (requestCode == 264
				&& resultCode == SUCESS
				&& data.getExtras() != null
				&& data.getExtras().getString("phoneAccount") != null) {
			phoneAccount = data.getExtras().getString("phoneAccount");
			checkLocalSession();
		}
		if (requestCode == 265
				&& resultCode == SUCESS
				&& data.getExtras() != null
				&& data.getExtras().getString("mailAccount") != null) {
			mailAccount = data.getExtras().getString("mailAccount");
			checkLocalSession();
		}
	}

	/**
	 * Shared by the header, logout, password and binding rows. The header, logout and
	 * login-password checks use separate if statements, and the last group is an else-if chain
	 * matched by view identity.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.account_safe_back
					|| view.getId() == R.id.account_safe_back_imagebutton) {
				finish();
			}
			if(view.getId() == R.id.logout){
				logoutAccount();
			}
			// Without a logged-in user, the password dialog is skipped and the login screen opens
			// instead, with request code 258.
			if (view == change_longinpass_rl) {
				if (ILoginService.getIntance().isUserLogin()) {
					showUpdatePasswordPop();
				} else {
					startActivityForResult(
							new Intent(mContext, LoginActivity.class),
							258);
				}
			}
			// Both rows open phone binding, because checkLocalSession reuses the IUAccount row as
			// the phone row when no IUAccount exists.
			if (view == iu_binding_rl
					|| view == cellphone_binding_rl) {
				// 绑定手机号
				startActivityForResult(
						new Intent(mContext, PhoneBindingActivity.class)
								.putExtra(
										"mailAccount",
										mailAccount).putExtra(
										"IUAccount", IUAccount), 264);
			} else if (view == mail_binding_rl) {
				// 绑定邮箱
				startActivityForResult(
						new Intent(mContext, MailbindingActivity.class).putExtra(
								"phoneAccount", phoneAccount).putExtra(
								"IUAccount", IUAccount), 265);
			} else if (view == change_dealpass_rl) {
				if (ILoginService.getIntance().isUserLogin()) {
					changeGoldPass();
				} else {
					startActivityForResult(
							new Intent(mContext, LoginActivity.class),
							258);
				}
			}
		}
	};

	/**
	 * The managed dialog is built once and reused for every showDialog call, so the old entries
	 * are cleared here each time it is shown again.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);

		if (id == SHOW_CHANGEDIALOG) {
			et_password_old.setText("");
			newPwdEditText.setText("");
			confirmNewPwdEditText.setText("");
		}
	}

	/**
	 * Undoes the grey, unclickable state a logout attempt leaves behind, but only while a user is
	 * logged in.
	 */
	@Override
	protected void onResume() {
		if (ILoginService.getIntance().isUserLogin()) {
			logout.setBackgroundDrawable(normalBack);
			logout.setClickable(true);
		}
		super.onResume();
	}

	/**
	 * Called once per id; the activity keeps the returned dialog and later calls reuse it through
	 * onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		if (id == SHOW_CHANGEDIALOG) {
			// 弹出修改密码对话框
			final View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.edit_password_view, null);
			dialog = new Dialog(this, R.style.changepassdialog);
			Window win = dialog.getWindow();
			win.setGravity(Gravity.TOP);
			WindowManager.LayoutParams params = win.getAttributes();

			// Places the dialog just under the header. For example, a header 120 px tall gives y =
			// 130.
			params.y = top.getHeight() + (int) 10 ;
			params.verticalMargin = 0f;

			dialog.setContentView(contentView);
			win.setAttributes(params);
			dialog.setCanceledOnTouchOutside(true);

			et_password_old = (EditText) contentView
					.findViewById(R.id.et_password_old);
			newPwdEditText = (EditText) contentView
					.findViewById(R.id.et_password_new);
			newPwdEditText.addTextChangedListener(new MaxnumTextWatcher(16, this));
			confirmNewPwdEditText = (EditText) contentView
					.findViewById(R.id.et_password_sure);
			confirmNewPwdEditText.addTextChangedListener(new MaxnumTextWatcher(16, this));
			final Button sure = (Button) contentView.findViewById(R.id.sure);
			final Button bt_cancel = (Button) contentView
					.findViewById(R.id.Account_security_but_return);

			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
			// Back on key-down dismisses the dialog. reShowCancel runs for every key event, and
			// returning false lets the event continue.
			contentView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_BACK) {
						dismissDialog(SHOW_CHANGEDIALOG);
					}
					reShowCancel();
					return false;
				}
			});

			bt_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(SHOW_CHANGEDIALOG);
					reShowCancel();
				}
			});

			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doCheckValidity();
				}

				// The checks run in a fixed order and the first failure shows a toast and returns:
				// old password empty or rejected, old password different from the stored one, new
				// password empty or rejected, confirmation empty, confirmation not equal. A
				// duration of 0 equals Toast.LENGTH_SHORT.
				private void doCheckValidity() {
					final String oldPassword = et_password_old.getText()
							.toString().trim();
					String newPwdEditTexts = newPwdEditText.getText()
							.toString().trim();
					String confirmNewPwdEditTexts = confirmNewPwdEditText
							.getText().toString().trim();

					if (TextUtils.isEmpty(oldPassword)) {
						Toast.makeText(getApplicationContext(), getString(R.string.input_6_16_current_pass),
								0).show();
						return;
					} else if (ILoginService.getIntance().validatePasswordFormat(oldPassword)) {
						Toast.makeText(getApplicationContext(), getString(R.string.input_6_16_current_pass),
								0).show();
						return;
					}
					// Compared with the locally stored password, so a wrong old password is
					// refused before any request is made.
					if (!oldPassword.equals(ILoginService.getIntance().getPassword())) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.current_pass_incorrect),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(newPwdEditTexts)) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.input_6_16_current_pass), 0)
								.show();
						return;
					} else if (ILoginService.getIntance().validatePasswordFormat(newPwdEditTexts)) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.input_6_16_current_pass), 0)
								.show();
						return;
					}
					if (TextUtils.isEmpty(confirmNewPwdEditTexts)) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.input_not_as_befor), 0)
								.show();
						return;
					}
					if (!confirmNewPwdEditTexts.equals(newPwdEditTexts)) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.input_not_as_befor),
								Toast.LENGTH_SHORT).show();
						return;
					}

					// doTask reads the fields again and sends the update. When the server reports
					// success, it logs in again with the new password so that the stored login
					// matches the new one.
					BaseActivityTask task = new BaseActivityTask(
							AccountManagerActivity.this,
							getString(R.string.changeing_pass)) {
						private String account;
						private String newPwd;
						private ContextDTO.ReturnInfo result;

						public void doTask() throws JHException {
							account = SharedPreferencesUtil.getInstance()
									.getAccount();
							String userID = ILoginService.getIntance()
									.getLoginUserId();
							String oldp = et_password_old.getText().toString()
									.trim();
							newPwd = newPwdEditText.getText().toString().trim();
							UpdatePassword update = new UpdatePassword();
							update.setAccount(account);
							update.setUserId(userID);
							update.setNewPassword(newPwd);
							update.setOldPassword(oldp);
							result = ILoginService.getIntance()
									.updatePassword(update);
							if (result.isIsSuccess()) {
								ILoginService.getIntance().login(
										AccountManagerActivity.this, account,
										newPwd);
							}
						}

						@Override
						public void fail(String errorMessage) {
							super.fail(errorMessage);
							BaseToast
									.getInstance(AccountManagerActivity.this,
											R.string.change_pass_fail).show();
							LogUtil.println("失败" + errorMessage);
						}

						@Override
						public void success() {
							super.success();
							// A completed request can still carry a failure flag, so the toast
							// follows result. In both cases the dialog closes and the back control
							// is restored.
							if (result.isIsSuccess()) {
								Toast.makeText(mContext,
										getString(R.string.change_pass_success),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext,
										getString(R.string.change_pass_fail),
										Toast.LENGTH_SHORT).show();
							}
							// 关闭对话框
							dismissDialog(SHOW_CHANGEDIALOG);
							reShowCancel();
						}

					};
					excuteTask(task);
				}
			});
		} else {
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	/**
	 * Both back controls are hidden while the dialog is open; reShowCancel brings back the one
	 * recorded in cancel_button_is_visible.
	 */
	private void showUpdatePasswordPop() {
		account_safe_back.setVisibility(View.INVISIBLE);
		imageButton.setVisibility(View.INVISIBLE);
		showDialog(SHOW_CHANGEDIALOG);
	}

	/**
	 * State 0 restores neither control, so they stay as showUpdatePasswordPop left them.
	 */
	private void reShowCancel() {
		if (cancel_button_is_visible == 1) {
			account_safe_back.setVisibility(View.VISIBLE);
		} else if (cancel_button_is_visible == 2) {
			imageButton.setVisibility(View.VISIBLE);
		}
	}

	// 修改手机号码的对话框
	private void showUpdatePhoneNumberPop() {
		final View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.edit_number_view, null);
		// Full-screen and focusable, so it takes key events; the back key and the cancel button
		// both dismiss it.
		final PopupWindow popWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		popWindow.setContentView(contentView);
		final EditText newPhoneNumber = (EditText) contentView
				.findViewById(R.id.et_number_new);
		final EditText active_code = (EditText) contentView
				.findViewById(R.id.et_number_active_code);
		popWindow.showAsDropDown(contentView, 0, 0);

		// 设置点击窗口外边窗口消失

		popWindow.setBackgroundDrawable(new BitmapDrawable());

		Button sure = (Button) contentView.findViewById(R.id.sure);
		getActiveCode = (Button) contentView.findViewById(R.id.getactivecode);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		// Saved so the countdown can restore the button's normal colour after it has been greyed.
		currentColor = getActiveCode.getCurrentTextColor();

		getActiveCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String newPhoneNumStr = newPhoneNumber.getText().toString()
						.trim();
				String activeStr = active_code.getText().toString().trim();

				int newNumLen = newPhoneNumStr.length();
				int active_code_Len = activeStr.length();

				// isNumeric accepts the empty string, so emptiness is tested separately. Example:
				// ten digits pass the first two checks and reach the length check, which shows
				// input_11_new_number.
				if (!isNumeric(newPhoneNumStr) && newNumLen > 0) {
					// 手机号码 的格式不对
					Toast.makeText(AccountManagerActivity.this,
							getString(R.string.account_format_incorrect),
							0).show();

				} else if (newNumLen == 0) {
					Toast.makeText(AccountManagerActivity.this,
							getString(R.string.input_new_number_please),
							0).show();

				} else if (newNumLen > 11 || (newNumLen > 0 && newNumLen < 11)) {// 输入的新号码不是11位
					Toast.makeText(AccountManagerActivity.this,
							getString(R.string.input_11_new_number), 0)
							.show();

				} else {
					
					ChangeAccountDTO accountDTO = new ChangeAccountDTO();
					accountDTO.setUserID(ILoginService.getIntance()
							.getLoginUserId());
					accountDTO.setOldAccount(ILoginService.getIntance()
							.getAccount());
					accountDTO.setNewAccount(newPhoneNumStr);
					// Requests the code, then disables the button and schedules message 1 after
					// one second to start the countdown.
					getAuthCode(accountDTO);
					
					getActiveCode.setClickable(false);
					getActiveCode.setTextColor(Color.GRAY);

					Message msg = new Message();
					timerIndex = 1;
					msg.what = timerIndex;
					handler.sendMessageDelayed(msg, 1000);

				}
			}
		});

		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					popWindow.dismiss();
				}
				return false;
			}
		});
		Button cancel = (Button) contentView
				.findViewById(R.id.Account_security_but_return);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the same phone checks as the code button and adds checks for a non-digit
				// code and an empty code. When all pass, it starts both a new code request and the
				// account change.
				String newPhoneNumStr = newPhoneNumber.getText().toString()
						.trim();
				String activeStr = active_code.getText().toString().trim();

				int newNumLen = newPhoneNumStr.length();
				int active_code_Len = activeStr.length();

				if (!isNumeric(newPhoneNumStr) && newNumLen > 0) {
					// 手机号码 的格式不对
					Toast.makeText(AccountManagerActivity.this,
							getString(R.string.account_format_incorrect),
							0).show();

				} else if (!isNumeric(activeStr) && active_code_Len > 0) {// 验证码不对
					Toast.makeText(AccountManagerActivity.this,
							getString(R.string.input_correct_authcode), 0)
							.show();

				} else if (newNumLen == 0) {
					Toast.makeText(AccountManagerActivity.this,
							getString(R.string.input_new_number_please),
							0).show();

				} else if (newNumLen > 11 || (newNumLen > 0 && newNumLen < 11)) {// 输入的新号码不是11位
					Toast.makeText(AccountManagerActivity.this,
							getString(R.string.input_11_new_number), 0)
							.show();
				} else {
					// 接着检查验证码
					if (active_code_Len == 0) {// 验证码为空的情况
						Toast.makeText(AccountManagerActivity.this,
								getString(R.string.input_authcode_please),
								0).show();

					} else {// 替换手机号
						ChangeAccountDTO accountDTO = new ChangeAccountDTO();
						accountDTO.setUserID(ILoginService.getIntance()
								.getLoginUserId());
						accountDTO.setOldAccount(ILoginService.getIntance()
								.getAccount());
						accountDTO.setNewAccount(newPhoneNumStr);
						accountDTO.setAuthCode(activeStr);
						getAuthCode(accountDTO);
						
						doCheckValidity(accountDTO);

					}
				}
			}

			// Posts the DTO to ChangeUserAccount, wrapped as {"changeAccountDTO": ...}. An
			// UnInitiateException is caught inside doTask, so the task still ends in success and
			// shows change_success.
			private void doCheckValidity(final ChangeAccountDTO changeAccountDTO) {
				BaseActivityTask task = new BaseActivityTask(
						AccountManagerActivity.this, "正在修改手机号") {

					// Built when the task object is created, from the login service address and
					// package path.
					String serverUrl = ILoginService.getAddress()
							+ "/" + ILoginService.getPackageAddress1()
							+ "/ChangeUserAccount";

					String authCode = null;

					@Override
					public void doTask() throws JHException {
						
						String account = SharedPreferencesUtil.getInstance().getAccount();
						String userID = ILoginService.getIntance()
						.getLoginUserId(); // 获取当前用户id
						
						try {
							authCode = ContextDTO.getWebClient().request(serverUrl, "{\"changeAccountDTO\":" + GsonUtil.format(changeAccountDTO) + "}");
						} catch (ContextDTO.UnInitiateException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void fail(String errorMessage) {
						super.fail(errorMessage);
					}

					@Override
					public void success() {
						super.success();
						
						Toast.makeText(mContext,
								getString(R.string.change_success), Toast.LENGTH_SHORT)
								.show();
						dismissDialog(SHOW_CHANGEDIALOG);
					}

					// 登出
					private void doClear() {
						// Clears the session before the stored account, then opens the login
						// screen.
						SharedPreferencesUtil.getInstance().doClearSession();
						SharedPreferencesUtil.getInstance().doClearAccount();
						doLogin();
					}

				};
				excuteTask(task);

			}
		});

	}

	/**
	 * Uses a full match of [0-9]*. "138a" fails, and "" passes because zero digits match.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	private void doLogin() {
		// 打开登录界面
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Static logout for other BaseActivity screens, run in this order: socket logout, login tag
	 * false, clear session and account, then anonymous login with the id returned at that point.
	 * The callback runs only on success, and there is no fail override.
	 */
	public static void logout(final BaseActivity context,
			final DoAfterLogout afterLogout) {
		BaseActivityTask logoutTask = new BaseActivityTask(context, null) {

			@Override
			public void doTask() throws JHException {

				SocketApi.getInstance(context).logoutUser();
				SharedPreferencesUtil.getInstance().saveLoginTag(false);
				SharedPreferencesUtil.getInstance().doClearSession();
				SharedPreferencesUtil.getInstance().doClearAccount();
				ILoginService.getIntance().reAnonymousLogin(context, true,
						ILoginService.getIntance().getLoginUserId());
			}

			@Override
			public void success() {
				super.success();
				afterLogout.doAfterLogout();
			}
		};

		context.excuteTask(logoutTask);
	}

	// 退出登录的
	private void logoutAccount() {
		// A null or empty origin string counts as not logged in: a toast is shown and the button
		// is greyed without a request. Otherwise the button stays unclickable while the task runs,
		// and fail makes it clickable again.
		String session = ContextDTO.getOriginString();
		logout.setClickable(false);
		if (session != null && session.length() != 0) {
			BaseActivityTask task = new BaseActivityTask(this,
					getString(R.string.logouting_pleaseholedon)) {

				@Override
				public void doTask() throws JHException {
					// Read before clearLoginInfo runs, because success needs the previous id.
					tempUserId = ILoginService.getIntance().getLoginUserId();
					Message message = new Message();
					// Message 10000 is handled by the Handler, which shows the logout toast; it is
					// posted before the socket logout.
					message.what = 10000;
					handler.sendMessage(message);
					SocketApi.getInstance(AccountManagerActivity.this)
							.logoutUser();
					SharedPreferencesUtil.getInstance().saveLoginTag(false);
					clearLoginInfo();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					logout.setClickable(true);
				}

				@Override
				public void success() {
					super.success();
					hideLoading();
					cellphoneAccountTv.setText(R.string.un_logined);
					cellphoneAccountTv_show.setVisibility(View.INVISIBLE);
					ILoginService.getIntance().reAnonymousLogin(
							AccountManagerActivity.this, true, tempUserId);
					logout.setClickable(false);
					setResult(RESULT_OK);
					logout.setBackgroundResource(R.drawable.system_cancel_click_gray);
					// When gotologout is set, LoginActivity is started for result 259 and then
					// started again with FLAG_ACTIVITY_CLEAR_TOP after finish.
					if (gotologout) {
						startActivityForResult(new Intent(mContext,
								LoginActivity.class), 259);
					}
					AccountManagerActivity.this.finish();

					startActivity(new Intent(AccountManagerActivity.this,
							LoginActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}

				private void clearLoginInfo() {
					SharedPreferencesUtil.getInstance().doClearSession();
					SharedPreferencesUtil.getInstance().doClearAccount();
				}

			};

			excuteTask(task);
		} else {
			BaseToast.getInstance(this, R.string.shangwei_login).show();
			logout.setClickable(false);
			logout.setBackgroundResource(R.drawable.system_cancel_click_gray);
			
		}
	}

	/**
	 * Handles the countdown, whose messages carry the current timerIndex, and the logout toast
	 * (10000). The countdown is reset at 90, so it never reaches 10000.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Trace: message 1 sets timerIndex to 2 and shows 90 - 2 + 1 = 89. Each later second
			// counts down by one until message 90 shows 0.
			if (msg.what == timerIndex) {
				// 每秒发送下一次倒计时消息
				Message message = new Message();
				timerIndex++;
				message.what = timerIndex;
				getActiveCode.setText(getString(R.string.get_auth_code_space)
						+ (delayTime - timerIndex + 1));
				sendMessageDelayed(message, 1000);

				// At message 90, the next message (91) has already been sent. The reset sets
				// timerIndex to 1, so message 91 matches nothing when it arrives.
				if (msg.what == delayTime) {// 等于90的情况
					getActiveCode.setClickable(true);
					getActiveCode.setTextColor(currentColor);
					getActiveCode.setText(getString(R.string.get_auth_code));
					timerIndex = 1;
					return;
				}

			}
			if (msg.what == 10000) {
				showToast(getString(R.string.logout_success));
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Text colour of the code button, stored before the countdown greys it.
	 */
	private int currentColor;

	/**
	 * Expected what value of the next countdown message; 1 means idle or just started.
	 */
	private int timerIndex = 1;

	/**
	 * Last countdown message; with one message per second, the button stays locked for 90 seconds.
	 */
	private int delayTime = 90;

	/**
	 * Posts the DTO to ChangeAccountGenAuthCode and only logs the response. It runs through
	 * BaseExcutor directly, not excuteTask, and a failure shows a toast.
	 */
	private void getAuthCode(final ChangeAccountDTO changeAccountDTO) {
		BaseActivityTask baseActivityTask = new BaseActivityTask(this,
				getString(R.string.gettinging)) {
			 String serverUrl = ILoginService.getAddress()
					+ "/" + ILoginService.getPackageAddress1()
					+ "/ChangeAccountGenAuthCode";
			String authCode = null;

			@Override
			public void doTask() throws JHException {
				try {
					authCode = ContextDTO.getWebClient().request(serverUrl, "{\"changeAccountDTO\":" + GsonUtil.format(changeAccountDTO) + "}");
					LogUtil.println("zuthode" + authCode);
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success() {
				if (authCode != null) {
					
				}
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				showToast("获取验证码失败");
				super.fail(errorMessage);
			}

		};

		BaseExcutor excutor = new BaseExcutor(baseActivityTask);
		excutor.execute();
	}

	
	/**
	 * 页面跳转，附带邮箱账号和手机账号
	 */
	public void startActvity(Class cls) {
		// Extras go under MAILACCOUNTSTR and PHONEACCOUNTSTR, and a null account is passed as a
		// null extra.
		Intent intent = new Intent(this, cls);
		intent.putExtra(MAILACCOUNTSTR, mailAccount);
		intent.putExtra(PHONEACCOUNTSTR, phoneAccount);
		startActivity(intent);
	}
	
	
	/**
	 * Lays out the account rows from the three fields. Logged out, it shows phone and mail as bind
	 * targets and hides the IUAccount row.
	 */
	private void checkLocalSession() {
			//如果用户已经登录了
			//如果iu账号，手机账号，邮箱为空，默认IU一开始登录的账号是手机账号或是邮箱
		if(ILoginService.getIntance().isUserLogin()){ //已经登录了

		// Runs only when nothing is known yet. It classifies the login name: a mail pattern makes
		// it mailAccount, a MatchPhone match makes it phoneAccount, and anything else becomes
		// IUAccount.
		if (phoneAccount == null && mailAccount == null && IUAccount == null ) { // 一开始
			String currentCount = ILoginService.getIntance().getLoginUserName();
			if(MailRegistActivity.isMailPattenOK(currentCount) ){
				mailAccount = currentCount;
			}else if(MatchPhone(currentCount) ){
				phoneAccount = currentCount;
			}else{
				IUAccount = currentCount;
			}
		}

		// With an IUAccount, its row shows that name and the phone row appears as well, filled in
		// when known and otherwise made clickable for binding.
		if (IUAccount != null && IUAccount.length() > 0){//有IU账号，以此为首选第一登录账号方案
				
				    iu_binding_rl.setVisibility(View.VISIBLE);
					IUAccount_rightarrow.setVisibility(View.INVISIBLE);
					IUAccountTv_show.setText(IUAccount);
					IUAccountTv.setText(R.string.user_name);
					
					cellphone_binding_rl.setVisibility(View.VISIBLE);
				
				
					if (phoneAccount != null && phoneAccount.length() > 0) {
					cellphoneAccount_rightarrow.setVisibility(View.INVISIBLE);
					cellphoneAccountTv_show.setText(phoneAccount);
				    }else{
				    	    cellphoneAccountTv.setText(R.string.cellphoneaccount);
				        	cellphone_binding_rl.setOnClickListener(onClickListener);
				 		
				 	 }
		}else{//否则第一登录账号为手机账号
			 
				// Without an IUAccount, the phone row is hidden and the IUAccount row takes over
				// its role, with the phone label and either the phone number or a click handler
				// for binding.
				cellphone_binding_rl.setVisibility(View.GONE);  //作为第一登录账号时，不需要这项
		     		
				IUAccountTv.setText(R.string.cellphoneaccount);
				if (phoneAccount != null && phoneAccount.length() > 0) {
						IUAccount_rightarrow.setVisibility(View.INVISIBLE);
						IUAccountTv_show.setText(phoneAccount);
				}else{
				    	IUAccountTv.setText(R.string.cellphoneaccount);
				 		iu_binding_rl.setOnClickListener(onClickListener);
				 }
			}

			// The mail row works the same way in both cases: it shows the address when known, and
			// otherwise gets the label and a click handler.
			if (mailAccount != null && mailAccount.length() > 0) {
				mailAccount_rightarrow.setVisibility(View.INVISIBLE);
				mailAccountTv_show.setText(mailAccount);
			}else{  
			    mailAccountTv.setText(R.string.mailaccount);
		 		mail_binding_rl.setOnClickListener(onClickListener);
			}
			
		}else{
			cellphoneAccountTv.setText(R.string.cellphoneaccount);
 		    cellphone_binding_rl.setOnClickListener(onClickListener);
 		     
			mailAccountTv.setText(R.string.mailaccount);
  		    mail_binding_rl.setOnClickListener(onClickListener);
  		
  		    iu_binding_rl.setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * Posts {"userId": ...} to GetUserAccountNew and parses the response as a ReturnAccount list.
	 * A null parse or any exception is turned into a JHException so that fail runs.
	 */
	private void getBindingInfoFromServer() {
		BaseActivityTask activityTask = new BaseActivityTask(this, null) {

			@Override
			public void doTask() throws JHException {
				String url = AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/GetUserAccountNew";
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("userId", ContextDTO.getUserId());
					String result = client.request(url, jsonObject.toString());
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					bindAccount = gson.fromJson(result,
							new TypeToken<List<ReturnAccount>>() {
							}.getType());
					if (bindAccount != null) {

					} else {
						throw new JHException();
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new JHException();
				}
			}

			@Override
			public void success() {
				// Later entries of the same kind replace earlier ones. For example, two type-0
				// entries without "@" leave the second as phoneAccount.
				if (bindAccount != null && bindAccount.size() > 0) {
					for (ReturnAccount account : bindAccount) {
						if (account.getAccountType() == 0) {
							if (!account.getAccount().contains("@")) {
								phoneAccount = account.getAccount();
							} else {
								mailAccount = account.getAccount();
							}
						} else if (account.getAccountType() == 2) {//IU账号 ，看成基本账号
							IUAccount = account.getAccount();
						}
					}
				}

				// Runs before super.success, so the rows are laid out from the freshly parsed
				// fields.
				checkLocalSession();
				
				super.success();
			}
			
			@Override
			public void fail(String errorMessage) {
				// super.fail is not called; the rows are still laid out from whatever the fields
				// hold.
				checkLocalSession();			
			}
		};
		excuteTask(activityTask);
	}

	/**
	 * Requires exactly 11 characters: "1", one character from the bracket class, a digit, then
	 * eight more digits. An 11-digit number starting with 13 passes, and one starting with 12
	 * fails.
	 */
	private boolean MatchPhone(String account) {
		String check = "^1[3|4|5|8][0-9]\\d{8}$";
		Pattern pattern = Pattern.compile(check);
		Matcher mc = pattern.matcher(account);
		return mc.matches();

	}
}
