/*
 * Carries an access token, a refresh token and expiry and validity flags as a plain bean with
 * getters and setters and no logic of its own.
 */
package com.jh.common.login.protocal;

public class CheckAppResultDTO {
	private String  AccessToken;
	/**
	 * The boxed Boolean flags stay null until set, so unboxing an unset getter result throws
	 * NullPointerException.
	 */
	private Boolean IsExpire;
	private Boolean IsValid;
	private String  RefreshToken; 
	private int isValid;
	public String getAccessToken() {
		return AccessToken;
	}
	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}
	public Boolean getIsExpire() {
		return IsExpire;
	}
	public void setIsExpire(Boolean isExpire) {
		IsExpire = isExpire;
	}
	public Boolean getIsValid() {
		return IsValid;
	}
	public void setIsValid(Boolean isValid) {
		IsValid = isValid;
	}
	public String getRefreshToken() {
		return RefreshToken;
	}
	public void setRefreshToken(String refreshToken) {
		RefreshToken = refreshToken;
	}
	
	
	
}
