package com.jh.common.bean;

public class AppFeedbackDTO {
	private String AppId;
	private String AppPackageId;
	private String ClientVersion;
	private String Description;
	private String Email;
	private String IM;
	private String Phone;
	private String PhoneModel;
	private String PhoneOS;
	private String ProcessState;
	private String UserId;
	private String UserName;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getAppPackageId() {
		return AppPackageId;
	}

	public void setAppPackageId(String appPackageId) {
		AppPackageId = appPackageId;
	}

	public String getClientVersion() {
		return ClientVersion;
	}

	public void setClientVersion(String clientVersion) {
		ClientVersion = clientVersion;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getIM() {
		return IM;
	}

	public void setIM(String iM) {
		IM = iM;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPhoneModel() {
		return PhoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		PhoneModel = phoneModel;
	}

	public String getPhoneOS() {
		return PhoneOS;
	}

	public void setPhoneOS(String phoneOS) {
		PhoneOS = phoneOS;
	}

	public String getProcessState() {
		return ProcessState;
	}

	public void setProcessState(String processState) {
		ProcessState = processState;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
