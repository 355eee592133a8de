// Stand-in for the Sina Weibo share SDK 2.x, written for this project: asks the PackageManager whether com.sina.weibo is installed and hands shares to it with an ACTION_SEND Intent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.jh.stub.share.ShareApps;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareApi(context, appKey);
	}

	private static class ShareApi implements IWeiboShareAPI {
		private static final String WEIBO_PACKAGE = "com.sina.weibo";
		private static final int SUPPORTED_API = 10351;

		private final Context context;
		private final String appKey;
		private IWeiboDownloadListener downloadListener;

		ShareApi(Context context, String appKey) {
			this.context = context;
			this.appKey = appKey;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return ShareApps.isInstalled(context, WEIBO_PACKAGE);
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return isWeiboAppInstalled();
		}

		@Override
		public int getWeiboAppSupportAPI() {
			return isWeiboAppInstalled() ? SUPPORTED_API : -1;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			downloadListener = listener;
		}

		@Override
		public boolean checkEnvironment(boolean offerDownload) {
			if (isWeiboAppInstalled()) {
				return true;
			}
			// no download can be offered here, so it counts as not taken
			if (offerDownload && downloadListener != null) {
				downloadListener.onCancel();
			}
			return false;
		}

		@Override
		public boolean registerApp() {
			return appKey != null && appKey.length() > 0;
		}

		@Override
		public boolean sendRequest(BaseRequest request) {
			if (request == null || !isWeiboAppInstalled()) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WEIBO_PACKAGE);
			intent.setType("text/plain");
			intent.putExtra("appKey", appKey);
			intent.putExtra("transaction", request.transaction);
			if (request instanceof SendMultiMessageToWeiboRequest) {
				WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
				if (message != null && message.textObject != null) {
					intent.putExtra("text", message.textObject.text);
				}
				if (message != null && message.imageObject != null) {
					intent.putExtra("imageData", message.imageObject.imageData);
				}
			} else if (request instanceof SendMessageToWeiboRequest) {
				WeiboMessage message = ((SendMessageToWeiboRequest) request).message;
				if (message != null && message.mediaObject != null) {
					intent.putExtra("text", message.mediaObject.text);
				}
			} else {
				return false;
			}
			return ShareApps.start(context, intent);
		}
	}
}
