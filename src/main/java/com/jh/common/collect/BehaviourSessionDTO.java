/*
 * Stores one session row in behavioursessiondto: a type code, optional error text, and app,
 * equipment and user info objects. Each of the three info objects is written as one serialized
 * column. Because they use DataType.SERIALIZABLE, their classes must stay Serializable and
 * compatible with the stored bytes, or existing rows fail to load.
 */
package com.jh.common.collect;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 特性描述 (Session)
 * 
 */
@DatabaseTable(tableName = "behavioursessiondto")
public class BehaviourSessionDTO extends BaseBehaviourDTO implements Serializable {
	/**
	 * SessionType 登陆
	 */
	public final static int LOGIN = 0;
	/**
	 * These are the only two SessionType codes defined in this class.
	 */
	public final static int ERROR = 1;//上传错误日志

	private static final long serialVersionUID = 1L;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private BehaviourAppInfoDTO AppInfo;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private BehaviourEquipmentInfoDTO EquipmentInfo;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private BehaviourUserInfoDTO UserInfo;
	/**
	 * Boxed, so it is null until set. Unboxing a null value to compare it with LOGIN or ERROR
	 * throws NullPointerException.
	 */
	@DatabaseField
	private Integer SessionType;
	@DatabaseField
	private String ErrorMsg;

	public BehaviourAppInfoDTO getAppInfo() {
		return AppInfo;
	}

	public void setAppInfo(BehaviourAppInfoDTO appInfo) {
		AppInfo = appInfo;
	}

	public BehaviourEquipmentInfoDTO getEquipmentInfo() {
		return EquipmentInfo;
	}

	public void setEquipmentInfo(BehaviourEquipmentInfoDTO equipmentInfo) {
		EquipmentInfo = equipmentInfo;
	}

	public BehaviourUserInfoDTO getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(BehaviourUserInfoDTO userInfo) {
		UserInfo = userInfo;
	}

	public Integer getSessionType() {
		return SessionType;
	}

	public void setSessionType(Integer sessionType) {
		SessionType = sessionType;
	}

	
	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

}
