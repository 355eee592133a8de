/*
 * Registration reply: the inherited success flag, status code and message, plus the user id that
 * RegisterTask uses to join an organization.
 */
package com.jh.common.regisiter.bean;

public class RegReturnInfoDTO extends ReturnAuthCodeDTO {
	private String UserId;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
