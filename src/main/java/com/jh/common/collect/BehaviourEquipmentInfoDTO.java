/*
 * Serializable ORM entity mapped to the behaviourequipmentinfodto table. It records device details
 * against a session: MAC address, OS name and version, screen resolution, model and serial, plus
 * the record time and app id. Each field is a string column with a plain getter and setter.
 * Because DatabaseField is given no options, each column takes the field's own name.
 */
package com.jh.common.collect;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "behaviourequipmentinfodto")
public class BehaviourEquipmentInfoDTO extends BaseBehaviourDTO implements Serializable {
	/**
	 * Fixed serialization id. Changing it stops earlier serialized copies from being read back.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String SessionId;// 唯一标识 回话ID

	@DatabaseField
	private String MacAddress;// 设备的MAC地址

	@DatabaseField
	private String RecodeTime;// 记录时间

	@DatabaseField
	private String AppId;// 创建该对象时的应用程序Id

	@DatabaseField
	private String EquipmentOS;

	@DatabaseField
	private String EquipmentScreenResolution;// 分辨率

	@DatabaseField
	private String EquipmentOSVersion;// 系统版本号

	@DatabaseField
	private String EquipmentModels;// 硬件设备的型号

	@DatabaseField
	private String EquipmentSer;// 硬件设备的序列号

	public String getMacAddress() {
		return MacAddress;
	}

	public void setMacAddress(String macAddress) {
		MacAddress = macAddress;
	}

	public String getRecodeTime() {
		return RecodeTime;
	}

	public void setRecodeTime(String recodeTime) {
		RecodeTime = recodeTime;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getEquipmentOS() {
		return EquipmentOS;
	}

	public void setEquipmentOS(String equipmentOS) {
		EquipmentOS = equipmentOS;
	}

	public String getEquipmentScreenResolution() {
		return EquipmentScreenResolution;
	}

	public void setEquipmentScreenResolution(String equipmentScreenResolution) {
		EquipmentScreenResolution = equipmentScreenResolution;
	}

	public String getEquipmentOSVersion() {
		return EquipmentOSVersion;
	}

	public void setEquipmentOSVersion(String equipmentOSVersion) {
		EquipmentOSVersion = equipmentOSVersion;
	}

	public String getEquipmentModels() {
		return EquipmentModels;
	}

	public void setEquipmentModels(String equipmentModels) {
		EquipmentModels = equipmentModels;
	}

	public String getEquipmentSer() {
		return EquipmentSer;
	}

	public void setEquipmentSer(String equipmentSer) {
		EquipmentSer = equipmentSer;
	}
}
