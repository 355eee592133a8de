package com.pelmedor.gold.dto;

import java.util.List;

public class DynamicListDTO extends ReturnInfoDTO{

	/**
	 * 动态列表总
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * List of DynamicDTO entries. It stays null until setData is called.
	 */
	private List<DynamicDTO> Data;

	/**
	 * @return the data
	 */
	public List<DynamicDTO> getData() {
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<DynamicDTO> data) {
		Data = data;
	}


}
