/*
 * A response envelope of Code, ExtBag and Message whose Data carries a single BalanceAndRate pair,
 * the balance and its rate.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;

public class BalanceAndRateDataDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int Code;
	private String ExtBag;
	private String Message;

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
		Message = message;
	}

	public BalanceAndRate getData() {
		return Data;
	}

	public void setData(BalanceAndRate data) {
		this.Data = data;
	}

	/**
	 * Declared after its accessors, which Java allows. It is null until set.
	 */
	private BalanceAndRate Data;


}
