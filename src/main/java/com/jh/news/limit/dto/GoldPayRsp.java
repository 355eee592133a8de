package com.jh.news.limit.dto;

/**
 * 金币支付结果，Code 取值见 GoldPayStatus
 */
public class GoldPayRsp {
	private int Code;

	public int getCode() {
		return Code;
	}
}
