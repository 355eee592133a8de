package com.jh.common.regisiter.bean;

/**
 * Request body for RegisterNewTask: an auth code plus a UserDTO with the user's data, sent to the
 * server as one JSON object.
 */
public class RegisterReqestDTO {
	private String authCode;
	private UserDTO userInfoDTO;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public UserDTO getUserInfoDTO() {
		return userInfoDTO;
	}

	public void setUserInfoDTO(UserDTO userInfoDTO) {
		this.userInfoDTO = userInfoDTO;
	}
}
