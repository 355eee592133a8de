/*
 * A single bill record holding a time, a description, an int gold amount and an other-side label,
 * with plain accessors.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;
import java.util.Date;

public class GoldAcountChildDto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * getDate and setDate are aliases that read and write the same Time field as getTime and
	 * setTime.
	 */
	public Date getDate() {
		return Time;
	}

	public void setDate(Date date) {
		Time = date;
	}
	private Date Time;
	private String Description;
	private int Gold;
	private String OtherSide;

	public Date getTime() {
		return Time;
	}

	public void setTime(Date time) {
		Time = time;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getGold() {
		return Gold;
	}

	public void setGold(int gold) {
		Gold = gold;
	}

	public String getOtherSide() {
		return OtherSide;
	}

	public void setOtherSide(String otherSide) {
		OtherSide = otherSide;
	}

}
