package com.jh.common.regisiter.bean;

import com.jh.common.bean.ReturnInfo;

public class ReturnAuthCodeDTO extends ReturnInfo {
	private String StatusCode;

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
}
