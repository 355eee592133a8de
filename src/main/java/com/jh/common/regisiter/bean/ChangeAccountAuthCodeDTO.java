/*
 * Plain bean holding an auth code, a target account and an int code type, with one getter and
 * setter per field. AuthCodeTask reads the account from its subclass when joining an organization,
 * and SecurityCodeReqestDTO wraps it as the body of the picture-code requests.
 */
package com.jh.common.regisiter.bean;

/**
 * 获取验证码dto
 * 
 */
public class ChangeAccountAuthCodeDTO {
	private String AuthCode;
	private String NewAccount;
	private int GenAuthCodeType;

	public String getAuthCode() {
		return AuthCode;
	}

	public void setAuthCode(String authCode) {
		AuthCode = authCode;
	}

	public String getNewAccount() {
		return NewAccount;
	}

	public void setNewAccount(String newAccount) {
		NewAccount = newAccount;
	}

	public int getGenAuthCodeType() {
		return GenAuthCodeType;
	}

	public void setGenAuthCodeType(int genAuthCodeType) {
		GenAuthCodeType = genAuthCodeType;
	}
}
