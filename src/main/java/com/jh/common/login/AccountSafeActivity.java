/*
 * Shows the logged-in account and its stored password, and lets the user change the password,
 * change the phone account or log out. The password change is checked on screen in a full-screen
 * popup, then a background task sends the update and logs in again with the new password. The
 * phone change also uses a popup: one request asks the server for an auth code and starts a
 * 90-second countdown on the get-code button, and a second request submits the new number with the
 * code. Logout clears the session and account and logs in again anonymously. The static logout
 * helpers let other screens run the same cleanup.
 */
package com.jh.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ChangeAccountDTO;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdatePassword;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** <p/>
 * 帐号安全界面，包括修改账号，修改密码，登出帐号；
 */
public class AccountSafeActivity extends BaseCollectActivity {
    /**
     * Set to this in onCreate and used to inflate popups and build toasts and intents inside the
     * anonymous classes below.
     */
    private Context mContext;
    private ImageButton imageButton;
    private Button account_safe_back;
    private TextView accountSafePhoneNumber;
    private TextView accountSafePassword;
    private Button getActiveCode;
    private Button logout;

    private static final int SUCESS = 2000;
    /**
     * Records which back control onCreate left visible: 0 for neither, 1 for the text button, 2
     * for the image button. reShowCancel reads it to bring back the right control after the
     * password popup has hidden both.
     */
    private int cancel_button_is_visible;
    /**
     * Filled at the start of the logout task, before the login info is cleared, and later passed
     * to reAnonymousLogin in success().
     */
    private String tempUserId;
    /**
     * The get-code button's text color before it is grayed, so the countdown can restore it when
     * it ends.
     */
    private int currentColor;
    /**
     * Read from the launching intent. When true, logout starts during onCreate, and a successful
     * logout then opens LoginActivity.
     */
    private boolean gotologout;

