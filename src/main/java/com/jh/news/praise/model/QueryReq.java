package com.jh.news.praise.model;

/**
 * 点赞、取消点赞、查询点赞的请求
 */
public class QueryReq {
	private String appId;
	private String newsId;
	private String userId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
