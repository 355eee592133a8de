package com.jh.news.limit.dto;

/**
 * 用户所在的分组
 */
public class ReturnAppGroupDTO {
	private String Id;

	public String getId() {
		return Id;
	}
}
