package com.jh.news.limit.dto;

/**
 * 收费新闻的分组价格：此分组的用户阅读需支付的金币
 */
public class GoldLimitGroupItem {
	private String GroupId;
	private long Gold;

	public String getGroupId() {
		return GroupId;
	}

	public long getGold() {
		return Gold;
	}
}
