package com.pelmedor.gold.dto;

import java.io.Serializable;

/**
 * 动态信息键值对（TotalGold、TotalUser、TodayIncome、Dynamic等）
 */
public class DynamicDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Key;
	private Object Value;

	public String getKey() {
		return Key;
	}

	public Object getValue() {
		return Value;
	}
}
