/*
 * Submit listener: loadAdsSuccess gets only the ad id of a type 1 browse, and loadAdsSuccessOO
 * gets the full first entry of any success.
 */
package com.jh.advertisement.manager;

import com.jh.advertisement.bean.AdsSubmitRequestDTO;

public interface IAdsSubmitCallBack {
	public void loadAdsSuccess(String ADId);
	public void loadAdsSuccessOO(AdsSubmitRequestDTO dto);
	public void loadAdsFailed(String errorMessage);
}
