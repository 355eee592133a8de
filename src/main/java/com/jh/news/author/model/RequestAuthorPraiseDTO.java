package com.jh.news.author.model;

/**
 * 查询作者获赞数的请求
 */
public class RequestAuthorPraiseDTO {
	private String appId;
	private String userId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
