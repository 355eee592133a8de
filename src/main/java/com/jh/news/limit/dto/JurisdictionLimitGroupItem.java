package com.jh.news.limit.dto;

/**
 * 有权限阅读新闻的分组
 */
public class JurisdictionLimitGroupItem {
	private String GroupId;

	public String getGroupId() {
		return GroupId;
	}
}
