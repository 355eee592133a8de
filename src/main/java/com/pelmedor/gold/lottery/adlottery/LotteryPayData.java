/*
 * Extends PayeeData with an app id and a lottery id, both set through setters after construction;
 * the constructor forwards every payment field unchanged to PayeeData.
 */
package com.pelmedor.gold.lottery.adlottery;

import com.jh.paymentcomponent.model.PayeeData;

public class LotteryPayData extends PayeeData{
	private String AppId;
	private String lotteryId;
	public LotteryPayData(String payEndsActivity, String payeeName, String payeeId,
			int payNumber, String payeeInfo, String payorInfoDefault, 
			String outTradeId, String notifyUrl) {
		super(payEndsActivity, payeeName, payeeId, payNumber, payeeInfo,
				payorInfoDefault, outTradeId, notifyUrl);
	}
	
	
	
	public String getAppId() {
		return AppId;
	}



	public void setAppId(String appId) {
		AppId = appId;
	}



	public String getLotteryId() {
		return lotteryId;
	}



	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}
	
	
	
}
