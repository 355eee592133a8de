package com.jh.paymentcomponent.web.ali;

/**
 * 商家店主：金币支付的收款人
 */
public class StoreOwnerInfo {

	private String Name;

	private String OwnerId;

	public String getName() {
		return Name;
	}

	public String getOwnerId() {
		return OwnerId;
	}
}
