package com.jh.paymentcomponent.model;

/**
 * 设置支付密码的请求，newPwd为MD5后的密码
 */
public class SetPwdDTO {

	private String newPwd;

	private String userId;

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
