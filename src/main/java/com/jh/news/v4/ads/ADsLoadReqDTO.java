/*
 * Ad request data that adds the number of ads to load.
 */
package com.jh.news.v4.ads;

import com.jh.advertisement.bean.AdvertiseRequestDTO;

public class ADsLoadReqDTO extends AdvertiseRequestDTO{
	
	/**
	 * the load ad nums
	 */
	private int ADNum;

	public int getADNum() {
		return ADNum;
	}

	public void setADNum(int aDNum) {
		ADNum = aDNum;
	}

}
