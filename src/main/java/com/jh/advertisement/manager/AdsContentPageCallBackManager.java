/*
 * Holds one eagerly created shared instance that keeps a single content-page listener and forwards
 * to it the results of type 2 ad loads run by AdvertiseLoadManager. Setting a new listener
 * replaces the previous one, and notifications are dropped while none is set.
 */
package com.jh.advertisement.manager;

import com.jh.advertisement.bean.AdvertiseResponseDTO;

import java.util.List;

public class AdsContentPageCallBackManager {
	private static AdsContentPageCallBackManager instance = new AdsContentPageCallBackManager();
	public IAdsContentPageCallBack getContentPageCallBack() {
		return contentPageCallBack;
	}

	private IAdsContentPageCallBack contentPageCallBack;
	
	/**
	 * Despite its name, this stores the listener; passing null stops further notifications.
	 */
	public void setCurrentActivity(IAdsContentPageCallBack callback) {
		this.contentPageCallBack = callback;
	}

	private AdsContentPageCallBackManager() {
	}

	public static AdsContentPageCallBackManager getInstance() {
		return instance;
	}
	
	public void notifyContentPageLoadSuccess(List<AdvertiseResponseDTO> list,int index) {
		if (contentPageCallBack != null) {
			contentPageCallBack.loadAdsSuccess(list,index);
		}
	}
	
	public void notifyContentPageLoadFaild(String errorMessage) {
		if (contentPageCallBack != null) {
			contentPageCallBack.loadAdsFailed(errorMessage);
		}
	}

}
