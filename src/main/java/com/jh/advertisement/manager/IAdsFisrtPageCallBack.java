/*
 * First-page listener that receives the first ad and the local path of its image, or an error
 * text.
 */
package com.jh.advertisement.manager;

import com.jh.advertisement.bean.AdvertiseResponseDTO;

public interface IAdsFisrtPageCallBack {
	public void loadAdsSuccess(AdvertiseResponseDTO advertisebean,String saveLocation);
	public void loadAdsFailed(String errorMessage);
}
