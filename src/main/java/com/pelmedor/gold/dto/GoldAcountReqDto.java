package com.pelmedor.gold.dto;

/**
 * 金币记录查询请求
 */
public class GoldAcountReqDto {
	private String ownerId;
	private int type;
	private int from;
	private int count;

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
