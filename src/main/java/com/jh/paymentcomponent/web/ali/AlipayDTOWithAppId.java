package com.jh.paymentcomponent.web.ali;

/**
 * 页面发起支付宝支付时传来的商品信息及商家appId
 */
public class AlipayDTOWithAppId extends AlipayDTO {

	private static final long serialVersionUID = 1L;

	// 商家appId
	private String AppId;

	// 商品名称
	private String subject;

	// 商品详情
	private String body;

	// 金额(元)
	private String price;

	public String getAppId() {
		return AppId;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getPrice() {
		return price;
	}
}
