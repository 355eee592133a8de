package com.jh.news.limit.dto;

/**
 * 查询用户是否已付费阅读新闻的请求
 */
public class QueryNewsReadStatusReq {
	private String appId;
	private String userId;
	private String newsId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
}
