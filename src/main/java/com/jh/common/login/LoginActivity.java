/*
 * Login screen that takes an account and password, checks their lengths locally, and runs
 * ILoginService.login in a BaseActivityTask with a progress message. onCreate builds the views
 * through init, reads the forcelogin extra, then fills the fields from SharedPreferencesUtil,
 * restoring the password only when SettingConfigDao says to remember it. When login succeeds and
 * the service reports a non-empty user id, the screen returns RESULT_CODE, finishes, broadcasts
 * the login and stores the account and password. With forceLogin set, the back controls only show
 * a hint, and the hardware back key exits the app through PublicApplication on a second press
 * within 800 ms, unless PublicApplication.isDealBack() is true.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.regisiter.RegistWithCaptchaActivity;
import com.jh.common.test.R;
import com.jh.common.utils.SettingConfigDao;
import com.jh.exception.JHException;
import com.jh.util.LogUtil;

/**
 * 登录页面
 */
public class LoginActivity extends ILoginSuccessActivity implements View.OnClickListener {

	private Context mContext;
	private EditText account_et;
	private Button registBt;
	private Button backBt;
	private ImageButton imageBackButton;
	private Button loginBt;
	private String account;// 存放帐号
	private String pass;// 存放密码
	private String loginAccout;
	private String loginPass;
	public final static String LOGIN_BROADCAST = "com.jh.login.broadcast";
	public final static String LOGIN_BROADCAST_CONTENT = "login_content";
	public static final Integer RESULT_CODE= 2000;
	/**
	 * Text color the login button has in the layout, captured in init and restored by
	 * setSendButtonToNormal.
	 */
	private int normalColor;
	private int unnormalColor = Color.GRAY;
	/**
	 * Set from the "forcelogin" extra in onCreate; when true, the back buttons only show a hint
	 * and the hardware back key needs a double press to exit (see onKeyUp).
	 */
	private boolean forceLogin = false;
	private CheckBox rememberPassword;
	private SettingConfigDao configDao;
	private TextView forgetPasswordTv;
	/**
	 * Time in milliseconds of the last hardware back press counted by onKeyUp; it starts at 0, so
	 * the first press always shows the hint.
	 */
	private long firstTime;
	private String elevenDigtalPattern = "^[0-9]{11}$";
	private String digtalPattern = "^[0-9]$";
	private EditText password_et;
	
	/**
	 * 
	 * 功能描述:已登录返回true，未登录返回false
	 * 
	 * @param context
	 * @return
	 */

	public static boolean validLogin(Context context) {

		// Only reports the current state: when no user is logged in it launches the login screen
		// and returns false at once, without waiting for the user to log in.
		boolean ok = false;
		if (ILoginService.getIntance().isUserLogin()) {
			ok = true;
		} else {
			startLogin(context);
		}

		return ok;
	}

	/**
	 * 
	 * 功能描述:启动登录页面
	 * 
	 * @param context
	 */

	public static void startLogin(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		// NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP removes activities
		// above an existing LoginActivity in its task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 
	 * 功能描述:设置初始界面
	 * 
	 * @param savedInstanceState
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;
		init();
		Intent intent = getIntent();
		Bundle intentbundle = null;
		if(intent != null){
			intentbundle = intent.getExtras();
		}
		if(intentbundle != null){
			// getBoolean returns false when the extra is absent, so forceLogin stays off by
			// default.
			forceLogin = intentbundle.getBoolean("forcelogin");
		}
		// configDao must exist before the setChecked calls below, which can fire the checkbox
		// listener that writes through configDao.
		configDao = new SettingConfigDao(this);
		loginAccout = SharedPreferencesUtil.getInstance().getAccount();
		loginPass = SharedPreferencesUtil.getInstance().getPassword();
		// The account is set before the password because the account watcher clears the password
		// field on every change; the reverse order would wipe the prefilled password.
		account_et.setText(loginAccout);
		if(configDao.getRememberPass()){
			password_et.setText(loginPass);
			rememberPassword.setChecked(true);
		}else {
			password_et.setText("");
			rememberPassword.setChecked(false);
		}
	}

	/**
	 * 
	 * 功能描述:初始化控件
	 * 
	 */

