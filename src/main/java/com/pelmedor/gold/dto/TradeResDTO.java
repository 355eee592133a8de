/*
 * Response envelope for a flat trade listing: an integer Code, a Message and a Data list of
 * TradeDetailDTO. Unlike TradeMonthDTO, where ExtBag is a String, ExtBag here is a list of
 * TradeCountDTO.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;
import java.util.List;

public class TradeResDTO implements Serializable{
	
	private int Code;
	private List<TradeCountDTO> ExtBag;
	private String Message;
	private List<TradeDetailDTO> Data;
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public List<TradeCountDTO> getExtBag() {
		return ExtBag;
	}
	public void setExtBag(List<TradeCountDTO> extBag) {
		ExtBag = extBag;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public List<TradeDetailDTO> getData() {
		return Data;
	}
	public void setData(List<TradeDetailDTO> data) {
		Data = data;
	}

	

}
