/*
 * Serializable lottery details returned by the lottery lookup and handed to the callback and to
 * LotteryDialogNew.
 */
package com.pelmedor.gold.lottery.adlottery;

import java.io.Serializable;

/**
 * 金币彩票信息
 */
public class GoldLotteryDTO implements Serializable{
	/**
	 * Lottery id, joined with the user id to check whether this lottery was already shown.
	 */
	private String m_Item1;
	public String getM_Item1() {
		return m_Item1;
	}
	public void setM_Item1(String m_Item1) {
		this.m_Item1 = m_Item1;
	}
	public String getM_Item2() {
		return m_Item2;
	}
	public void setM_Item2(String m_Item2) {
		this.m_Item2 = m_Item2;
	}
	public String getM_Item3() {
		return m_Item3;
	}
	public void setM_Item3(String m_Item3) {
		this.m_Item3 = m_Item3;
	}
	public String getM_Item4() {
		return m_Item4;
	}
	public void setM_Item4(String m_Item4) {
		this.m_Item4 = m_Item4;
	}
	public String getM_Item5() {
		return m_Item5;
	}
	public void setM_Item5(String m_Item5) {
		this.m_Item5 = m_Item5;
	}
	private String m_Item2;           //"彩票名称"
	private String m_Item3;         //"图片信息"
	private String m_Item4;          //"彩票应用编码"
	/**
	 * Replaced with the answer page address by GetLotteryWithAdDataTask.
	 */
	private String m_Item5;
}
