/*
 * Adds an integer ad count, ADNum, to the fields inherited from AdvertiseRequestDTO.
 */
package com.jh.advertisement.bean;

public class AdvertiseRequestDTONew extends AdvertiseRequestDTO {

	private int ADNum;

	public int getADNum() {
		return ADNum;
	}

	public void setADNum(int aDNum) {
		ADNum = aDNum;
	}

}
