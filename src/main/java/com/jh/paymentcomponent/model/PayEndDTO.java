package com.jh.paymentcomponent.model;

import java.io.Serializable;

/**
 * 金币付款的结果：Code为0时付款成功，Data为付款后的金币余额
 */
public class PayEndDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int Code;

	private int Data;

	private String Message;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public int getData() {
		return Data;
	}

	public void setData(int data) {
		Data = data;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
