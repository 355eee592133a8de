/*
 * Serializable bean for one account, passed between activities in Intent extras. checked set to 1
 * marks the selected row. m_Item2 holds a bank label that the screens split at 尾号, and accounts
 * stay in the selection list only when m_Item4 is 0 or 3.
 */
package com.pelmedor.gold.cash;

import java.io.Serializable;

/**
 * 银行账户属性Bean
 */
public class AccountDTO implements Serializable {
	
	/**是否选中 1选中*/
	private int checked;
	
	/**账号*/
	private String m_Item1;
	
	/**开户银行 */
	private String m_Item2;
	
	private int m_Item3;
	
	//0状态正常  1删除
	private int m_Item4;

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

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

	public int getM_Item3() {
		return m_Item3;
	}

	public void setM_Item3(int m_Item3) {
		this.m_Item3 = m_Item3;
	}

	public int getM_Item4() {
		return m_Item4;
	}

	public void setM_Item4(int m_Item4) {
		this.m_Item4 = m_Item4;
	}

	
}
