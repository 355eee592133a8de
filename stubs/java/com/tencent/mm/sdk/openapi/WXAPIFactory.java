// Stand-in for the WeChat (com.tencent.mm) open SDK, written for this project: asks the PackageManager whether com.tencent.mm is installed and hands shares to it with an ACTION_SEND Intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.jh.stub.share.ShareApps;

public class WXAPIFactory {
	private WXAPIFactory() {
	}

	// app signatures cannot be checked here, so checkSignature is not used
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {
		private static final String WECHAT_PACKAGE = "com.tencent.mm";

		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return ShareApps.isInstalled(context, WECHAT_PACKAGE);
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof SendMessageToWX.Req) || !ShareApps.isInstalled(context, WECHAT_PACKAGE)) {
				return false;
			}
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WECHAT_PACKAGE);
			intent.setType("text/plain");
			intent.putExtra("appId", appId);
			intent.putExtra("transaction", send.transaction);
			intent.putExtra("scene", send.scene);
			WXMediaMessage message = send.message;
			if (message != null) {
				intent.putExtra("title", message.title);
				intent.putExtra("description", message.description);
				intent.putExtra("thumbData", message.thumbData);
				if (message.mediaObject instanceof WXWebpageObject) {
					intent.putExtra("url", ((WXWebpageObject) message.mediaObject).webpageUrl);
				}
			}
			return ShareApps.start(context, intent);
		}
	}
}
