package com.pelmedor.gold.cash;

import java.io.Serializable;

/**
 * 提现申请：账户id、金币数、联系人、发票类型和交易密码
 */
public class ApplyWithdrawDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String acntId;
	private long gold;
	private String drawer;
	private String phone;
	/** 发票类型：0、1个人（不提供/提供发票），2、3企业（普通/专用发票） */
	private int type;
	private String password;
	private String appId;
	private String userId;

	public String getAcntId() {
		return acntId;
	}

	public void setAcntId(String acntId) {
		this.acntId = acntId;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public String getDrawer() {
		return drawer;
	}

	public void setDrawer(String drawer) {
		this.drawer = drawer;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
