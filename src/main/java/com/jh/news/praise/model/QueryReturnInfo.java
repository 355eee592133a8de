/*
 * Service reply that adds a boolean Data field to ReturnInfoDTOExt.
 */
package com.jh.news.praise.model;

public class QueryReturnInfo extends ReturnInfoDTOExt {
	
	private boolean Data;

	public boolean isData() {
		return Data;
	}

	public void setData(boolean data) {
		Data = data;
	}
}
