package com.jh.news.author.model;

import java.util.Date;

/**
 * 查询作者发布的新闻的请求
 */
public class RequestAuthorNewsDTO {
	private String authorId;
	private String appId;
	private Date datetime;
	private int count;
	private int newold;

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setNewold(int newold) {
		this.newold = newold;
	}
}
