/*
 * Serializable contact record. Its accessor names differ from the fields: getUserid, getName and
 * getUrl read userId, userName and userIconPath. toString includes isNormal, userId, userName and
 * userIconPath only, so account, msgId and isTalked never appear in logs built from it.
 */
package com.jh.contact.domain;

import java.io.Serializable;

/**
 * 联系人对象
 */
public class ContactDTO implements Serializable {

	private static final long serialVersionUID = 2836210118080217304L;
	private String userId;
	private String userName;
	private String userAccount;
	private boolean isTalked;
	private String msgId;
	private boolean isNormal;
	/**
	 * Exposed through getUrl and setUrl. ContactAdapter passes this value to ImageLoader as the
	 * avatar source.
	 */
	private String userIconPath;

	public String getUserid() {
		return userId;
	}

	public void setUserid(String userid) {
		userId = userid;
	}

	public String getName() {
		return userName;
	}

	public void setName(String name) {
		userName = name;
	}

	public String getUrl() {
		return userIconPath;
	}

	public void setUrl(String url) {
		userIconPath = url;
	}

	public boolean isNormal() {
		return isNormal;
	}

	public void setNormal(boolean isNormal) {
		this.isNormal = isNormal;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public boolean isTalked() {
		return isTalked;
	}

	public void setTalked(boolean isTalked) {
		this.isTalked = isTalked;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	@Override
	public String toString() {
		return "ContactDTO [isNormal=" + isNormal + ", userId=" + userId + ", userName=" + userName + ", userIconPath="
				+ userIconPath + "]";
	}
}
