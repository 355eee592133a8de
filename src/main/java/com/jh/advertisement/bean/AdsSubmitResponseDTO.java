/*
 * Holds the reply to an ad submit: a list of Boolean success flags in IsSucess and an integer
 * GoldNum.
 */
package com.jh.advertisement.bean;

import java.util.List;

public class AdsSubmitResponseDTO {

	/**
	 * Stays null until setIsSuccess is called.
	 */
	private List<Boolean> IsSucess;
	private int GoldNum;

	public List<Boolean> getIsSucess() {
		return IsSucess;
	}

	public void setIsSuccess(List<Boolean> isSucess) {
		IsSucess = isSucess;
	}

	public int getGoldNum() {
		return GoldNum;
	}

	public void setGoldNum(int goldNum) {
		GoldNum = goldNum;
	}
}
