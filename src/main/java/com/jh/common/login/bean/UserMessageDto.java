package com.jh.common.login.bean;

public class UserMessageDto {
	private String Account;
	private String Pwd;
	private String Message;
	private String IsRegistered;

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getIsRegistered() {
		return IsRegistered;
	}

	public void setIsRegistered(String isRegistered) {
		IsRegistered = isRegistered;
	}
}
