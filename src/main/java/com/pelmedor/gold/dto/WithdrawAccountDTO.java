package com.pelmedor.gold.dto;

import java.io.Serializable;

/**
 * 提现账户：开户人、开户银行（支付宝账户为空）、账号
 */
public class WithdrawAccountDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Name;
	private String Bank;
	private String Number;

	public WithdrawAccountDTO() {
	}

	public WithdrawAccountDTO(String name, String bank, String number) {
		Name = name;
		Bank = bank;
		Number = number;
	}

	public String getName() {
		return Name;
	}

	public String getBank() {
		return Bank;
	}

	public String getNumber() {
		return Number;
	}
}
