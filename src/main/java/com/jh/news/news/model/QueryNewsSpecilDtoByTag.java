package com.jh.news.news.model;

import java.util.Date;

/**
 * 按标签查询新闻的请求：datetime 之前（newold 为旧）或之后的 count 条
 */
public class QueryNewsSpecilDtoByTag {
	private String count;
	private Date datetime;
	private String newold;
	private String paperId;
	private String tagName;

	public QueryNewsSpecilDtoByTag(String count, Date datetime, String newold, String paperId, String tagName) {
		this.count = count;
		this.datetime = datetime;
		this.newold = newold;
		this.paperId = paperId;
		this.tagName = tagName;
	}
}
