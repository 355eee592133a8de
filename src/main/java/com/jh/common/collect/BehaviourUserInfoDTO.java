/*
 * Holds the user details for a session: three account strings, network type, record time, app,
 * user and session ids, and user type. It is annotated for behaviouruserinfodto, but
 * CollectDataOrmUtil creates no table for it. BehaviourSessionDTO instead stores it as the
 * serialized UserInfo column.
 */
package com.jh.common.collect;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户信息实体类
 * 
 */
@DatabaseTable(tableName = "behaviouruserinfodto")
public class BehaviourUserInfoDTO extends BaseBehaviourDTO implements Serializable {

	/**
	 * Session rows hold this object as serialized bytes, so changing this value or the fields
	 * incompatibly leaves those rows unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String IUAccount;
	@DatabaseField
	private String IWAccount;
	@DatabaseField
	private String IWUAccount;
	@DatabaseField
	private String NetType;//联网类型
	/**
	 * The spelling RecodeTime is also the column name and the accessor name, so renaming it
	 * changes both.
	 */
	@DatabaseField
	private String RecodeTime;//记录时间

	@DatabaseField
	private String AppId;

	@DatabaseField
	private String UserId;

	@DatabaseField
	private String SessionId;
	
	@DatabaseField
	private String UserType;

	public String getNetType() {
		return NetType;
	}

	public void setNetType(String netType) {
		NetType = netType;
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

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getIUAccount() {
		return IUAccount;
	}

	public void setIUAccount(String iUAccount) {
		IUAccount = iUAccount;
	}

	public String getIWAccount() {
		return IWAccount;
	}

	public void setIWAccount(String iWAccount) {
		IWAccount = iWAccount;
	}

	public String getIWUAccount() {
		return IWUAccount;
	}

	public void setIWUAccount(String iWUAccount) {
		IWUAccount = iWUAccount;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	
}
