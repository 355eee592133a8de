/*
 * A response envelope whose Code is a String, unlike the int codes in the other envelopes here.
 * Data is a list of GoldTupleDTO rows.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class GoldTuple {
	private String Code;
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	private String Message;

	public String getExtBag() {
		return ExtBag;
	}

	public void setExtBag(String extBag) {
		ExtBag = extBag;
	}

	private String ExtBag;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public List<GoldTupleDTO> getData() {
		return Data;
	}

	public void setData(List<GoldTupleDTO> data) {
		Data = data;
	}

	private List<GoldTupleDTO> Data;

}
