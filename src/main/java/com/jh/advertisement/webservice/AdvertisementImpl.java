/*
 * Fetches loading advertisements and submits advertisement data by posting a serialized request to
 * fixed server URLs through the web client from ContextDTO. Each method either delegates or
 * follows one pattern: set connect and read timeouts, send, treat a null or "[]" reply as no data,
 * otherwise parse the reply. Any exception is printed and swallowed, so on failure callers get
 * null.
 */
package com.jh.advertisement.webservice;

import com.jh.advertisement.bean.AdsSubmitRequest;
import com.jh.advertisement.bean.AdsSubmitResponseDTO;
import com.jh.advertisement.bean.AdvertiseRequest;
import com.jh.advertisement.bean.AdvertiseRequestNew;
import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.common.HttpUtil;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.util.List;

public class AdvertisementImpl implements IAdvertiseService {
	//获取广告信息
	@Override
	public List<AdvertiseResponseDTO> getLoadingAdvertisement(AdvertiseRequest req) {
		List<AdvertiseResponseDTO> advertisementInfos = null;
		try {
			JHHttpClient jHttp = ContextDTO.getWebClient();
			jHttp.setConnectTimeout(30000);
			jHttp.setReadTimeout(90000);
			String repEntity = jHttp.request(HttpUtil.ADVERTISEMENT_SERVER_URL, GsonUtil.format(req));
			// A null reply and the literal "[]" both return null rather than an empty list, so
			// callers must null-check before iterating.
			if (repEntity == null) {
				LogUtil.println("获取广告信息为null");
				return advertisementInfos;
			}else if(repEntity!=null && repEntity.equals("[]")){
				LogUtil.println("获取广告信息为[]");
				return advertisementInfos;
			}
			advertisementInfos = GsonUtil.parseList(repEntity, AdvertiseResponseDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertisementInfos;
	}

	@Override
	public AdsSubmitResponseDTO submitAdvertisement(AdsSubmitRequest req) {
		AdsSubmitResponseDTO adsSubmitResponseDTO = null;
		try {
			JHHttpClient jHttp = ContextDTO.getWebClient();
			jHttp.setConnectTimeout(30000);
			jHttp.setReadTimeout(90000);
			String repEntity = jHttp.request(HttpUtil.ADVERTISEMENT_SUBMIT_URL, GsonUtil.format(req));
			if (repEntity == null) {
				LogUtil.println("获取广告信息为null");
				return adsSubmitResponseDTO;
			}else if(repEntity!=null && repEntity.equals("[]")){
				LogUtil.println("获取广告信息为[]");
				return adsSubmitResponseDTO;
			}
			// The reply is parsed as a single object with parseMessage, unlike the list parsing in
			// the loading methods.
			adsSubmitResponseDTO = GsonUtil.parseMessage(repEntity, AdsSubmitResponseDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adsSubmitResponseDTO;
	}

	@Override
	public List<AdvertiseResponseDTO> getLoadingAdvertisement(AdvertiseRequestNew req) {
		// Serializes the new-style request with GsonUtil.format and reuses the String overload, so
		// both share the same URL, timeouts and null handling.
		String  reqStr  = GsonUtil.format(req);
		return getLoadingAdvertisement(reqStr);
	}
	
	//获取广告信息
	public List<AdvertiseResponseDTO> getLoadingAdvertisement(String  req) {
		// Public but absent from IAdvertiseService, so it is reachable only through this class
		// type; req is sent as-is, with no further serialization.
		List<AdvertiseResponseDTO> advertisementInfos = null;
		try {
			JHHttpClient jHttp = ContextDTO.getWebClient();
			jHttp.setConnectTimeout(30000);
			jHttp.setReadTimeout(90000);
			String repEntity = jHttp.request(HttpUtil.ADVERTISEMENT_SERVER_URL, req);
			if (repEntity == null) {
				LogUtil.println("获取广告信息为null");
				return advertisementInfos;
			}else if(repEntity!=null && repEntity.equals("[]")){
				LogUtil.println("获取广告信息为[]");
				return advertisementInfos;
			}
			advertisementInfos = GsonUtil.parseList(repEntity, AdvertiseResponseDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertisementInfos;
	
	}
}
