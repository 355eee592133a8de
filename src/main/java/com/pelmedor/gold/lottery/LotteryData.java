/*
 * Holds one lottery activity. GetLotteryActivityInfoTask compares m_Item3 with finished download
 * URLs, and joins m_Item1 to the user id as the key that suppresses a repeat dialog. It also adds
 * m_Item6 to NewEarnGoldMethodMessageManager's list.
 */
package com.pelmedor.gold.lottery;

import java.io.Serializable;
import java.util.Date;

public class LotteryData implements Serializable{

	private static final long serialVersionUID = -4321521867709049066L;
	private String m_Item1;  //活动Id
	private Date m_Item2;  //活动结束时间 
	private String m_Item3;  //活动图片
	private String m_Item4; //抽奖接口
	private int		m_Item5; //游戏接口是否禁用 1禁用 0启用
	private String	m_Item6;//抽奖码 用于区分是单独抽奖 还是hey抽奖
	private String 	m_Item7;//抽奖说明
	
	public String getM_Item1() {
		return m_Item1;
	}
	public void setM_Item1(String m_Item1) {
		this.m_Item1 = m_Item1;
	}
	public Date getM_Item2() {
		return m_Item2;
	}
	public void setM_Item2(Date m_Item2) {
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
	public int getM_Item5() {
		return m_Item5;
	}
	public void setM_Item5(int m_Item5) {
		this.m_Item5 = m_Item5;
	}
	public String getM_Item6() {
		return m_Item6;
	}
	public void setM_Item6(String m_Item6) {
		this.m_Item6 = m_Item6;
	}
	public String getM_Item7() {
		return m_Item7;
	}
	public void setM_Item7(String m_Item7) {
		this.m_Item7 = m_Item7;
	}

	/**
	 * The only constructor, taking all seven values in field order; because it is declared, Java
	 * supplies no no-argument constructor.
	 */
	public LotteryData(String m_Item1, Date m_Item2, String m_Item3,
                       String m_Item4, int m_Item5, String m_Item6, String m_Item7) {
		super();
		this.m_Item1 = m_Item1;
		this.m_Item2 = m_Item2;
		this.m_Item3 = m_Item3;
		this.m_Item4 = m_Item4;
		this.m_Item5 = m_Item5;
		this.m_Item6 = m_Item6;
		this.m_Item7 = m_Item7;
	}
	
	
	
}
