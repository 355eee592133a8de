package com.pelmedor.gold.dto;

import java.io.Serializable;

/**
 * 交易明细的统计项
 */
public class TradeCountDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
