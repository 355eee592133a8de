package com.jh.common.bean;

public class UserInterestInfoDTO {
	private String InterestId; //用户兴趣Id
	private String InterestName; //用户兴趣名称
	private boolean IsCheck; //用户兴趣是否选中

	public String getInterestId() {
		return InterestId;
	}

	public void setInterestId(String interestId) {
		InterestId = interestId;
	}

	public String getInterestName() {
		return InterestName;
	}

	public void setInterestName(String interestName) {
		InterestName = interestName;
	}

	public boolean isIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(boolean isCheck) {
		IsCheck = isCheck;
	}

}
