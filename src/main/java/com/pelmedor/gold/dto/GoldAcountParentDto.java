/*
 * The outer response envelope of Code, ExtBag and Message for the gold bill. Data holds
 * GoldAcountDto period groups, and each group in turn holds its own child records.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;
import java.util.List;

public class GoldAcountParentDto implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int Code;
	
	private String ExtBag;
	
	private String Message;
	
	private List<GoldAcountDto> Data;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getExtBag() {
		return ExtBag;
	}

	public void setExtBag(String extBag) {
		ExtBag = extBag;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * Null when no list was set, as object fields default to null.
	 */
	public List<GoldAcountDto> getData() {
		return Data;
	}

	public void setData(List<GoldAcountDto> data) {
		Data = data;
	}

}
