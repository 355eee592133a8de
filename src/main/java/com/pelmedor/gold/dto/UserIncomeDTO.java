/*
 * Carries one user's income ranking entry: name, total income, rank and an int RankTrend, with a
 * fixed serialVersionUID of 1.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;

public class UserIncomeDTO implements Serializable{
	private static final long serialVersionUID = 1L;
	private String UserName;
	private long TotalIncome;
	private long Rank;
	private int RankTrend;
	
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public long getTotalIncome() {
		return TotalIncome;
	}
	public void setTotalIncome(long totalIncome) {
		TotalIncome = totalIncome;
	}

	
	public long getRank() {
		return Rank;
	}
	public void setRank(long rank) {
		Rank = rank;
	}
	
	public int getRankTrend() {
		return RankTrend;
	}
	public void setRankTrend(int rankTrend) {
		RankTrend = rankTrend;
	}
	/**
	 * Prints all four fields in declaration order, so an unset UserName shows as null and unset
	 * numbers as 0.
	 */
	@Override
	public String toString() {
		return "UserIncomeDTO [UserName=" + UserName + ", TotalIncome="
				+ TotalIncome + ", Rank=" + Rank + ", RankTrend=" + RankTrend
				+ "]";
	}
	
	
	
}