    @Override
    public void init() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe);
        mContext = this;
        account_safe_back = (Button) findViewById(R.id.account_safe_back);
        account_safe_back.setOnClickListener(onClickListener);
        imageButton = (ImageButton) findViewById(R.id.account_safe_back_imagebutton);
        imageButton.setOnClickListener(onClickListener);
        // The layout decides the mode: a visible text button with a non-empty label keeps the
        // label and hides the image button, while a visible text button with empty text is swapped
        // for the image button.
        if (account_safe_back.getVisibility() != View.VISIBLE) {
            // 界面没有 左边的cancel 按钮
            cancel_button_is_visible = 0;
        } else {
            if (account_safe_back.getText().length() > 0) {
                account_safe_back.setVisibility(View.VISIBLE);
                cancel_button_is_visible = 1;
                imageButton.setVisibility(View.GONE);
            } else {
                cancel_button_is_visible = 2;
                imageButton.setVisibility(View.VISIBLE);
                account_safe_back.setVisibility(View.GONE);
            }
        }
        logout = (Button) findViewById(R.id.logout);
        logout.setOnClickListener(onClickListener);
        RelativeLayout changePhoneNumber = (RelativeLayout) findViewById(R.id.changePhoneNumber);
        changePhoneNumber.setOnClickListener(onClickListener);
        RelativeLayout changePassword = (RelativeLayout) findViewById(R.id.changePassword);
        changePassword.setOnClickListener(onClickListener);
        accountSafePhoneNumber = (TextView) findViewById(R.id.account_safe_phone);
        accountSafePassword = (TextView) findViewById(R.id.account_safe_password);
        // Runs before the gotologout check, so the labels show the stored account even when an
        // automatic logout follows; the logout's success() overwrites them later.
        checkLocalSession();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getBoolean gives false when the extra is absent, so a normal launch skips the
                // automatic logout.
                gotologout = bundle.getBoolean("gotologout");
                if (gotologout) {
                    logoutAccount();
                }
            }
        }

    }

    /**
     * When logged in, shows the account and password read from SharedPreferencesUtil; otherwise
     * shows un_logined and leaves the password label as it was.
     */
    private void checkLocalSession() {
        if (ILoginService.getIntance().isUserLogin()) {
            String account = SharedPreferencesUtil.getInstance().getAccount();
            String password = SharedPreferencesUtil.getInstance().getPassword();
            accountSafePhoneNumber.setText(account);
            accountSafePassword.setText(password);

        } else {
            accountSafePhoneNumber.setText(R.string.un_logined);
        }
    }

    /**
     * Left empty, so the results for request codes 257, 258 and 259 are ignored. Returning from
     * LoginActivity is handled in onResume instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        checkLocalSession();
        // logoutAccount disables and grays the logout button. Once a user is logged in again, the
        // button takes the background of the logout_bak view and becomes clickable.
        if (ILoginService.getIntance().isUserLogin()) {
            Button btn = (Button) findViewById(R.id.logout_bak);
            logout.setBackgroundDrawable(btn.getBackground());
            logout.setClickable(true);
        }
        super.onResume();
    }

    private void showUpdatePasswordPop() {
        // Both back controls are hidden while the full-screen popup covers the screen; every
        // dismiss path calls reShowCancel to restore one.
        account_safe_back.setVisibility(View.INVISIBLE);
        imageButton.setVisibility(View.INVISIBLE);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.edit_password_view, null);
        final PopupWindow popWindow = new PopupWindow(contentView
                , WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popWindow.setContentView(contentView);
        final EditText et_password_old = (EditText) contentView.findViewById(R.id.et_password_old);
        final EditText newPwdEditText = (EditText) contentView.findViewById(R.id.et_password_new);
        final EditText confirmNewPwdEditText = (EditText) contentView.findViewById(R.id.et_password_sure);

        // Must be focusable, or the EditTexts inside the popup cannot take keyboard input.
        popWindow.setFocusable(true);

        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        Button sure = (Button) contentView.findViewById(R.id.sure);
        Button bt_cancel = (Button) contentView.findViewById(R.id.Account_security_but_return);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The back key dismisses the popup. reShowCancel runs for every key event that reaches
        // this listener, and returning false lets the event keep propagating.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    popWindow.dismiss();
                }
                reShowCancel();
                return false;
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                reShowCancel();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doCheckValidity();
            }

            // Stops at the first failing check and shows its toast. The order is: old password
            // empty; validatePasswordFormat(old) returns true; old password differs, ignoring
            // case, from ILoginService's password; new password empty; format returns true for the
            // new one; confirmation empty; confirmation differs ignoring case; new equals old
            // ignoring case. For example, old "abc123" and new "ABC123" pass the confirmation
            // check but are stopped by the last one.
            private void doCheckValidity() {
                String oldPassword = et_password_old.getText().toString().trim();
                String newPwdEditTexts = newPwdEditText.getText().toString().trim();
                String confirmNewPwdEditTexts = confirmNewPwdEditText.getText().toString().trim();
                if (TextUtils.isEmpty(oldPassword)) {
                    BaseToastV.getInstance(getApplicationContext()).showToastLong(getString(R.string.input_current_pass));
                } else if (ILoginService.getIntance().validatePasswordFormat(oldPassword)) {
                    BaseToastV.getInstance(getApplicationContext()).showToastLong(getString(R.string.input_6_16_current_pass));
                } else if (!oldPassword.equalsIgnoreCase(ILoginService.getIntance().getPassword())) {
                    BaseToastV.getInstance(getApplicationContext()).showToastLong(getString(R.string.current_pass_incorrect));
                } else if (TextUtils.isEmpty(newPwdEditTexts)) {
                    BaseToastV.getInstance(getApplicationContext()).showToastLong(getString(R.string.input_new_pass_please));
                } else if (ILoginService.getIntance().validatePasswordFormat(newPwdEditTexts)) {
                    BaseToastV.getInstance(getApplicationContext()).showToastLong(getString(R.string.input_6_16_char_pass));
                } else if (TextUtils.isEmpty(confirmNewPwdEditTexts)) {
                    BaseToastV.getInstance(getApplicationContext()).showToastLong(getString(R.string.input_new_pass_again));
                } else if (!confirmNewPwdEditTexts.equalsIgnoreCase(newPwdEditTexts)) {
                    BaseToastV.getInstance(getApplicationContext()).showToastLong(getString(R.string.input_not_as_befor));
                } else if (oldPassword.equalsIgnoreCase(newPwdEditTexts)) {
                    BaseToastV.getInstance(getApplicationContext()).showToastLong(getString(R.string.new_old_can_not_same));
                } else {

                    // Reached only when every check passes. The task is created with the
                    // changeing_pass string.
                    BaseActivityTask task = new BaseActivityTask(AccountSafeActivity.this, R.string.changeing_pass) {
                        private String account;
                        private String newPwd;
                        private ContextDTO.ReturnInfo result;

                        @Override
                        public void doTask() throws JHException {
                            account = SharedPreferencesUtil.getInstance().getAccount();
                            String userID = ILoginService.getIntance().getLoginUserId();
                            // The fields are read again inside doTask instead of reusing the
                            // checked strings, and are trimmed the same way.
                            String oldp = et_password_old.getText().toString().trim();
                            newPwd = newPwdEditText.getText().toString().trim();
                            UpdatePassword update = new UpdatePassword();
                            update.setAccount(account);
                            update.setUserId(userID);
                            update.setNewPassword(newPwd);
                            update.setOldPassword(oldp);
                            // Kept in a field for success(). When the server accepts the change,
                            // the user is logged in again with the account and the new password.
                            result = ILoginService.getIntance().updatePassword(update);
                            if (result.isIsSuccess()) {
                                //重新登录
                                ILoginService.getIntance().login(AccountSafeActivity.this, account, newPwd);
                            }

                        }

                        @Override
                        public void fail(String errorMessage) {
                            super.fail(errorMessage);
                            //修改密码失败
                            BaseToast.getInstance(AccountSafeActivity.this, R.string.change_pass_fail).show();
                        }

                        @Override
                        public void success() {
                            super.success();
                            // A server reply with isIsSuccess false also ends here and shows
                            // change_pass_fail. The popup is dismissed in both cases.
                            if (result.isIsSuccess()) {
                                Toast.makeText(mContext, R.string.change_pass_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.change_pass_fail, Toast.LENGTH_SHORT).show();
                            }
                            popWindow.dismiss();
                            reShowCancel();
                        }
                    };
                    excuteTask(task);
                }
            }
        });
    }

    /**
     * Restores the back control hidden by a popup; mode 0 restores nothing.
     */
    private void reShowCancel() {
        if (cancel_button_is_visible == 1) {
            account_safe_back.setVisibility(View.VISIBLE);
        } else if (cancel_button_is_visible == 2) {
            imageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full-screen popup for the phone change. It is made focusable through the constructor's
     * fourth argument and gets a background drawable after it is shown.
     */
    private void showUpdatePhoneNumberPop() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.edit_number_view, null);
        final PopupWindow popWindow = new PopupWindow(contentView
                , WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popWindow.setContentView(contentView);
        final EditText newPhoneNumber = (EditText) contentView.findViewById(R.id.et_number_new);
        final EditText active_code = (EditText) contentView.findViewById(R.id.et_number_active_code);
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        Button sure = (Button) contentView.findViewById(R.id.sure);
        // Kept in a field because the handler rewrites its label every second during the
        // countdown.
        getActiveCode = (Button) contentView.findViewById(R.id.getactivecode);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        currentColor = getActiveCode.getCurrentTextColor();
        getActiveCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newPhoneNumStr = newPhoneNumber.getText().toString().trim();
                String activeStr = active_code.getText().toString().trim();
                int newNumLen = newPhoneNumStr.length();
                int active_code_Len = activeStr.length();
                // isNumeric accepts the empty string, so the digit check is guarded by length > 0;
                // an empty field falls to the next branch.
                if (!isNumeric(newPhoneNumStr) && newNumLen > 0) {
                    Toast.makeText(AccountSafeActivity.this, R.string.input_correct_number_format, Toast.LENGTH_SHORT).show();
                } else if (newNumLen == 0) {
                    Toast.makeText(AccountSafeActivity.this, R.string.input_new_number_please, Toast.LENGTH_SHORT).show();
                } else if (newNumLen > 11 || (newNumLen > 0 && newNumLen < 11)) {
                    Toast.makeText(AccountSafeActivity.this, R.string.input_11_new_number, Toast.LENGTH_SHORT).show();
                } else {
                    //发送验证码
                    ChangeAccountDTO accountDTO = new ChangeAccountDTO();
                    accountDTO.setUserID(ILoginService.getIntance().getLoginUserId());
                    accountDTO.setOldAccount(ILoginService.getIntance().getAccount());
                    accountDTO.setNewAccount(newPhoneNumStr);
                    // getAuthCode runs in the background, and the countdown below starts right
                    // away whatever that request returns.
                    getAuthCode(accountDTO);

                    // 启动Handler,更新获取验证码按钮状态
                    getActiveCode.setClickable(false);
                    getActiveCode.setTextColor(Color.GRAY);
                    Message msg = new Message();
                    // Resetting timerIndex to 1 and sending what=1 after 1000 ms starts the
                    // handler's chain of messages.
                    timerIndex = 1;
                    msg.what = timerIndex;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    popWindow.dismiss();
                }
                return false;
            }
        });
        Button cancel = (Button) contentView.findViewById(R.id.Account_security_but_return);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newPhoneNumStr = newPhoneNumber.getText().toString().trim();
                String activeStr = active_code.getText().toString().trim();
                int newNumLen = newPhoneNumStr.length();
                int active_code_Len = activeStr.length();
                // Checks in this order: number digits, code digits, number empty, number length
                // not 11, code empty. Only then is the DTO built with the auth code and submitted.
                if (!isNumeric(newPhoneNumStr) && newNumLen > 0) {
                    Toast.makeText(AccountSafeActivity.this, R.string.input_correct_number_format, Toast.LENGTH_SHORT).show();
                } else if (!isNumeric(activeStr) && active_code_Len > 0) {
                    Toast.makeText(AccountSafeActivity.this, R.string.input_correct_authcode, Toast.LENGTH_SHORT).show();
                } else if (newNumLen == 0) {
                    Toast.makeText(AccountSafeActivity.this, R.string.input_new_number_please, Toast.LENGTH_SHORT).show();
                } else if (newNumLen > 11 || (newNumLen > 0 && newNumLen < 11)) {
                    Toast.makeText(AccountSafeActivity.this, R.string.input_11_new_number, Toast.LENGTH_SHORT).show();
                } else if (active_code_Len == 0) {
                    Toast.makeText(AccountSafeActivity.this, R.string.input_authcode_please, Toast.LENGTH_SHORT).show();
                } else {
                    ChangeAccountDTO accountDTO = new ChangeAccountDTO();
                    accountDTO.setUserID(ILoginService.getIntance().getLoginUserId());
                    accountDTO.setOldAccount(ILoginService.getIntance().getAccount());
                    accountDTO.setNewAccount(newPhoneNumStr);
                    accountDTO.setAuthCode(activeStr);
                    doCheckValidity(accountDTO);
                }
            }

            // Posts the DTO, wrapped as {"changeAccountDTO": ...}, to the ChangeUserAccount path
            // under ILoginService's address.
            private void doCheckValidity(final ChangeAccountDTO changeAccountDTO) {
                BaseActivityTask task = new BaseActivityTask(AccountSafeActivity.this, getString(R.string.changing_cellphone)) {
                    String serverUrl = ILoginService.getAddress() + "/" + ILoginService.getPackageAddress1() + "/ChangeUserAccount";
                    String authCode = null;

                    @Override
                    public void doTask() throws JHException {
                        SharedPreferencesUtil.getInstance().getAccount();
                        ILoginService.getIntance().getLoginUserId();
                        try {
                            // An UnInitiateException is caught and printed here, which leaves
                            // authCode null.
                            authCode = ContextDTO.getWebClient().request(serverUrl, "{\"changeAccountDTO\":" + GsonUtil.format(changeAccountDTO) + "}");
                        } catch (ContextDTO.UnInitiateException e) {
                            e.printStackTrace();
                        }
                        ContextDTO.ReturnInfo result = GsonUtil.parseMessage(authCode, ContextDTO.ReturnInfo.class);
                        // Only an explicit failure reply becomes a JHException carrying the server
                        // message. A null parse result passes without an exception.
                        if (result != null && !result.isIsSuccess()) {
                            throw new JHException(result.getMessage());
                        }

                    }

                    @Override
                    public void fail(String errorMessage) {
                        super.fail(errorMessage);
                    }

                    @Override
                    public void success() {
                        super.success();
                        // Shows a toast and dismisses the popup. The account labels on this screen
                        // are not updated here.
                        Toast.makeText(mContext, R.string.change_success, Toast.LENGTH_SHORT).show();
                        popWindow.dismiss();
                    }

                    private void doClear() {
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
     * The whole string must be digits. Because "[0-9]*" also matches nothing, "" returns true,
     * while "138a" returns false. The pattern is compiled on each call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    private int timerIndex = 1;
    /**
     * Drives the get-code countdown and shows the logout toast. timerIndex holds the number of the
     * next message expected; a message whose what differs is skipped by the countdown branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int delayTime = 90;// 90秒
            // Trace: what=1 arrives, timerIndex becomes 2, the label shows 90-2+1 = 89, and what=2
            // is queued for one second later. Each tick lowers the label by one, down to 0 when
            // what=90 arrives.
            if (msg.what == timerIndex) {
                Message message = new Message();
                timerIndex++;
                message.what = timerIndex;
                getActiveCode.setText(getString(R.string.get_auth_code_space) + (delayTime - timerIndex + 1));
                sendMessageDelayed(message, 1000);
                // When what=90 arrives, the label briefly shows 0 and what=91 is queued. The
                // button text, color and clickability are then restored and timerIndex goes back
                // to 1, so the later what=91 message does not match.
                if (msg.what == delayTime) {
                    getActiveCode.setClickable(true);
                    getActiveCode.setTextColor(currentColor);
                    getActiveCode.setText(R.string.get_auth_code);
                    timerIndex = 1;
                    return;
                }
            }
            // 10000 is posted from the logout task's doTask so that the toast is shown through
            // this handler. The countdown only reaches 91, so the two uses do not overlap.
            if (msg.what == 10000) {
                showToast(R.string.logout_success);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shared by the two back controls, the logout button and both rows. Each id is tested in its
     * own if.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.account_safe_back || view.getId() == R.id.account_safe_back_imagebutton) {
                finish();
            }
            if (view.getId() == R.id.logout) {
                logoutAccount();
            }
            if (view.getId() == R.id.changePhoneNumber) {
                if (!ILoginService.getIntance().isUserLogin()) {
                    // A logged-out user gets LoginActivity instead of the popup, with code 257 for
                    // the phone row and 258 for the password row.
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 257);
                } else {
                    showUpdatePhoneNumberPop();
                }
            }
            if (view.getId() == R.id.changePassword) {
                if (!ILoginService.getIntance().isUserLogin()) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 258);// 进入登录界面
                } else {
                    showUpdatePasswordPop();
                }
            }
        }
    };

    /**
     * Used only by the phone task's doClear helper, after the session and account are cleared.
     */
    private void doLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * user logout
     */
    public static void logout(final BaseActivity context, final DoAfterLogout afterLogout) {
        // Runs through the given activity's excuteTask. doTask logs out the socket, clears the
        // login tag, session and account, then calls reAnonymousLogin with getLoginUserId()
        // evaluated after that clearing. afterLogout must be non-null, since success() calls it.
        BaseActivityTask logoutTask = new BaseActivityTask(context, null) {
            @Override
            public void doTask() throws JHException {
                SocketApi.getInstance(context).logoutUser();
                SharedPreferencesUtil.getInstance().saveLoginTag(false);
                SharedPreferencesUtil.getInstance().doClearSession();
                SharedPreferencesUtil.getInstance().doClearAccount();
                ILoginService.getIntance().reAnonymousLogin(context, true, ILoginService.getIntance().getLoginUserId());
            }

            @Override
            public void success() {
                super.success();
                afterLogout.doAfterLogout();
            }
        };
        context.excuteTask(logoutTask);
    }

    /**
     * user logout
     */
    public static void logoutNoReAnonymousLogin(final Context context, final DoAfterLogout afterLogout) {
        // Same cleanup as logout but without reAnonymousLogin. It is queued on ConcurrenceExcutor,
        // so it needs only a Context, not a BaseActivity; afterLogout runs in success().
        BaseTask logoutTask = new BaseTask() {
            @Override
            public void doTask() throws JHException {
                SocketApi.getInstance(context).logoutUser();
                SharedPreferencesUtil.getInstance().saveLoginTag(false);
                SharedPreferencesUtil.getInstance().doClearSession();
                SharedPreferencesUtil.getInstance().doClearAccount();
            }

            @Override
            public void success() {
                super.success();
                afterLogout.doAfterLogout();
            }
        };
        ConcurrenceExcutor.getInstance().appendTask(logoutTask);
    }

    /**
     * Checks that a session string exists, then runs the logout task. Its success() resets the
     * labels, logs in again anonymously with the id captured earlier and reports RESULT_OK.
     */
    private void logoutAccount() {
        String session = ContextDTO.getOriginString();
        // Disabled at once to block repeated taps. Only fail(), or onResume with a logged-in user,
        // makes it clickable again.
        logout.setClickable(false);
        // No session string: a toast and a grayed button, and no task is started.
        if (session == null || session.length() == 0) {
            BaseToast.getInstance(AccountSafeActivity.this, R.string.shangwei_login).show();
            logout.setClickable(false);
            logout.setBackgroundResource(R.drawable.system_cancel_click_gray);
            return;
        }
        BaseActivityTask task = new BaseActivityTask(AccountSafeActivity.this, getString(R.string.logouting_pleaseholedon)) {

            @Override
            public void doTask() throws JHException {

                // Captured first, so the user id from before the clearing below is the one handed
                // to reAnonymousLogin.
                tempUserId = ILoginService.getIntance().getLoginUserId();
                Message message = new Message();
                message.what = 10000;
                // Sent before the socket logout and the clearing, so the logout_success toast is
                // queued even if a later step throws.
                handler.sendMessage(message);
                SocketApi.getInstance(getApplicationContext()).logoutUser();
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
                AccountSafeActivity.this.hideLoading();
                accountSafePhoneNumber.setText(R.string.un_logined);
                accountSafePassword.setText("");
                // The anonymous login runs in success() with tempUserId, not inside doTask as in
                // the static logout.
                ILoginService.getIntance().reAnonymousLogin(AccountSafeActivity.this, true, tempUserId);
                logout.setClickable(false);
                setResult(Activity.RESULT_OK);
                logout.setBackgroundResource(R.drawable.system_cancel_click_gray);
                // Only for an automatic logout from the gotologout extra; LoginActivity opens with
                // request code 259.
                if (gotologout) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 259);
                }
            }

            private void clearLoginInfo() {
                SharedPreferencesUtil.getInstance().doClearSession();
                SharedPreferencesUtil.getInstance().doClearAccount();
            }
        };
        excuteTask(task);
    }

    /**
     * 取修改账号的验证码
     */
    private void getAuthCode(final ChangeAccountDTO changeAccountDTO) {
        // Asks the server for an auth code by posting the DTO as {"changeAccountDTO": ...} to
        // ChangeAccountGenAuthCode. It runs on its own BaseExcutor rather than excuteTask, and
        // success() does not use the reply.
        BaseActivityTask baseActivityTask = new BaseActivityTask(AccountSafeActivity.this, getString(R.string.gettinging)) {
            String serverUrl = ILoginService.getAddress() + "/" + ILoginService.getPackageAddress1() + "/ChangeAccountGenAuthCode";
            String authCode = null;

            @Override
            public void doTask() throws JHException {
                try {

                    // An UnInitiateException is printed and swallowed, so the task still goes on
                    // to success() with authCode null.
                    authCode = ContextDTO.getWebClient().request(serverUrl, "{\"changeAccountDTO\":" + GsonUtil.format(changeAccountDTO) + "}");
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
                // Shows get_auth_code_fail, but the countdown already started by the caller keeps
                // running.
                AccountSafeActivity.this.showToast(R.string.get_auth_code_fail);
                super.fail(errorMessage);
            }
        };
        BaseExcutor excutor = new BaseExcutor(baseActivityTask);
        excutor.execute();
    }
}
