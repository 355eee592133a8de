/*
 * A response envelope carrying only Code, ExtBag and Message, with no Data payload.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;

public class RotateTransApplyResDto implements Serializable{
	private static final long serialVersionUID = 1L;
	private int Code;
	private String ExtBag;
	private String Message;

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

}
