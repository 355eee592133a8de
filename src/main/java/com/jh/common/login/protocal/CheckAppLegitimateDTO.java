package com.jh.common.login.protocal;

public class CheckAppLegitimateDTO {
	private String appPackageId;
	private String accessToken;
	private String refreshToken;
	private String clientFinger;

	public String getAppPackageId() {
		return appPackageId;
	}

	public void setAppPackageId(String appPackageId) {
		this.appPackageId = appPackageId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getClientFinger() {
		return clientFinger;
	}

	public void setClientFinger(String clientFinger) {
		this.clientFinger = clientFinger;
	}
}
