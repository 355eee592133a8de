package com.pelmedor.gold.dto;

import java.io.Serializable;

/**
 * Holds two int items plus a String id. The id field is declared after its accessors.
 */
public class RotateGoldDto implements Serializable{
	private static final long serialVersionUID = 1L;
	private int m_Item1;
	private int m_Item2;
	/**
	 * @return the m_Item1
	 */
	public int getM_Item1() {
		return m_Item1;
	}
	/**
	 * @param m_Item1 the m_Item1 to set
	 */
	public void setM_Item1(int m_Item1) {
		this.m_Item1 = m_Item1;
	}
	/**
	 * @return the m_Item2
	 */
	public int getM_Item2() {
		return m_Item2;
	}
	/**
	 * @param m_Item2 the m_Item2 to set
	 */
	public void setM_Item2(int m_Item2) {
		this.m_Item2 = m_Item2;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	private String id;
	

}
