/*
 * One time-period group of the gold bill. It pairs a Timespan label and int income and outgo
 * totals with the list of GoldAcountChildDto records for that period. The extra expanded flag
 * records whether the group is shown opened.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;
import java.util.List;

public class GoldAcountDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 时间
	 */
	private String Timespan;
	/**
	 * 收入
	 */
	private int Income;
	/**
	 * 支出
	 */
	private int Outgo;
	/**
	 * 账单明细的list
	 */
	private List<GoldAcountChildDto> Records;
	
	/**
	 * 是否已展开
	 */
	private boolean expanded;
	
	
	public String getTimespan() {
		return Timespan;
	}

	public void setTimespan(String timespan) {
		Timespan = timespan;
	}

	public int getIncome() {
		return Income;
	}

	public void setIncome(int income) {
		Income = income;
	}

	public int getOutgo() {
		return Outgo;
	}

	public void setOutgo(int outgo) {
		Outgo = outgo;
	}

	public List<GoldAcountChildDto> getRecords() {
		return Records;
	}

	public void setRecords(List<GoldAcountChildDto> records) {
		Records = records;
	}

	/**
	 * expanded starts false for each new instance. It is not transient, so it is serialized along
	 * with the data fields.
	 */
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
