package com.jh.news.limit.dto;

/**
 * 查询用户所在分组的请求
 */
public class QureyUserGroupReq {
	private String appId;
	private String userId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
