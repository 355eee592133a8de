/*
 * A response envelope of Code, ExtBag and Message whose Data is a GoldItem pair of longs. It does
 * not implement Serializable.
 */
package com.pelmedor.gold.dto;

public class GoldNumberResDTO {
	/**
	 * @return the data
	 */
	public GoldItem getData() {
		return Data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(GoldItem data) {
		Data = data;
	}
	private int Code;
	private String ExtBag;
	private String Message;
	/**
	 * Null until set, so callers must check it before reading the pair.
	 */
	private GoldItem Data;

	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		this.Code = code;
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
		this.Message = message;
	}

}
