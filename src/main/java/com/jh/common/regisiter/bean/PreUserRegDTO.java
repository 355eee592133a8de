/*
 * Bean for a user registration request holding account, auth code, the IWeCode value and password.
 * RegisterTask passes it to the register service, then reads its account again to build the
 * join-organization request.
 */
package com.jh.common.regisiter.bean;

/**
 * 用户注册
 * 
 */
public class PreUserRegDTO {
	private String Account;
	private String AuthCode;
	private String IWeCode;
	private String Password;

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getAuthCode() {
		return AuthCode;
	}

	public void setAuthCode(String authCode) {
		AuthCode = authCode;
	}

	public String getIWeCode() {
		return IWeCode;
	}

	public void setIWeCode(String iWeCode) {
		IWeCode = iWeCode;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

}
