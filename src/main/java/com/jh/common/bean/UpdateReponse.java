package com.jh.common.bean;

import java.io.Serializable;

public  class UpdateReponse  extends ReturnInfo implements Serializable{
	
	private String StatusCode; //状态码
	private String AppPackageId; //应用程序包的完整Id
	private String Description; //应用程序包的升级描述
	private String DownLoadUrl; //下载地址
	private String NewVersion; //最新版本
	private long PackageSize; //安装包大小
	private int IsValidApp  = NORMAL;//应用是否有效
	
	/** 0:应用无效  1：应用一般更新 2：应用强制更新*/
	public static final int INVALID = 0; //应用无效
	public static final int NORMAL = 1; //应用一般更新
	public static final int FORCEUPDATE = 2;//应用强制更新
	
	public String getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
	public String getAppPackageId() {
		return AppPackageId;
	}
	public void setAppPackageId(String appPackageId) {
		AppPackageId = appPackageId;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getDownLoadUrl() {
		return DownLoadUrl;
	}
	public void setDownLoadUrl(String downLoadUrl) {
		DownLoadUrl = downLoadUrl;
	}
	public String getNewVersion() {
		return NewVersion;
	}
	public void setNewVersion(String newVersion) {
		NewVersion = newVersion;
	}
	public long getPackageSize() {
		return PackageSize;
	}
	public void setPackageSize(long packageSize) {
		PackageSize = packageSize;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getIsValidApp() {
		return IsValidApp;
	}
	public void setIsValidApp(int isValidApp) {
		IsValidApp = isValidApp;
	}

	private static final long serialVersionUID = -2897935276153493016L;
	
 
}
