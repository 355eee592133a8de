// Stand-in for the WeChat (com.tencent.mm) open SDK, written for this project: asks the PackageManager whether com.tencent.mm is installed and hands shares to it with an ACTION_SEND Intent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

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

		private boolean isInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return isInstalled();
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof SendMessageToWX.Req) || !isInstalled()) {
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
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
			return true;
		}
	}
}
