/*
 * Serializable ORM entity mapped to the behaviourappinfodto table. It holds session and user ids,
 * a record time, and the app's id, version, install source and common-library version. Every field
 * is a plain string column with a matching getter and setter.
 */
package com.jh.common.collect;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "behaviourappinfodto")
public class BehaviourAppInfoDTO extends BaseBehaviourDTO implements Serializable {
	/**
	 * Fixed serialization id. Changing it stops earlier serialized objects from being read back.
	 */
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String SessionId;
	@DatabaseField
	private String UserId;
	@DatabaseField
	private String RecodeTime;
	@DatabaseField
	private String AppId;// 创建该对象时的应用程序Id
	@DatabaseField
	private String AppVersion;// 应用程序版本号
	@DatabaseField
	private String AppSource;// 应用软件安装来源
	@DatabaseField
	private String AppComLibVersion;// 综合库版本号

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getRecodeTime() {
		return RecodeTime;
	}

	public void setRecodeTime(String recodeTime) {
		RecodeTime = recodeTime;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public String getAppSource() {
		return AppSource;
	}

	public void setAppSource(String appSource) {
		AppSource = appSource;
	}

	public String getAppComLibVersion() {
		return AppComLibVersion;
	}

	public void setAppComLibVersion(String appComLibVersion) {
		AppComLibVersion = appComLibVersion;
	}

}
