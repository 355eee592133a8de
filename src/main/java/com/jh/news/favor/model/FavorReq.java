package com.jh.news.favor.model;

/**
 * 收藏或取消收藏新闻的请求
 */
public class FavorReq {
	private String appId;
	private String newsId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
}
