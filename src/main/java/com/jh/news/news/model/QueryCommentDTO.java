/*
 * Holds a comment query for one news item: the news id, a reference time, a newold value, and
 * comment and reply counts. The constructor sets all of them, and setters can change each one
 * later.
 */
package com.jh.news.news.model;

import java.util.Date;

public class QueryCommentDTO {

	private String newsId;
	private Date datetime;
	private int commentCount , replyCount , newold;
	/**
	 * Parameter order is newold, then commentCount, then replyCount, so (id, t, 1, 10, 5) sets
	 * newold 1, commentCount 10 and replyCount 5.
	 */
	public QueryCommentDTO(String newsId , Date time , int newold , int commentCount , int replyCount){
		this.newsId = newsId;
		this.datetime = time; 
		this.commentCount = commentCount;
		this.newold = newold;
		this.replyCount = replyCount;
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
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public int getNewold() {
		return newold;
	}
	public void setNewold(int newold) {
		this.newold = newold;
	}
}
