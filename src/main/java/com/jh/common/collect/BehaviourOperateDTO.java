/*
 * Records one interface visit as a row of the behaviouroperatedto table. A row holds the interface
 * name and id, the entry and exit times, and the account, app, user and session it belongs to.
 * Both times are Strings, so the caller must parse them to get any duration.
 */
package com.jh.common.collect;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 特性描述 （操作数据）
 * 
 */
@DatabaseTable(tableName = "behaviouroperatedto")
public class BehaviourOperateDTO extends BaseBehaviourDTO implements Serializable{

	/**
	 * Kept at 1 so that instances serialized earlier still deserialize; change it only when the
	 * class changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String AccountId;

	/**
	 * Spelled SessionID, unlike SessionId in the location and user-info classes, so the column and
	 * accessor names differ between these tables.
	 */
	@DatabaseField
	private String SessionID;

	@DatabaseField
	private String AppId;

	@DatabaseField
	private String UserId;

	@DatabaseField
	private String InterfaceName;

	@DatabaseField
	private String InterfaceInTime;

	@DatabaseField
	private String InterfaceOutTime;
	@DatabaseField
	private String InterfaceId;

	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public String getSessionID() {
		return SessionID;
	}

	public void setSessionID(String sessionID) {
		SessionID = sessionID;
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

	public String getInterfaceName() {
		return InterfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		InterfaceName = interfaceName;
	}

	public String getInterfaceInTime() {
		return InterfaceInTime;
	}

	public void setInterfaceInTime(String interfaceInTime) {
		InterfaceInTime = interfaceInTime;
	}

	public String getInterfaceOutTime() {
		return InterfaceOutTime;
	}

	public void setInterfaceOutTime(String interfaceOutTime) {
		InterfaceOutTime = interfaceOutTime;
	}

	public String getInterfaceId() {
		return InterfaceId;
	}

	public void setInterfaceId(String interfaceId) {
		InterfaceId = interfaceId;
	}
}
