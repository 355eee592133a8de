/*
 * Service reply type extending ReturnInfo with an integer Code field.
 */
package com.jh.news.praise.model;

import com.jh.common.bean.ReturnInfo;

public class ReturnInfoDTOExt extends ReturnInfo {

	private int Code;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}
}
