/*
 * Wraps the about-screen calls to backend services: update check, feedback submission and
 * share-content lookup. Each call gets a JHHttpClient from ContextDTO, falling back to a new
 * JHHttpClient when ContextDTO reports it is not initialised. It then sets timeouts, posts the
 * request object serialised with GsonUtil, and returns or parses the reply text.
 */
package com.jh.common.about.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.ApprovalAddress;
import com.jh.common.bean.AppFeedbackDTO;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedBackDTOSend;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

public class AboutService{
	
	/**
	 * 获取更新信息
	 */
	public UpdateReponse getVersion(UpdateReq reqInfo) {
		String serviceUrl = ApprovalAddress.getInstance().getUpdateUrl();
		JHHttpClient client = null;
		try {
			client = ContextDTO.getNoValidateClient();
		} catch (ContextDTO.UnInitiateException e) {
			client = new JHHttpClient();
		}
		// The update check uses short limits: 5 seconds to connect, 10 seconds to read, one retry.
		client.setConnectTimeout(5 * 1000);
		client.setReadTimeout(10 * 1000);
		client.setRetryTimes(1);
		String result = client.request(serviceUrl, GsonUtil.format(reqInfo));
		UpdateReponse reponse = GsonUtil.parseMessage(result,
				UpdateReponse.class);
		return reponse;
	}
	
	/**
	 * 设置用户反馈
	 */
	public String setUserFeed(String description) {
		
		// Fills the feedback record from the current user and app; the user name also goes in as
		// the phone value, email and IM are sent empty, and the OS release string goes in the
		// phone-model field.
		AppFeedbackDTO appFeedbackDTO = new AppFeedbackDTO();
		appFeedbackDTO.setUserId(ContextDTO.getUserId());
		appFeedbackDTO.setUserName(ContextDTO.getUserName());
		appFeedbackDTO.setDescription(description);
		appFeedbackDTO.setPhone(ContextDTO.getUserName());
		appFeedbackDTO.setEmail("");
		appFeedbackDTO.setIM("");
		appFeedbackDTO.setAppId(AppSystem.getInstance().getAppId());
		appFeedbackDTO.setAppPackageId(AppSystem.getInstance().getAppPackageId());
		appFeedbackDTO.setPhoneModel(Build.VERSION.RELEASE);
		appFeedbackDTO.setPhoneOS("android");
		appFeedbackDTO.setProcessState("0");
		// If the package lookup fails, the client version stays unset and the feedback is still
		// sent.
		try {
			Context context = AppSystem.getInstance().getContext();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0);
			appFeedbackDTO.setClientVersion(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The server reply from sendFeedBack is discarded; this method always returns null.
		sendFeedBack(appFeedbackDTO);
		return null;
	}
	/**
	 * 获取分享内容
	 */
	public String getShareContent(String url,ShareReq reqInfo){
	
		// The share request goes to the address from ApprovalAddress with reqInfo as its body.
		return getAppShareContent(reqInfo);
	}
	/**
	 * 发送反馈请求
	 */
	private String sendFeedBack(AppFeedbackDTO appFeedbackDTO) {
		// The feedback record is wrapped in a FeedBackDTOSend, and that wrapper is what gets
		// serialised and posted.
		String serviceUrl = AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.App.SV.AppFeedbackSV.svc/SubmitAppFeekback";
		FeedBackDTOSend feedBackDTO = new FeedBackDTOSend();
		feedBackDTO.setFeedback(appFeedbackDTO);
		JHHttpClient client = null;
		try {
			client = ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			client = new JHHttpClient();
		}
		// Longer limits than the update check: 30 seconds to connect, 90 seconds to read, with no
		// retry count set here.
		client.setConnectTimeout(30 * 1000);
		client.setReadTimeout(90 * 1000);
		String result = client.request(serviceUrl,
				GsonUtil.format(feedBackDTO));
		
		return result;
	}
	/**
	 * 获取配置的分享内容
	 */
	private String getAppShareContent(ShareReq reqInfo){
		String serviceUrl = ApprovalAddress.getInstance().getGetShareUrl();
		
		JHHttpClient client = null;
		try {
			client = ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e) {
			client = new JHHttpClient();
			e.printStackTrace();
		}
		
		client.setConnectTimeout(30 * 1000);
		client.setReadTimeout(90 * 1000);
		
		String str=null;
		
		// Any exception from logging, serialising or the request is printed and the method returns
		// null.
		try {
			LogUtil.println("serviceUrl:"+ serviceUrl);
			LogUtil.println("reqInfo:"+ GsonUtil.format(reqInfo));
			
			str=client.request(serviceUrl, GsonUtil.format(reqInfo));
			LogUtil.println("result:"+ str);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return str;
		
	}

}
