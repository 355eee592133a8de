package com.jh.news.author.model;

/**
 * 新闻作者的编号
 */
public class ReturnAuthorIdDTO {
	private String OrgId;
	private String UserId;

	public String getUserId() {
		return UserId;
	}
}
