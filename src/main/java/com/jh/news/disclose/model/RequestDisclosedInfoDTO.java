package com.jh.news.disclose.model;

import java.util.Date;

/**
 * 查询爆料记录的请求：datetime 之前（newold 为旧）或之后的 count 条
 */
public class RequestDisclosedInfoDTO {
	private String appId;
	private int count;
	private Date datetime;
	private int newold;
	private String userId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	public void setNewold(int newold) {
		this.newold = newold;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
