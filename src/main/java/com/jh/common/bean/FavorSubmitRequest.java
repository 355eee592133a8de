package com.jh.common.bean;

import java.util.List;

public class FavorSubmitRequest {
	private String appId;
	private String userId;
	private List<String> interestIds;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<String> getInterestIds() {
		return interestIds;
	}

	public void setInterestIds(List<String> interestIds) {
		this.interestIds = interestIds;
	}
}
