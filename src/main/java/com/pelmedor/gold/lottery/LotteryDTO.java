/*
 * Response envelope for the lottery request: String Code, ExtBag and Message plus one LotteryData.
 * GetLotteryActivityInfoTask treats a null Data as no activity and skips both image loading and
 * the dialog.
 */
package com.pelmedor.gold.lottery;

import java.io.Serializable;

public class LotteryDTO implements Serializable{

	private static final long serialVersionUID = 8070678289048052537L;
	private String Code;
	private String ExtBag;
	private String Message;
	private LotteryData Data;
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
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
	public LotteryData getData() {
		return Data;
	}
	public void setData(LotteryData data) {
		Data = data;
	}
	
}
