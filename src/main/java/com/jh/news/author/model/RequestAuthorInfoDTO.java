package com.jh.news.author.model;

/**
 * 查询作者信息的请求
 */
public class RequestAuthorInfoDTO {
	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
