package com.pelmedor.gold.dto;

import java.io.Serializable;

/**
 * 服务返回结果：Code为0表示成功
 */
public class ReturnInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Code;
	private String Message;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
