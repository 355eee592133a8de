/*
 * Carries the parameters of a part query: part id, paper id, parent id, a count, two dates, a
 * newold value and a type. It is built through one of two constructors and then read or adjusted
 * with getters and setters.
 */
package com.jh.news.v4;

import java.util.Date;

public class QueryPart {
	private String partId;
	private Date datetime;
	private int count;
	private Date modifytime;
	private int newold;
	private String paperId;
	private int type;
	private String parentId;

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public int getCount() {
		return count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCount(int count) {
		this.count = count;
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

	public Date getModifytime() {
		return modifytime;
	}

	public void setModifytime(Date modifytime) {
		this.modifytime = modifytime;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Sets every field, but the argument order differs from the field order: count comes second
	 * and type comes last.
	 */
	public QueryPart(String partId, int count, Date datetime, int newold,
			Date modifytime, String paperId, String parentId,int type) {
		this.count = count;
		this.paperId = paperId;
		this.partId = partId;
		this.datetime = datetime;
		this.modifytime = modifytime;
		this.newold = newold;
		this.parentId = parentId;
		this.type = type;
	}

	/**
	 * Same as the eight-argument constructor without type, so type keeps the int default of 0.
	 * Because only these two constructors are declared, the class has no no-argument constructor.
	 */
	public QueryPart(String partId, int count, Date datetime, int newold,
			Date modifytime, String paperId, String parentId) {
		this.count = count;
		this.paperId = paperId;
		this.partId = partId;
		this.datetime = datetime;
		this.modifytime = modifytime;
		this.newold = newold;
		this.parentId = parentId;
	}
}
