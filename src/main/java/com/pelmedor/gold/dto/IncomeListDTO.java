package com.pelmedor.gold.dto;

import java.util.List;

public class IncomeListDTO extends ReturnInfoDTO {

	/**
	 * 历史收益率列表
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * List of UserIncomeDTO entries. It stays null until setData is called.
	 */
	private List<UserIncomeDTO> Data;

	/**
	 * @return the data
	 */
	public List<UserIncomeDTO> getData() {
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<UserIncomeDTO> data) {
		Data = data;
	}

}
