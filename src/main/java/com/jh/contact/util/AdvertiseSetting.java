/*
 * Stores per-user flags and profile strings in the "contactConfig" preferences file, using keys
 * built by prefixing a user id. It also keeps a few global notification and home-page settings.
 * The singleton keeps the context passed on first use.
 */
package com.jh.contact.util;

import android.content.Context;
import android.text.TextUtils;

import com.jh.persistence.file.PreferencesWrapper;

public class AdvertiseSetting extends PreferencesWrapper {

	private static AdvertiseSetting instance = null;
	
    private String NAME = "name";
    private String USER_ACCOUNT = "user_account";
    private String HEAD = "head";
    private String IS_NOTIFY_SOUND = "is_notify_sound";
    private String IS_NOTIFY_VIBRATE = "is_notify_vibrate";
    private String HOME_PAPER = "contact_home_paper";
    
    private AdvertiseSetting(Context context) {
		super("contactConfig", context);
	}
    
    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static AdvertiseSetting getInstance(Context context){
		if(instance == null){
			instance = new AdvertiseSetting(context);
		}
		return instance;
	}
	
	/**
	 * 获取联系人状态
	 * @param userIds
	 * @return
	 */
	public boolean hasMessage(String userIds) {
		// The key is "flag" joined to the ids string; newMessage sets it true and readMessage sets
		// it false. Ids never stored read as false.
		return getBoolean("flag" + userIds, false);
	}
	
	public void newMessage(String userIds) {
		saveBoolean("flag" + userIds, true);
	}
	
	public void readMessage(String userIds) {
		saveBoolean("flag" + userIds, false);
	}
	
	/** 联系人变更，刷新列表 */
	public boolean shouldListRefresh(String userIds) {
		// Set by setListRefresh, cleared by clearListRefresh, and false by default.
		return getBoolean("refresh" + userIds, false);
	}
	
	/** 联系人变更，刷新列表 */
	public void setListRefresh(String userIds) {
		saveBoolean("refresh" + userIds, true);
	}
	
	public void clearListRefresh(String userIds) {
		saveBoolean("refresh" + userIds, false);
	}
	
	/** 设置广播列表 显示最新的留言，默认为false,我的设置为true时显示最新留言   true为显示最新留言 false为显示最老留言*/
	public void setDisplayAdviewsItem(String userIds,boolean isTrue) {
		saveBoolean("display" + userIds, isTrue);
	}
	
	/** 是否显示广播列表最新留言*/
	public boolean getDisplayAdviewsItem(String userIds) {
		// Defaults to false, which means the oldest message is shown.
		return getBoolean("display" + userIds, false);
	}
	
	public void setUserHead(String userid ,String head){
	}
	
	public void setUserHead2(String userid ,String head){
		// Stored under "head" plus the user id; getUserHead returns "" when nothing is stored.
		saveString(HEAD+userid, head);
	}
	public String getUserHead(String userid){
		return getString(HEAD+userid,"");
	}
	
	public void setUserName(String userid ,String name){
	}
	
	public void setUserName2(String userid ,String name){
		saveString(NAME+userid, name);
	}
	public String getUserName(String userid ){
		return getString(NAME+userid,"");
	}
	
	
	public void setUserAccount(String userid ,String userAccount){
		if(!TextUtils.isEmpty(userAccount)) {
			// Example: "13812345678" is stored as "1381***". A non-empty account shorter than four
			// characters makes substring throw. Empty or null values are saved as given.
			userAccount = userAccount.substring(0,4) + "***"; // 只保留前4位，其余隐藏
		}
		saveString(USER_ACCOUNT+userid, userAccount);
	}
	public String getUserAccount(String userid ){
		return getString(USER_ACCOUNT+userid,"");
	}
	
	/**
	 * Uses a single global key, not one per user.
	 */
	public void setHomePaper(String homePaper){
		saveString(HOME_PAPER, homePaper);
	}
	public String getHomePaper(){
		return getString(HOME_PAPER,"");
	}
	
	public void setIsNotifySound(boolean isNotifySound){
		saveBoolean(IS_NOTIFY_SOUND, isNotifySound);
	}
	public boolean isNotifySound(){
		// Sound and vibration both default to on when never set.
		return getBoolean(IS_NOTIFY_SOUND, true);
	}

	/** 是否振动  默认为振动*/
	public void setIsNotifyVibrate(boolean isNotifyVibrate){
		saveBoolean(IS_NOTIFY_VIBRATE, isNotifyVibrate);
	}
	public boolean isNotifyVibrate(){
		return getBoolean(IS_NOTIFY_VIBRATE, true);
	}
}
