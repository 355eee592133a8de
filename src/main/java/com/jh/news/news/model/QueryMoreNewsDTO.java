/*
 * Holds a column id, a reference time, a count and a newold value for a request for more news in a
 * column; the constructor's listCount is stored as count.
 */
package com.jh.news.news.model;

import java.util.Date;

public class QueryMoreNewsDTO {

	private String partId;
	private Date datetime;
	private int count;
	private int newold;
	public QueryMoreNewsDTO(String partId , Date time , int listCount , int newold){
		this.partId = partId;
		this.datetime = time; 
		this.count = listCount;
		this.newold = newold;
	}
	public String getPartId() {
		return partId;
	}
	public void setPartId(String partId) {
		this.partId = partId;
	}
	public Date getDatetime() {
		return datetime;
	}
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}
	public int getNewold() {
		return newold;
	}
	public void setNewold(int newold) {
		this.newold = newold;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
