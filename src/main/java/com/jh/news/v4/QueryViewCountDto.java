package com.jh.news.v4;

/**
 * 新闻浏览次数
 */
public class QueryViewCountDto {
	private boolean IsSuccess;
	private int Data;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public int getData() {
		return Data;
	}
}
