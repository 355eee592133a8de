package com.jh.paymentcomponent.model;

import java.io.Serializable;

/**
 * 金币付款请求(PayByPayeeId)，password为MD5后的支付密码
 */
public class PaymentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;

	private int gold;

	private String outTradeId;

	private String password;

	private String payeeComment;

	private String payeeId;

	private String payorComment;

	private String notifyUrl;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public void setOutTradeId(String outTradeId) {
		this.outTradeId = outTradeId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPayeeComment(String payeeComment) {
		this.payeeComment = payeeComment;
	}

	public void setPayeeId(String payeeId) {
		this.payeeId = payeeId;
	}

	public void setPayorComment(String payorComment) {
		this.payorComment = payorComment;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
