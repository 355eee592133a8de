package com.pelmedor.gold.dto;

/**
 * 修改交易密码的请求：新旧密码均为MD5
 */
public class ChangePasswordRspDto {
	private String userId;
	private String oldPwd;
	private String newPwd;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
}
