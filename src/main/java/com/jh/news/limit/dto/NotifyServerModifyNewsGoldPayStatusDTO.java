package com.jh.news.limit.dto;

/**
 * 通知服务器用户已阅读收费新闻
 */
public class NotifyServerModifyNewsGoldPayStatusDTO {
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
