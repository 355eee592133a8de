/*
 * Holds a default news title and id that Gson fills from the "NewsTitle" and "NewsId" keys; each
 * field starts with a preset value, and each getter returns an empty string in place of null.
 */
package com.jh.news.news.model;

import com.google.gson.annotations.SerializedName;

public class DefaultNewsDTO {
	@SerializedName("NewsTitle")
	private String NewsTitle = "title";
	@SerializedName("NewsId")
	private String newsId  = "FB81141E-BFAB-4DF7-BF96-DE1091C689BF";
	
	public String getNewsId() {
		return newsId == null?"":newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public String getNewsTitle() {
		return (NewsTitle == null?"":NewsTitle);
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
}
