/*
 * Content-page listener that receives the ad list with the caller's position (-1 if none), or an
 * error text.
 */
package com.jh.advertisement.manager;

import com.jh.advertisement.bean.AdvertiseResponseDTO;

import java.util.List;

public interface IAdsContentPageCallBack {
	public void loadAdsSuccess(List<AdvertiseResponseDTO> list,int index);
	public void loadAdsFailed(String errorMessage);
}
