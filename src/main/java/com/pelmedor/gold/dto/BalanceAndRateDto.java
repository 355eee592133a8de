package com.pelmedor.gold.dto;

/**
 * 查询余额和费率：tax 1拨币，2提现
 */
public class BalanceAndRateDto {
	private int tax;
	private String userId;

	public void setTax(int tax) {
		this.tax = tax;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
