package com.jh.common.bean;

public class ReturnInfoExt extends ReturnInfo {
	private int Code;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}
}
