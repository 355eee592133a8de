package com.jh.news.limit.dto;

/**
 * 新闻的权限分组和收费分组
 */
public class QueryNewsLimitStatusDTO {
	private QueryNewsLimitGroup Data;

	public QueryNewsLimitGroup getData() {
		return Data;
	}
}
