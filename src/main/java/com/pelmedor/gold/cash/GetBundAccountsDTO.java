package com.pelmedor.gold.cash;

/**
 * 查询已绑定提现账户的请求
 */
public class GetBundAccountsDTO {
	private String ownerId;
	private int type;

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
