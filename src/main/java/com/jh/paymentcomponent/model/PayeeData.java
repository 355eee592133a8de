package com.jh.paymentcomponent.model;

import java.io.Serializable;

/**
 * 收款信息：付款结束后返回的界面、收款人、金币数、交易号、通知地址
 */
public class PayeeData implements Serializable {

	private static final long serialVersionUID = 1L;

	// 付款结束后打开的界面类名
	private String payEndsActivity;

	private String payeeName;

	private String payeeId;

	// 付款金币数
	private int payNumber;

	private String payeeInfo;

	private String payorInfoDefault;

	// 商户交易号
	private String outTradeId;

	private String notifyUrl;

	public PayeeData(String payEndsActivity, String payeeName, String payeeId, int payNumber, String payeeInfo,
			String payorInfoDefault, String outTradeId, String notifyUrl) {
		this.payEndsActivity = payEndsActivity;
		this.payeeName = payeeName;
		this.payeeId = payeeId;
		this.payNumber = payNumber;
		this.payeeInfo = payeeInfo;
		this.payorInfoDefault = payorInfoDefault;
		this.outTradeId = outTradeId;
		this.notifyUrl = notifyUrl;
	}

	public String getPayEndsActivity() {
		return payEndsActivity;
	}

	public void setPayEndsActivity(String payEndsActivity) {
		this.payEndsActivity = payEndsActivity;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	public String getPayeeId() {
		return payeeId;
	}

	public void setPayeeId(String payeeId) {
		this.payeeId = payeeId;
	}

	public int getPayNumber() {
		return payNumber;
	}

	public String getPayeeInfo() {
		return payeeInfo;
	}

	public String getPayorInfoDefault() {
		return payorInfoDefault;
	}

	public void setPayorInfoDefault(String payorInfoDefault) {
		this.payorInfoDefault = payorInfoDefault;
	}

	public String getOutTradeId() {
		return outTradeId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
