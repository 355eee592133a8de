package com.jh.common.bean;

public class ChangeAccountDTO {
	private String UserID;
	private String OldAccount;
	private String NewAccount;
	private String AuthCode;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getOldAccount() {
		return OldAccount;
	}

	public void setOldAccount(String oldAccount) {
		OldAccount = oldAccount;
	}

	public String getNewAccount() {
		return NewAccount;
	}

	public void setNewAccount(String newAccount) {
		NewAccount = newAccount;
	}

	public String getAuthCode() {
		return AuthCode;
	}

	public void setAuthCode(String authCode) {
		AuthCode = authCode;
	}
}
