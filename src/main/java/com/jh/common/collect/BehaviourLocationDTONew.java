/*
 * Maps one location sample to a row of the behaviourlocationdto table through ORMLite annotations,
 * and it is also Java-serializable. Every value is kept as a String, including the coordinates,
 * the timestamp, the accuracy and the speed, so callers must format and parse numbers themselves.
 * A text comparison puts "10.5" before "9.1". The class checks nothing. App, account, user and
 * session identifiers sit beside the sample, so each row stands alone.
 */
package com.jh.common.collect;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 特性描述 （位置数据）
 * 
 */
@DatabaseTable(tableName = "behaviourlocationdto")
public class BehaviourLocationDTONew extends BaseBehaviourDTO implements
		Serializable {

	/**
	 * Fixed at 1. Changing it stops instances serialized under the old value from being read back.
	 */
	private static final long serialVersionUID = 1L;
	
	@DatabaseField
	private String AppVersion;
	@DatabaseField
	private String LocationInfoDescription;
	@DatabaseField
	private String AccountId;
	@DatabaseField
	private String AppId;
	@DatabaseField
	private String UserId;
	@DatabaseField
	private String SessionId;
	// 经度
	@DatabaseField
	private String Longitude;
	// 纬度
	@DatabaseField
	private String Latitude;
	// 位置获取时间
	@DatabaseField
	private String LocalTime;
	// 位置获取类型
	@DatabaseField
	private String Provider;
	// 精度米
	@DatabaseField
	private String Range;
	// 移动速度
	@DatabaseField
	private String Velocity;
	@DatabaseField
	private String InstallSource;

	public String getInstallSource() {
		return InstallSource;
	}

	public void setInstallSource(String installSource) {
		InstallSource = installSource;
	}

	public String getLocationInfoDescription() {
		return LocationInfoDescription;
	}

	public void setLocationInfoDescription(String locationInfoDescription) {
		LocationInfoDescription = locationInfoDescription;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLocalTime() {
		return LocalTime;
	}

	public void setLocalTime(String localTime) {
		LocalTime = localTime;
	}

	public String getProvider() {
		return Provider;
	}

	public void setProvider(String provider) {
		Provider = provider;
	}

	public String getRange() {
		return Range;
	}

	public void setRange(String range) {
		Range = range;
	}

	public String getVelocity() {
		return Velocity;
	}

	public void setVelocity(String velocity) {
		Velocity = velocity;
	}

	/**
	 * A static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
