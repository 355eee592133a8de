package com.pelmedor.gold.dto;

import java.io.Serializable;

/**
 * 拨币（转让金币）申请
 */
public class RotateTransDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userId;
	private String payee;
	/** 收款方类型：1企业，2个人 */
	private int payeeType;
	private long gold;
	private String password;
	private String appId;

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public void setPayeeType(int payeeType) {
		this.payeeType = payeeType;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
