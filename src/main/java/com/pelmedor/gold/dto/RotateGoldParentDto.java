package com.pelmedor.gold.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Response with an int Code, ExtBag, Message and a list of RotateGoldDto as Data. The fields are
 * declared after their accessors.
 */
public class RotateGoldParentDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Code;
	/**
	 * @return the code
	 */
	public int getCode() {
		return Code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		Code = code;
	}

	/**
	 * @return the extBag
	 */
	public String getExtBag() {
		return ExtBag;
	}

	/**
	 * @param extBag the extBag to set
	 */
	public void setExtBag(String extBag) {
		ExtBag = extBag;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return Message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * @return the data
	 */
	public List<RotateGoldDto> getData() {
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<RotateGoldDto> data) {
		Data = data;
	}

	private String ExtBag;
	private String Message;
	private List<RotateGoldDto> Data;

}