	public void init() {
		backBt = (Button) findViewById(R.id.menu_config_back);
		backBt.setOnClickListener(this);
		imageBackButton = (ImageButton) findViewById(R.id.menu_config_back_imagebutton);
		imageBackButton.setOnClickListener(this);
		// If the text back button is visible, it is kept only when it has a label; otherwise it is
		// hidden and the image back button is shown in its place. If the layout hides the text
		// button, both buttons stay as laid out.
		if(backBt.getVisibility() == View.VISIBLE){
			if(backBt.getText().length() > 0){
				backBt.setVisibility(View.VISIBLE);
				imageBackButton.setVisibility(View.GONE);
			}else{
				imageBackButton.setVisibility(View.VISIBLE);
				backBt.setVisibility(View.GONE);
			}
		}
		
		registBt = (Button) findViewById(R.id.menu_config_confirm);
		registBt.setOnClickListener(this);
		loginBt = (Button) findViewById(R.id.load_buttong);
		normalColor = loginBt.getCurrentTextColor();
		loginBt.setOnClickListener(this);
		rememberPassword = (CheckBox) findViewById(R.id.logincheckbox);
		rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				configDao.saveLoginName(isChecked);
			}
		});
		forgetPasswordTv = (TextView) findViewById(R.id.forget_password);
		forgetPasswordTv.setOnClickListener(this);
		account_et = (EditText) findViewById(R.id.load_account);
		account = account_et.getText().toString().trim();
		account_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the account empties the password, so a prefilled password does not
				// stay under a changed account.
				password_et.setText("");
				sendOrNot();
			}
		});
		password_et = (EditText) findViewById(R.id.load_password);
		pass = password_et.getText().toString().trim();
		password_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps pass current so sendOrNot judges the latest trimmed length.
				pass = s.toString().trim();
				sendOrNot();
			}
		});
		// Gives initial focus to the register button rather than to an input field.
		registBt.requestFocus();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Double-press rule: a press more than 800 ms after the last counted one only shows a
			// hint and records its time, while a press within 800 ms exits through
			// makeExitException. Example: presses at 10000 and 10500 ms differ by 500, so the
			// second exits; at 10000 and 11000 the second only shows the hint again. Both branches
			// consume the event by returning true.
			if(forceLogin && !((PublicApplication)getApplication()).isDealBack()) {
				long secondTime = System.currentTimeMillis();
				if(secondTime - firstTime > 800) {
					showToast(R.string.login_first_back_again_logout);
					firstTime = secondTime;
					ret = true;
				}else {
					LogUtil.println("system.exit0");
					((PublicApplication)getApplication()).makeExitException();
					ret = true;
				}
			}else {
				LogUtil.println("no force login");
				ret = super.onKeyUp(keyCode, event);
			}
		}else {
			LogUtil.println("no back press");
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * 
	 * 功能描述:登录按钮事件响应
	 * 
	 */

	private void loadApp() {
		// Both values are re-read from the fields here, so the checks use what is on screen,
		// trimmed.
		account = account_et.getText().toString().trim();
		pass = password_et.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty account, empty password, fewer
		// than 6 characters, more than 16. Example: "abc12" has length 5 and shows the under-6
		// message; a length from 6 to 16 starts the login task.
		if (account.length() == 0) {
			BaseToast.getInstance(getApplicationContext(), R.string.input_account_first_please).show();
		} else if (pass.length() == 0) {
			BaseToast.getInstance(getApplicationContext(), R.string.password_notnull).show();
		}else if (pass.length() > 0 && pass.length() < 6) {
			BaseToast.getInstance(getApplicationContext(), R.string.passlenth_less_6).show();
		} else if (pass.length() > 16) {
			BaseToast.getInstance(getApplicationContext(), R.string.pass_lenth_morethan_16).show();
		} else {
			BaseActivityTask dataTask = new BaseActivityTask(this, getString(R.string.logining_holdon)) {

				@Override
				public void doTask() throws JHException {
					ILoginService.getIntance().login(mContext, account, pass);
				}

				@Override
				public void fail(String errorMessage) {
					// A null or empty error message is replaced by the generic login_fail string
					// before it is passed to super.fail.
					super.fail((errorMessage == null || errorMessage.equals("")) ? LoginActivity.this.getString(R.string.login_fail) : errorMessage);
				}

				@Override
				public void success() {
					super.success();
					LoginActivity.this.hideLoading();
					String userId = ILoginService.getIntance().getLoginUserId();
					// A login call that returns without error still counts as failed unless the
					// service now reports a non-empty user id.
					if (!TextUtils.isEmpty(userId)) {
						Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_success,
								Toast.LENGTH_SHORT).show();
						onLoginSuccess();
					} else {
						Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_fail,
								Toast.LENGTH_SHORT).show();
					}
				}
				
				private void onLoginSuccess(){
					// RESULT_CODE (2000) tells a caller that started this screen for a result that
					// login succeeded; finish takes effect only after this method returns, so the
					// saves below still run.
					LoginActivity.this.setResult(RESULT_CODE);
					LoginActivity.this.finish();
					ILoginService.getIntance().sendBroadCast(AppSystem.getInstance().getContext(), 1);
					SharedPreferencesUtil.getInstance().saveLoginTag(true);
					// success already checked that getLoginUserId is non-empty, so equals is not
					// called on null here.
					if(ILoginService.getIntance().getLoginUserId().equals(SharedPreferencesUtil.getInstance().getAnonymousUserId())){
						SharedPreferencesUtil.getInstance().saveAnonymousRegisterAccount("");
						SharedPreferencesUtil.getInstance().saveAnonymousRegisterPass("");
						SharedPreferencesUtil.getInstance().saveAnonymousUserId("");
					}
					// These values prefill the fields the next time onCreate runs.
					SharedPreferencesUtil.getInstance().saveAccount(account);
					SharedPreferencesUtil.getInstance().savePassword(pass);
				}
			};
			excuteTask(dataTask);
		}
	}

	/**
	 * 
	 * 功能描述:当前activity在任务栈中存在时返回执行此方法
	 * 
	 */

	protected void onNewIntent(Intent intent) {
		LogUtil.println("login onNewIntent");
		super.onNewIntent(intent);
	}

	/**
	 * 
	 * 功能描述:当前activity因为系统销毁时，保存数据
	 * 
	 */

	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.println("login onSaveInstanceState");
		// The raw, untrimmed text of both fields is saved under loginAccount and loginPass for
		// onRestoreInstanceState.
		outState.putString("loginAccount", account_et.getText().toString());
		outState.putString("loginPass", password_et.getText().toString());
		super.onSaveInstanceState(outState);
	}

	/**
	 * 
	 * 功能描述:恢复系统销毁前保存的数据
	 * 
	 */

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.println("login onRestoreInstanceState");
		loginAccout = savedInstanceState.getString("loginAccount");
		loginPass = savedInstanceState.getString("loginPass");
		// Same order as in onCreate: account first, because setting it clears the password field
		// through the watcher.
		account_et.setText(loginAccout);
		password_et.setText(loginPass);
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * 功能描述:获取defaultNewsId
	 * 
	 * @return defaultNewsId
	 */
	private static String defaultNewsId;
	
	public static String getDefaultNewsId() {
		String ret = null;
		// Caches the application id in the static field on the first non-empty read; while it is
		// empty, ret stays null and later calls try again.
		if(TextUtils.isEmpty(defaultNewsId)) {
			String newsId = AppSystem.getInstance().getAppId();
			if(!TextUtils.isEmpty(newsId)) {
				defaultNewsId = newsId;
				ret = defaultNewsId;
			}
		}else {
			ret = defaultNewsId;
		}
		return ret;
	}
	
	/**
	 * 
	 * 功能描述:是否存在defaultNewsId
	 * 
	 * @return true 存在；false 不存在
	 */
	
	public static boolean existDefaultNewsId() {
		// True only when getDefaultNewsId found a non-empty application id.
		return getDefaultNewsId() != null;
	}
	
	/**
	 * 登录页面点击事件响应
	 */
	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but a view matches at most one of the four fields.
		if (v == backBt || v == imageBackButton) {
			if (forceLogin) {
				showToast(R.string.login_first);
			} else {
				finish();
			}
		}
		if (v == registBt) {
			Intent intent = new Intent(this,
					RegistWithCaptchaActivity.class);
			startActivity(intent);
		}
		if (v == loginBt) {
			loadApp();
		}
		if(v == forgetPasswordTv){
			Intent intent = new Intent(this,
					FindPasswordActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Uses only the cached fields: account must be non-empty and the password length must be from
	 * 6 to 16 inclusive, so length 6 passes and 17 does not. account is assigned in init and
	 * loadApp, not by the account watcher.
	 */
	public void sendOrNot() {
		if (isAccountOK(account)) {
			if (pass.length() >= 6 && pass.length() <= 16) {
				setSendButtonToNormal();
			} else {
				setSendButtonToGray();
			}
		} else {
			setSendButtonToGray();
		}
	}
	
	/**
	 * 把发送按钮置为可点状态
	 */
	private void setSendButtonToNormal() {
		loginBt.setTextColor(normalColor);
	}

	private void setSendButtonToGray() {
	}

	/**
	 * 帐号输入合法性的验证
	 * 
	 * @param accoutn
	 * @return
	 */
	private boolean isAccountOK(String accoutn) {
		// Accepts any non-null, non-empty string.
		return accoutn != null && accoutn.length() > 0;
	}

}
