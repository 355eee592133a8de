/*
 * Holds a comment id, a reference time, a fetch count and a newold value for a request for more
 * replies to that comment; the constructor's listCount is stored as fetchCount, and setters can
 * change each field later.
 */
package com.jh.news.news.model;

import java.util.Date;

public class QueryMoreReply {
	private String commentId;
	private Date datetime;
	private int fetchCount,newold;
	public QueryMoreReply(String commentId , Date time , int listCount , int newold){
		this.commentId = commentId;
		this.datetime = time; 
		this.fetchCount = listCount;
		this.newold = newold;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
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
