/*
 * Holds one advertisement lottery entry parsed from the GetCatechismAd response. GetADLotteryTask
 * uses BizId as the lottery id and ADId in the answer page address.
 */
package com.pelmedor.gold.lottery.adlottery;

import java.io.Serializable;

public class ADLotteryDTO implements Serializable{
	/**
	 * Overwritten by GetADLotteryTask with the answer page address before the entry is passed on.
	 */
	private String AnswerUrl;
	public String getAnswerUrl() {
		return AnswerUrl;
	}

	public void setAnswerUrl(String answerUrl) {
		AnswerUrl = answerUrl;
	}

	public String getADId() {
		return ADId;
	}

	public void setADId(String aDId) {
		ADId = aDId;
	}

	public String getBizId() {
		return BizId;
	}

	public void setBizId(String bizId) {
		BizId = bizId;
	}

	public String getCatechismId() {
		return CatechismId;
	}

	public void setCatechismId(String catechismId) {
		CatechismId = catechismId;
	}

	private String ADId;
	private String BizId;
	private String CatechismId;
}
