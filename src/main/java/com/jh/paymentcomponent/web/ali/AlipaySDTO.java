package com.jh.paymentcomponent.web.ali;

/**
 * 商家的支付宝信息：合作商户ID、收款支付宝账号、商户私钥(PKCS8，Base64)
 */
public class AlipaySDTO {

	private String AliPayPartnerId;

	private String AliPaySeller;

	private String AliPayPrivateKey;

	public String getAliPayPartnerId() {
		return AliPayPartnerId;
	}

	public String getAliPaySeller() {
		return AliPaySeller;
	}

	public String getAliPayPrivateKey() {
		return AliPayPrivateKey;
	}
}
