package com.jh.news.news.model;

/**
 * 按关键字分页搜索本应用新闻的请求
 */
public class QueryNewsSpecilDTO {
	private String key;
	private int count;
	private int pageIndex;
	private String paperId;

	public QueryNewsSpecilDTO(String key, int count, int pageIndex, String paperId) {
		this.key = key;
		this.count = count;
		this.pageIndex = pageIndex;
		this.paperId = paperId;
	}
}
