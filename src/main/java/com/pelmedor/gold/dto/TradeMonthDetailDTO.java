/*
 * Groups a list of TradeDetailDTO records under three values: the String m_Item1 and the longs
 * m_Item2 and m_Item3. It is the element type of TradeMonthDTO's Data list.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class TradeMonthDetailDTO {

	/**
	 * Null until setChildTrades is called, and the getter hands back the stored list itself.
	 */
	private List<TradeDetailDTO> childTrades;
	
	private String m_Item1;
	private long m_Item2;
	private long m_Item3;
	
	public List<TradeDetailDTO> getChildTrades() {
        return childTrades;
    }

    public void setChildTrades(List<TradeDetailDTO> childTrades) {
        this.childTrades = childTrades;
    }

    public String getM_Item1() {
		return m_Item1;
	}

	public void setM_Item1(String item1) {
		m_Item1 = item1;
	}

	public long getM_Item2() {
		return m_Item2;
	}

	public void setM_Item2(long item2) {
		m_Item2 = item2;
	}

	public long getM_Item3() {
		return m_Item3;
	}

	public void setM_Item3(long item3) {
		m_Item3 = item3;
	}
}
