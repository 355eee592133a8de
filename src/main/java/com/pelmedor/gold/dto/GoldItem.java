/*
 * A bare pair of long values with accessors. Unlike most DTOs here, it is not Serializable.
 */
package com.pelmedor.gold.dto;

public class GoldItem {
	private long m_Item1;
	private long m_Item2;

	public long getM_Item1() {
		return m_Item1;
	}

	public void setM_Item1(long m_Item1) {
		this.m_Item1 = m_Item1;
	}

	public long getM_Item2() {
		return m_Item2;
	}

	public void setM_Item2(long m_Item2) {
		this.m_Item2 = m_Item2;
	}

}
