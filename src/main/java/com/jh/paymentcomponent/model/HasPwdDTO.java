package com.jh.paymentcomponent.model;

/**
 * 金币账户服务的应答：是否设置过支付密码(0已设置，1未设置)、设置支付密码的结果(0成功)
 */
public class HasPwdDTO {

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
