/*
 * Holds one eagerly created shared instance that keeps a single submit listener and relays the
 * outcome of AdvertiseLoadManager.sumbitAdvertise to it. A later setCurrentActivity call replaces
 * the earlier listener, and each notify method does nothing while the listener is null.
 */
package com.jh.advertisement.manager;

import com.jh.advertisement.bean.AdsSubmitRequestDTO;

public class AdsSubmitResultCallBackManager {

	private static AdsSubmitResultCallBackManager instance = new AdsSubmitResultCallBackManager();

	private IAdsSubmitCallBack submitCallBack;

	public void setCurrentActivity(IAdsSubmitCallBack callBack) {
		this.submitCallBack = callBack;
	}

	private AdsSubmitResultCallBackManager() {
	}

	public static AdsSubmitResultCallBackManager getInstance() {
		return instance;
	}

	/**
	 * Reached from sumbitAdvertise only when the first submitted entry succeeded and has product
	 * type 1 with activate type 0.
	 */
	public void notifyAdsSubmitSuccess(String ADId) {
		if (submitCallBack != null) {
			submitCallBack.loadAdsSuccess(ADId);
		}
	}
	public void notifyAdsSubmitSuccessOO(AdsSubmitRequestDTO dto) {
		if (submitCallBack != null) {
			submitCallBack.loadAdsSuccessOO(dto);
		}
	}

	public void notifyAdsSubmitFaild(String errorMessage) {
		if (submitCallBack != null) {
			submitCallBack.loadAdsFailed(errorMessage);
		}
	}

}
