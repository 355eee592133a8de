package com.pelmedor.gold.dto;

import java.util.List;

public class AcountListDTO extends ReturnInfoDTO{

	/**
	 * 收款账户列表
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * List of WithdrawAccountDTO entries. It stays null until setData is called.
	 */
	private List<WithdrawAccountDTO> Data;

	/**
	 * @return the data
	 */
	public List<WithdrawAccountDTO> getData() {
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<WithdrawAccountDTO> data) {
		Data = data;
	}

}
