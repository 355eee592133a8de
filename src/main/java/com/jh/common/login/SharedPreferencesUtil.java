package com.jh.common.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

/**
 * 登录信息、会话和应用校验标志的本地保存
 */
public class SharedPreferencesUtil {

	private static final String NAME = "jh_login";
	private static SharedPreferencesUtil instance = new SharedPreferencesUtil();

	public static SharedPreferencesUtil getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return AppSystem.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return prefs().getString(key, "");
	}

	private void put(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public String getAccount() {
		return get("account");
	}

	public void saveAccount(String account) {
		put("account", account);
	}

	public String getPassword() {
		return get("password");
	}

	public void savePassword(String password) {
		put("password", password);
	}

	public String getSession() {
		return get("session");
	}

	public void saveSession(String session) {
		put("session", session);
	}

	public String getAnonymousRegisterAccout() {
		return get("anonymous_account");
	}

	public void saveAnonymousRegisterAccount(String account) {
		put("anonymous_account", account);
	}

	public String getAnonymousRegisterPass() {
		return get("anonymous_password");
	}

	public void saveAnonymousRegisterPass(String password) {
		put("anonymous_password", password);
	}

	public String getAnonymousUserId() {
		return get("anonymous_userid");
	}

	public void saveAnonymousUserId(String userId) {
		put("anonymous_userid", userId);
	}

	public String getUserName() {
		return get("username");
	}

	public void setUserName(String userName) {
		put("username", userName);
	}

	public String getPhoto() {
		return get("photo");
	}

	public void setPhoto(String photo) {
		put("photo", photo);
	}

	public String getAccessToken() {
		return get("access_token");
	}

	public void setAccessToken(String token) {
		put("access_token", token);
	}

	public String getRefreshToken() {
		return get("refresh_token");
	}

	public void setRefreshToken(String token) {
		put("refresh_token", token);
	}

	/**
	 * 用户与本应用的绑定，未绑定时为空串
	 */
	public String getAppUserBind(String userId) {
		return get("app_user_bind_" + userId);
	}

	/**
	 * 是否已以账号登录(匿名登录不算)
	 */
	public boolean isLogin() {
		return prefs().getBoolean("login", false);
	}

	public void saveLoginTag(boolean login) {
		put("login", login);
	}

	/**
	 * 是否已校验过应用的合法性
	 */
	public boolean hasValidFlag() {
		return prefs().contains("app_valid");
	}

	public boolean isAppValidate() {
		return prefs().getBoolean("app_valid", false);
	}

	public void validApp() {
		put("app_valid", true);
	}

	public void invalidApp() {
		put("app_valid", false);
	}

	/**
	 * 是否已从服务器取过反馈记录
	 */
	public boolean hasGetFeedback() {
		return prefs().getBoolean("feedback_got", false);
	}

	public void saveFeedbackTag(boolean got) {
		put("feedback_got", got);
	}

	/**
	 * 上次提交反馈是否成功
	 */
	public boolean getFeedbackMessageTag() {
		return prefs().getBoolean("feedback_message", true);
	}

	public void saveFeedbackMessageSuccessTag(boolean success) {
		put("feedback_message", success);
	}

	/**
	 * 是否首次登录(登录信息上传成功后清除)
	 */
	public boolean getFirstLogin() {
		return prefs().getBoolean("first_login", true);
	}

	public void setFirstLogin() {
		put("first_login", false);
	}

	public void doClearSession() {
		prefs().edit().remove("session").commit();
	}

	public void doClearAccount() {
		prefs().edit().remove("account").remove("password").commit();
	}
}
