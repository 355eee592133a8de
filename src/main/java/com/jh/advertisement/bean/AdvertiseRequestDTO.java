package com.jh.advertisement.bean;

/**
 * 获取广告(GetBiddingAD)的请求
 */
public class AdvertiseRequestDTO {

	// 应用Id
	private String AppId;
	// 用户Id
	private String UserId;
	// 是否匿名访问/
	private boolean IsAnon;
	// 产品类型
	private int ProductType;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public boolean isIsAnon() {
		return IsAnon;
	}

	public void setIsAnon(boolean isAnon) {
		IsAnon = isAnon;
	}

	public int getProductType() {
		return ProductType;
	}

	public void setProductType(int productType) {
		ProductType = productType;
	}

}
