package com.jh.paymentcomponent.web.ali;

import java.io.Serializable;

/**
 * 支付宝支付的订单
 */
public class AlipayDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	// 商城订单号
	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}
