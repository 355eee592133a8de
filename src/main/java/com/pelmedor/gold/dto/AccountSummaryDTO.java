/*
 * A serializable holder for four long account figures: balance, income rank, total income and
 * frozen count, each with a plain getter and setter.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;

public class AccountSummaryDTO implements Serializable {
	/**
	 * Fixed at 1, so stored instances deserialize only while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private long Balance;
	private long IncomeRank;
	private long TotalIncome;
	private long FreezedCount;

	public long getBalance() {
		return Balance;
	}

	public void setBalance(long balance) {
		Balance = balance;
	}

	public long getIncomeRank() {
		return IncomeRank;
	}

	public void setIncomeRank(long incomeRank) {
		IncomeRank = incomeRank;
	}

	public long getTotalIncome() {
		return TotalIncome;
	}

	public void setTotalIncome(long totalIncome) {
		TotalIncome = totalIncome;
	}

	public long getFreezedCount() {
		return FreezedCount;
	}

	public void setFreezedCount(long freezedCount) {
		FreezedCount = freezedCount;
	}
	
	
	
}
