/*
 * Response envelope from the lottery lookup. GetLotteryWithAdDataTask reads only Data, while Code,
 * ExtBag and Message are kept as parsed.
 */
package com.pelmedor.gold.lottery.adlottery;

public class GoldLotteryRspDTO {

	private int Code;
	private GoldLotteryDTO Data;
	private Object ExtBag;
	private String Message;
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public Object getExtBag() {
		return ExtBag;
	}
	public void setExtBag(Object extBag) {
		ExtBag = extBag;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public GoldLotteryDTO getData() {
		return Data;
	}
	public void setData(GoldLotteryDTO data) {
		Data = data;
	}
	
}
