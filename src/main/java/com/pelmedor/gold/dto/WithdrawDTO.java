package com.pelmedor.gold.dto;

import java.io.Serializable;

/**
 * 提现申请：金额、金币数、提现账户、联系人和交易密码
 */
public class WithdrawDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String appId;
	private String acntName;
	private String bank;
	private String acntNumber;
	private double money;
	private long gold;
	private String drawer;
	private String phone;
	private String password;

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAcntName() {
		return acntName;
	}

	public void setAcntName(String acntName) {
		this.acntName = acntName;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getAcntNumber() {
		return acntNumber;
	}

	public void setAcntNumber(String acntNumber) {
		this.acntNumber = acntNumber;
	}

	public double getMoney() {
		return money;
	}

	public long getGold() {
		return gold;
	}

	public String getDrawer() {
		return drawer;
	}

	public String getPhone() {
		return phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
