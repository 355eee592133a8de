/*
 * Holds an app id, a user id, a reference time, a fetch count and a newold value for a request for
 * more of a user's comments.
 */
package com.jh.news.news.model;

import java.util.Date;

public class QueryMyMoreCommentsDTO {
	private String userId, appId;
	private Date datetime;
	private int fetchCount, newold;

	/**
	 * The app id comes first; the second parameter, named partId, is stored as userId, so callers
	 * pass the user id there, and listCount becomes fetchCount.
	 */
	public QueryMyMoreCommentsDTO(String appId, String partId, Date time, int listCount, int newold) {
		this.appId = appId;
		this.userId = partId;
		this.datetime = time;
		this.fetchCount = listCount;
		this.newold = newold;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String partId) {
		this.userId = partId;
	}

	public Date getDatetime() {
		return datetime;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	public int getFetchCount() {
		return fetchCount;
	}

	public void setFetchCount(int fetchCount) {
		this.fetchCount = fetchCount;
	}

	public int getNewold() {
		return newold;
	}

	public void setNewold(int newold) {
		this.newold = newold;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

}
