/*
 * Holds one eagerly created shared instance that keeps a single first-page listener and forwards
 * to it the result of a type 0 ad load. AdvertiseLoadManager calls it with either the cached image
 * path or the path after the image download, and notifications are dropped while no listener is
 * set.
 */
package com.jh.advertisement.manager;

import com.jh.advertisement.bean.AdvertiseResponseDTO;

public class AdsFisrtPageCallBackManager {
	private static AdsFisrtPageCallBackManager instance = new AdsFisrtPageCallBackManager();
	
	private IAdsFisrtPageCallBack firstPageCallBack;
	
	public void setCurrentActivity(IAdsFisrtPageCallBack callback) {
		this.firstPageCallBack = callback;
	}

	private AdsFisrtPageCallBackManager() {
	}

	public static AdsFisrtPageCallBackManager getInstance() {
		return instance;
	}
	
	public void notifyFirstPageLoadSuccess(AdvertiseResponseDTO advertisebean,String saveLocation) {
		if (firstPageCallBack != null) {
			firstPageCallBack.loadAdsSuccess(advertisebean,saveLocation);
		}
	}
	
	public void notifyFirstPageLoadFaild(String errorMessage) {
		if (firstPageCallBack != null) {
			firstPageCallBack.loadAdsFailed(errorMessage);
		}
	}

}
