package com.pelmedor.gold.dto;

import java.io.Serializable;

public class BalanceAndRate implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * There is no no-arg constructor, so both values must be supplied when creating one.
	 */
	public BalanceAndRate(long balance, double rate) {
		super();
		this.m_Item1 = balance;
		this.m_Item2 = rate;
	}
	private long m_Item1;
	private double m_Item2;

	/**
	 * getBalance and getM_Item1 share m_Item1, and getRate and getM_Item2 share m_Item2. Either
	 * pair reads and writes the same value.
	 */
	public long getBalance() {
		return m_Item1;
	}

	public void setBalance(long balance) {
		this.m_Item1 = balance;
	}

	public double getRate() {
		return m_Item2;
	}

	public void setRate(double rate) {
		this.m_Item2 = rate;
	}
	/**
	 * @return the m_Item1
	 */
	public long getM_Item1() {
		return m_Item1;
	}
	/**
	 * @param m_Item1 the m_Item1 to set
	 */
	public void setM_Item1(long m_Item1) {
		this.m_Item1 = m_Item1;
	}
	/**
	 * @return the m_Item2
	 */
	public double getM_Item2() {
		return m_Item2;
	}
	/**
	 * @param m_Item2 the m_Item2 to set
	 */
	public void setM_Item2(double m_Item2) {
		this.m_Item2 = m_Item2;
	}



}
