package com.jh.common.bean;

public class BusinessDTO {
	private String SubTime;

	public String getSubTime() {
		return SubTime;
	}

	public void setSubTime(String subTime) {
		SubTime = subTime;
	}
}
