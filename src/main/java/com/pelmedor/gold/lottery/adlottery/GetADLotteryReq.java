/*
 * Request body for the advertisement lottery query, carrying the app id, the user id and whether
 * the user is anonymous.
 */
package com.pelmedor.gold.lottery.adlottery;

public class GetADLotteryReq {
	private String AppId;
	/**
	 * Set to true when no user is logged in.
	 */
	private boolean IsAnnon;
	private String UserId;
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public boolean isIsAnnon() {
		return IsAnnon;
	}
	public void setIsAnnon(boolean isAnnon) {
		IsAnnon = isAnnon;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
}
