package com.jh.common.bean;

public class FeedbackInfoDTO {
	private String AppId;
	private String AppPackageId;
	private String ClientVersion;
	private String Description;
	private String PhoneModel;
	private String PhoneOS;
	private String ProcessState;
	private String Remark;
	private String UserId;
	private String UserName;
	private int OpinionInfoType ;
	private String NewsId;
	private String NewsTitle;
	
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
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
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
	public int getOpinionInfoType() {
		return OpinionInfoType;
	}
	public void setOpinionInfoType(int opinionInfoType) {
		OpinionInfoType = opinionInfoType;
	}
	public String getNewsId() {
		return NewsId;
	}
	public void setNewsId(String newsId) {
		NewsId = newsId;
	}
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
	
	
}
