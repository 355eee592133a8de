package com.jh.news.imageandtest.bean;

/**
 * 按应用编号查询的请求
 */
public class AppIdDto {
	private String appId;

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
