/*
 * Turns ad browse and click events into submission entries and passes them to
 * AdvertiseLoadManager.sumbitAdvertise, with activate type 0 for a browse and 1 for a click. A
 * browse is submitted immediately. A click first opens CustomHtmlUrlActivity and stores a Handler
 * in the shared handler field, and a message to that handler triggers the click submission. Each
 * entry carries a device id made from the hardware device id and MAC address, the app id, the user
 * id, the product type, the anonymous flag and an optional author id.
 */
package com.jh.advertisement.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.advertisement.bean.AdsSubmitRequestDTO;
import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.ILoginService;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseOperateManager {

	private static AdvertiseOperateManager advertiseManager = new AdvertiseOperateManager();
	/**
	 * Set by each clickAdvertise call, and handling any message submits the click for the ad of
	 * the latest call. The field stays null until the first click.
	 */
	public Handler handler;

	private AdvertiseOperateManager() {
	}

	public static AdvertiseOperateManager getInstance() {
		return advertiseManager;
	}

	public void browseAdvertise(Context context, AdvertiseResponseDTO advertiseBean, int productType) {
		if (advertiseBean != null) {
			checkAndSumbitAds(context, advertiseBean, productType, null, 0);// 0代表浏览
		}
	}

	public void browseAdvertise(Context context, List<AdvertiseResponseDTO> advertiselist, int productType) {
		if (advertiselist != null && advertiselist.size() > 0) {
			checkAndSumbitAds(context, advertiselist, productType, null, 0);// 0代表浏览
		}
	}

	public void clickAdvertise(Context context, AdvertiseResponseDTO advertiseBean, int productType) {
		if (advertiseBean != null) {

			// Created without a Looper argument, so it binds to the calling thread's looper.
			// clickAdvertise must therefore run on a thread that has one.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					checkAndSumbitAds(context, advertiseBean, productType, null, 1);
				}
			};
			// The page opens right away, but the click is not submitted until something sends a
			// message to handler.
			CustomHtmlUrlActivity.startHtmlActivityOnClickAd(context, advertiseBean, productType, null);
		}
	}

	public void browseAdvertise(Context context, AdvertiseResponseDTO advertiseBean, int productType, String authorId) {
		if (advertiseBean != null) {
			checkAndSumbitAds(context, advertiseBean, productType, authorId, 0);// 0代表浏览
		}
	}

	public void browseAdvertise(Context context, List<AdvertiseResponseDTO> advertiselist, int productType, String authorId) {
		if (advertiselist != null && advertiselist.size() > 0) {
			checkAndSumbitAds(context, advertiselist, productType, authorId, 0);// 0代表浏览
		}
	}

	public void clickAdvertise(Context context, AdvertiseResponseDTO advertiseBean, int productType, String authorId) {
		if (advertiseBean != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					checkAndSumbitAds(context, advertiseBean, productType, authorId, 1);
				}
			};

			CustomHtmlUrlActivity.startHtmlActivityOnClickAd(context, advertiseBean, productType, authorId);
		}

	}

	/**
	 * On this single-ad path, unlike the list overload, ads with a null user id, a null ad id or
	 * empty content are not skipped.
	 */
	private void checkAndSumbitAds(Context context, AdvertiseResponseDTO advertiseBean, int productType, String authorId, int activateType) {
		AdsSubmitRequestDTO adsSubmitBean = new AdsSubmitRequestDTO(getAdDeviceId(context), advertiseBean.getADId(), AppSystem.getInstance()
				.getAppId(), productType, ContextDTO.getUserId(), !ILoginService.getIntance().isUserLogin(), authorId, activateType);
		List<AdsSubmitRequestDTO> adsSubmitInfos = new ArrayList<AdsSubmitRequestDTO>();
		adsSubmitInfos.add(adsSubmitBean);
		AdvertiseLoadManager.sumbitAdvertise(context, adsSubmitInfos);
	}

	private String getAdDeviceId(Context context) {
		HardwareInfo hardwareinfo = new HardwareInfo(context);
		// The parts are joined as deviceId_mac, and Java concatenation turns a null part into the
		// text "null".
		return (hardwareinfo.getDeviceId() + "_" + hardwareinfo.getMacAddress());
	}

	/**
	 * Submits an ad only if a user id exists, its ADId is non-null and its content is non-empty.
	 * For example, three ads where one has empty content yield two entries sent in one request.
	 */
	private void checkAndSumbitAds(Context context, List<AdvertiseResponseDTO> advertiselist, int productType, String authorId, int activateType) {
		if (advertiselist != null && advertiselist.size() != 0) {
			List<AdsSubmitRequestDTO> adsSubmitInfos = new ArrayList<AdsSubmitRequestDTO>();
			for (int i = 0; i < advertiselist.size(); i++) {
				if (ContextDTO.getUserId() != null && advertiselist.get(i).getADId() != null
						&& !TextUtils.isEmpty(advertiselist.get(i).getContent())) {
					AdsSubmitRequestDTO adsSubmitBean = new AdsSubmitRequestDTO(getAdDeviceId(context), advertiselist.get(i).getADId(),
							AppSystem.getInstance().getAppId(), productType, ContextDTO.getUserId(), !ILoginService.getIntance().isUserLogin(),
							authorId, activateType); // activateType为0时代表浏览，为1时代表点击，
					adsSubmitInfos.add(adsSubmitBean);
				}
			}

			// If every ad is filtered out, no request is made.
			if (adsSubmitInfos.size() > 0) {
				AdvertiseLoadManager.sumbitAdvertise(context, adsSubmitInfos);
			}
		}

	}

}
