/*
 * Holds one gold trade record (description, gold amount, counterpart, resulting balance, time and
 * a code) behind plain getters and setters. Records are carried in TradeResDTO's Data list and
 * TradeMonthDetailDTO's childTrades list.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 交易详情dto
 * 
 * 
 */
public class TradeDetailDTO implements Serializable {
	/**
	 * The fixed value means adding or changing members does not by itself make earlier serialized
	 * records unreadable.
	 */
	private static final long serialVersionUID = -2703065957541976470L;
	private String Description;// 描述
	private long Gold;// 金币数
	private String OtherSide;// 对方信息
	private long Balance;// 账户余额
	private Date Time;// 交易时间
	private String Code;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public long getGold() {
		return Gold;
	}

	public void setGold(long gold) {
		this.Gold = gold;
	}

	public String getOtherSide() {
		return OtherSide;
	}

	public void setOtherSide(String otherSide) {
		this.OtherSide = otherSide;
	}

	public Date getTime() {
		return Time;
	}

	public void setTime(Date time) {
		this.Time = time;
	}

	public long getBalance() {
		return Balance;
	}

	public void setBalance(long balance) {
		this.Balance = balance;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		this.Code = code;
	}

	/**
	 * Static accessor for the constant above, so it belongs to no single record.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
