package com.pelmedor.gold.cash;

import com.pelmedor.gold.dto.ReturnInfoDTO;

import java.util.List;

/**
 * 已绑定的提现账户列表
 */
public class AccountsListInfoDTO extends ReturnInfoDTO {
	private static final long serialVersionUID = 1L;
	private List<AccountDTO> Data;

	public List<AccountDTO> getData() {
		return Data;
	}

	public void setData(List<AccountDTO> data) {
		Data = data;
	}
}
