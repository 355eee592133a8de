/*
 * Carries a news id, a reference time, a fetch count and a newold value for a request for more
 * comments on one news item.
 */
package com.jh.news.news.model;

import java.util.Date;

public class QueryMoreNewsCommentDTO {

	private String newsId;
	private Date datetime;
	private int fetchCount , newold;
	/**
	 * The first parameter, named partId, is stored as newsId, and listCount becomes fetchCount.
	 */
	public QueryMoreNewsCommentDTO(String partId , Date time , int listCount , int newold){
		this.newsId = partId;
		this.datetime = time; 
		this.fetchCount = listCount;
		this.newold = newold;
	}
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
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
	
	
}
