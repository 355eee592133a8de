/*
 * Reads and writes login and per-app settings in the private SharedPreferences file named Common,
 * plus one separate file named app_download_count. The constructor opens Common and creates one
 * Editor that every setter reuses. Each setter commits synchronously after its write, so the value
 * is on disk when the setter returns. Getters fall back to defaults: true for the remember flag,
 * empty strings for the login fields, and 0 or null for the per-app entries.
 */
package com.jh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingConfigDao {

    public static final String CONFIG_NAME = "Common";
    /**
     * Key names for the remember-password flag and the saved login fields inside Common.
     */
    class RememberPass {
        public static final String REMEMBER_PASS = "REMEMBER_PASS";
        public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
        public static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
    }
    public static final String APP_DOWNLOAD_COUNT = "app_download_count";

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    private Context context;

    public SettingConfigDao(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    public boolean getRememberPass() {
         return preferences.getBoolean(RememberPass.REMEMBER_PASS, true);
    }
    public void saveLoginName(boolean isPass){
        editor.putBoolean(RememberPass.REMEMBER_PASS, isPass);
        editor.commit();
    }

    public void setLoginUserName(String loginName) {
        editor.putString(RememberPass.LOGIN_USERNAME, loginName);
        editor.commit();
    }

    public void setPassword(String password) {
        editor.putString(RememberPass.LOGIN_PASSWORD, password);
        editor.commit();
    }
    public String getUserName() {
        return preferences.getString(RememberPass.LOGIN_USERNAME, "");
    }

    public String getUserPassword() {
        return preferences.getString(RememberPass.LOGIN_PASSWORD,"");
    }

    /**
     * Praise count and install path both use the bare appId as the key in Common, so for one appId
     * a later write of either replaces the other.
     */
    public void setAppPraiseCount(String appId, int praiseCount) {
        editor.putInt(appId, praiseCount);
        editor.commit();
    }
    public int getAppPraiseCount(String appId) {
        return preferences.getInt(appId, 0);
    }

    public void setAppInstallPath(String appId, String path) {
        editor.putString(appId, path);
        editor.commit();
    }

    public String getAppInstallPath(String appId) {
        return preferences.getString(appId, null);
    }

    /**
     * Reads from app_download_count, not from Common, opening that file on each call; returns null
     * when appId has no entry.
     */
    public String getDownloadCount(String appId) {
        SharedPreferences share = context.getSharedPreferences(
                APP_DOWNLOAD_COUNT, Context.MODE_PRIVATE);
        return share.getString(appId, null);
    }

    /**
     * Empties only app_download_count, through its own local editor, and leaves Common untouched.
     */
    public void clearDownloadCount() {
        SharedPreferences share = context.getSharedPreferences(
                APP_DOWNLOAD_COUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.clear();
        editor.commit();
    }

}
