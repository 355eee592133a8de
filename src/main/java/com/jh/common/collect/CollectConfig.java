/*
 * Keeps collection settings and markers in one preferences store named "common". It holds a lazily
 * created instance id, the last seen app version, a device-uploaded flag, cached device sessions
 * as JSON, the collection switch, sampling frequencies and the last location upload time. A single
 * eager instance owns the CachedPreferencesWrapper, and every static method goes through it. Class
 * initialization reads AppSystem's context, so that context must exist before the first call to
 * any method here.
 */
package com.jh.common.collect;

import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.CachedPreferencesWrapper;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;

import java.util.List;

public class CollectConfig {

	private static final String APP_VERSION_KEY = "app_version";

	private static final String INSTANCE_ID_KEY = "instance_id";

	private static final String UPLOAD_DEVICE_KEY = "upload_device";

	private static final String SHERE_FILE_NAME = "common";
	private static final String DEVICE_INFO = "device_info";
	private static final String COLLECT_CONFIG = "collect_config";

	private static final String LOCATION_FREQUENCE = "location_frequence";
	
	private static final String LOCATION_HOUR_FREQUENCE = "location_hour_frequence";

	private static final String LOGIN_FREQUENCE = "login_frequence";

	private static final String OPERATION_FREQUENCE = "operation_frequence";
	private static final String LOCATION_UPLOAD_TIME = "location_upload_time";

	private static CollectConfig instance = new CollectConfig();
	
	/**
	 * Equals 30,000; nothing in this class reads it.
	 */
	public static final long HOMETIME = 30*1000;

	private CollectConfig() {
		sharedPreferences = new CachedPreferencesWrapper(SHERE_FILE_NAME,
				AppSystem.getInstance().getContext());
	}

	private CachedPreferencesWrapper sharedPreferences;

	/**
	 * Reads without locking and calls the synchronized createInstanceId only when no id is stored.
	 * That method re-reads before writing, so concurrent first callers get the same GUID.
	 */
	public static String getInstanceId() {
		String intanceId = instance.sharedPreferences.getString(
				INSTANCE_ID_KEY, null);
		if (TextUtils.isEmpty(intanceId)) {
			intanceId = createInstanceId();
		}
		return intanceId;
	}

	private static synchronized String createInstanceId() {
		String intanceId = instance.sharedPreferences.getString(
				INSTANCE_ID_KEY, null);
		if (TextUtils.isEmpty(intanceId)) {
			intanceId = GUID.getGUID();
			instance.sharedPreferences.saveString(INSTANCE_ID_KEY, intanceId);
		}
		return intanceId;
	}

	/**
	 * Returns null until savePreviousVersion has stored a version.
	 */
	public static String getPreviousVersion() {
		return instance.sharedPreferences.getString(APP_VERSION_KEY, null);
	}

	public static void savePreviousVersion(String versionCode) {
		instance.sharedPreferences.saveString(APP_VERSION_KEY, versionCode);
	}

	public static void setDeviceFlag() {
		instance.sharedPreferences.saveBoolean(UPLOAD_DEVICE_KEY, true);
	}
	
	/**
	 * Returns false until setDeviceFlag runs, and no method here clears the flag.
	 */
	public static boolean hasUploadDevice(){
		return  instance.sharedPreferences.getBoolean(UPLOAD_DEVICE_KEY, false);
	}

	/**
	 * Stores the whole list as one JSON string, replacing any earlier list.
	 */
	public static void saveDeviceInfo(List<BehaviourSessionDTO> mLoginDOs) {
		instance.sharedPreferences.putString(DEVICE_INFO,
				GsonUtil.format(mLoginDOs));
	}

	/**
	 * Returns null, not an empty list, when nothing or an empty string is stored.
	 */
	public static List<BehaviourSessionDTO> getDeviceInfo() {
		final String json = instance.sharedPreferences.getString(DEVICE_INFO,
				null);
		if (!TextUtils.isEmpty(json)) {
			return GsonUtil.parseList(json, BehaviourSessionDTO.class);
		}
		return null;
	}

	public static void enableUserDataCollection(boolean enableCollectUserData) {
		instance.sharedPreferences.saveBoolean(COLLECT_CONFIG, enableCollectUserData);
		
	}
	
	/**
	 * Defaults to true, so collection stays on until enableUserDataCollection(false) is saved.
	 */
	public static boolean isUserDataCollectionEnabled(){
		return  instance.sharedPreferences.getBoolean(COLLECT_CONFIG, true);
	}

	/**
	 * The argument is only the fallback used when no location frequency has been stored.
	 */
	protected static int getLocationFrequence(int time) {
		return instance.sharedPreferences.getInt(LOCATION_FREQUENCE, time);
	}
	
	/**
	 * The four private setters only call putInt, and commit runs once after all of them.
	 */
	public static void setCollectFrequnce(int locationfreq,int loginfreq,int operationfreq,int locationHour) {
		setLocationFrequence(locationfreq);
		setLoginFrequence(loginfreq);
		setOperationFrequence(operationfreq);
		setLocationHourFrequence(locationHour);
		instance.sharedPreferences.commit();
	}
	
	/**
	 * Leaves the location-hour value untouched, so getLocationHourFrequence still returns the
	 * older value or 6.
	 */
	public static void setCollectFrequnceNew(int locationfreq,int loginfreq,int operationfreq) {
		setLocationFrequence(locationfreq);
		setLoginFrequence(loginfreq);
		setOperationFrequence(operationfreq);
		instance.sharedPreferences.commit();
	}

	public static void setLastUploadLocation(long lastTime) {
		setLastLocation(lastTime);
	}
	
	private static void setLastLocation(long lastTime){
		instance.sharedPreferences.saveLong(LOCATION_UPLOAD_TIME, lastTime);
	}
	
	/**
	 * Returns the caller's timestamp when no upload time has been saved.
	 */
	public static long getLastUploadLocation(long timestamp){
		return instance.sharedPreferences.getLong(LOCATION_UPLOAD_TIME, timestamp);
	}
	
	private static void setLocationFrequence(int lfeq){
		instance.sharedPreferences.putInt(LOCATION_FREQUENCE, lfeq);
	}
	
	protected static int getLoginFrequence(int defValue){
		return instance.sharedPreferences.getInt(LOGIN_FREQUENCE, defValue);
	}
	
	private static void setLoginFrequence(int lfeq){
		instance.sharedPreferences.putInt(LOGIN_FREQUENCE, lfeq);
	}
	
	
	protected static int getOperationFrequence(int defValue){
		return instance.sharedPreferences.getInt(OPERATION_FREQUENCE, defValue);
	}
	
	private static void setOperationFrequence(int lfeq){
		instance.sharedPreferences.putInt(OPERATION_FREQUENCE, lfeq);
	}
	
	/**
	 * Falls back to 6 when setCollectFrequnce has never stored a value.
	 */
	public static int getLocationHourFrequence(){
		return instance.sharedPreferences.getInt(LOCATION_HOUR_FREQUENCE, 6);
	}
	
	private static void setLocationHourFrequence(int lfeq){
		instance.sharedPreferences.putInt(LOCATION_HOUR_FREQUENCE, lfeq);
	}
}
