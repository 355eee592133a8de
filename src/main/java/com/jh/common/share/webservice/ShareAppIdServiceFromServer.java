/*
 * Fills the SHARE_APPID_PREFERENCE store through ShareAppIdController, either from a server reply
 * or from the bundled asset shareAppId.xml. The server path writes only the QQ, Sina Weibo and
 * WeChat entries, and it stores "" for any of them that come back empty. The local path reads
 * seven entries on a new thread and writes only the non-empty ones, so earlier values stay for the
 * rest. Both paths use the ShareAppIdData keys, so readers call getShareAppId with those same
 * keys.
 */
package com.jh.common.share.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.dto.AppKey;
import com.jh.common.minterface.IGetAppId;
import com.jh.common.server.FetchFromServer;
import com.jh.common.share.Control.ShareAppIdController;
import com.jh.common.share.common.ShareAppIdData;

public class ShareAppIdServiceFromServer {

	
	/**
	 * The result comes back later through the IGetAppId callback, so nothing is stored when this
	 * method returns.
	 */
	public static void getShareAppId(final Context context) {
		FetchFromServer getAppKey = FetchFromServer.getInstance();
		getAppKey.getAppId(context, new IGetAppId() {
			@Override
			public void getAppId(AppKey ak) {
				// A null AppKey leaves every stored id as it was.
				if (ak != null) {
					if(!TextUtils.isEmpty(ak.getQQAppKey())){
						ShareAppIdController.setShareAppId(context, ShareAppIdData.QQAPPID, ak.getQQAppKey());
					}else{
						// An empty server value overwrites any earlier id with "", which
						// getShareAppId also returns for a key that was never set.
						ShareAppIdController.setShareAppId(context, ShareAppIdData.QQAPPID, "");
					}
					if(!TextUtils.isEmpty(ak.getSinaWeiboAppKey())){
						ShareAppIdController.setShareAppId(context, ShareAppIdData.SINAWBAPPID, ak.getSinaWeiboAppKey());
					}else{
						ShareAppIdController.setShareAppId(context, ShareAppIdData.SINAWBAPPID, "");
					}
					if(!TextUtils.isEmpty(ak.getWeiXinAppKey())){
						ShareAppIdController.setShareAppId(context, ShareAppIdData.WXAPPID, ak.getWeiXinAppKey());
					}else{
						ShareAppIdController.setShareAppId(context, ShareAppIdData.WXAPPID, "");
					}
				}				
			}
		});
	}

	/** 获取本地shareAppId */
	public static void getShareAppIdFromLocal(final Context context) {
		// The asset reads and preference commits run on a new thread, so this method returns
		// before anything is stored and gives no signal when it is done.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String qqAppId = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "qqAppId");
				// The asset tag is "sinawbAppKey", but the value is stored under
				// ShareAppIdData.SINAWBAPPID.
				String sinawbAppKey = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "sinawbAppKey");
				String wxAppId = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "wxAppId");
				String yxAppId = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "yxAppId");
				String rrAppId = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "rrAppId");
				String rrApiKey = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "rrApiKey");
				String rrSecretKey = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "rrSecretKey");
				// Empty or missing asset entries are skipped, so a value stored earlier, for
				// example by the server path, is kept.
				if (!TextUtils.isEmpty(qqAppId)) {
					ShareAppIdController.setShareAppId(context, ShareAppIdData.QQAPPID, qqAppId);
				}
				if (!TextUtils.isEmpty(sinawbAppKey)) {
					ShareAppIdController.setShareAppId(context, ShareAppIdData.SINAWBAPPID, sinawbAppKey);
				}
				if (!TextUtils.isEmpty(wxAppId)) {
					ShareAppIdController.setShareAppId(context, ShareAppIdData.WXAPPID, wxAppId);
				}
				if (!TextUtils.isEmpty(yxAppId)) {
					ShareAppIdController.setShareAppId(context, ShareAppIdData.YXAPPID, yxAppId);
				}
				if (!TextUtils.isEmpty(rrAppId)) {
					ShareAppIdController.setShareAppId(context, ShareAppIdData.RRAPPID, rrAppId);
				}
				if (!TextUtils.isEmpty(rrApiKey)) {
					ShareAppIdController.setShareAppId(context, ShareAppIdData.RRAPIKEY,rrApiKey);
				}
				if (!TextUtils.isEmpty(rrSecretKey)) {
					ShareAppIdController.setShareAppId(context, ShareAppIdData.RRSECRETKEY,rrSecretKey);
				}
			}
		}).start();
	}
}
