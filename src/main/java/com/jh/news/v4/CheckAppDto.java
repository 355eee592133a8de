package com.jh.news.v4;

/**
 * 应用是否停用的查询结果
 */
public class CheckAppDto {
	private boolean IsSuccess;

	public boolean isIsSuccess() {
		return IsSuccess;
	}
}
