package com.pelmedor.gold.cash;

/**
 * 绑定提现账户的请求：type 0个人，3企业
 */
public class AddAccountDTO {
	private String ownerId;
	private String acntName;
	private String bank;
	private String acntNumber;
	private int type;

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
