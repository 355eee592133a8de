package com.jh.news.news.model;

/**
 * 按关键字分页搜索新闻的请求
 */
public class QuerySearchNewsDTO {
	private String key;
	private int count;
	private int pageIndex;

	public QuerySearchNewsDTO(String key, int count, int pageIndex) {
		this.key = key;
		this.count = count;
		this.pageIndex = pageIndex;
	}
}
