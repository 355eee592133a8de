package com.jh.news.limit.dto;

/**
 * 用户是否已付费阅读新闻：Data 为 true 时已付费
 */
public class QueryReadNewsDTO {
	private boolean Data;

	public boolean isData() {
		return Data;
	}
}
