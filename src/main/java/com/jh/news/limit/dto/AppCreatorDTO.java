package com.jh.news.limit.dto;

/**
 * 应用创建者：收费新闻的收款人
 */
public class AppCreatorDTO {
	private String OwnerId;

	public String getOwnerId() {
		return OwnerId;
	}

	public void setOwnerId(String ownerId) {
		OwnerId = ownerId;
	}
}
