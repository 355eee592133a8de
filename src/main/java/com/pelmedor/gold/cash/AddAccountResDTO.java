package com.pelmedor.gold.cash;

/**
 * 绑定提现账户的结果：Data为新账户的id
 */
public class AddAccountResDTO {
	private int Code;
	private String Data;

	public int getCode() {
		return Code;
	}

	public String getData() {
		return Data;
	}
}
