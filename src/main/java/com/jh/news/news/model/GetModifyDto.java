package com.jh.news.news.model;

import java.util.Date;

/**
 * 同步栏目中编辑和删除的新闻的请求
 */
public class GetModifyDto {
	private String partId;
	private Date createTime;
	private Date modifyTime;
	private int fetchCount;

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setFetchCount(int fetchCount) {
		this.fetchCount = fetchCount;
	}
}
