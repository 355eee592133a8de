/*
 * Plain holder for a result with an integer Code, an int array Data, a list of DynamicDTO in
 * ExtBag and a Message, each with a getter and setter and no other logic.
 */
package com.pelmedor.gold.db.model;

import com.pelmedor.gold.dto.DynamicDTO;

import java.util.List;

public class AnonymousBalance {
	private int Code;
	private int[] Data;
	private List<DynamicDTO> ExtBag;
	private String Message;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public List<DynamicDTO> getExtBag() {
		return ExtBag;
	}

	public void setExtBag(List<DynamicDTO> extBag) {
		ExtBag = extBag;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public int[] getData() {
		return Data;
	}

	public void setData(int[] data) {
		Data = data;
	}
}
