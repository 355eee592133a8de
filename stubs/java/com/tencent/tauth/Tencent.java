// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), written for this project: asks the PackageManager whether com.tencent.mobileqq is installed and hands shares to it with an ACTION_SEND Intent, reporting on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jh.stub.share.ShareApps;

public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final int ERROR_NOT_INSTALLED = -1;
	private static final int ERROR_NO_SHARE_ACTIVITY = -2;

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	// may be called off the main thread; the work and the callbacks run on it
	public void shareToQQ(final Activity activity, final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!ShareApps.isInstalled(context, QQ_PACKAGE)) {
					if (listener != null) {
						listener.onError(new UiError(ERROR_NOT_INSTALLED, QQ_PACKAGE + " is not installed"));
					}
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(QQ_PACKAGE);
				intent.setType("text/plain");
				intent.putExtra("appId", appId);
				intent.putExtra("title", params.getString("title"));
				intent.putExtra("description", params.getString("summary"));
				intent.putExtra("url", params.getString("targetUrl"));
				intent.putExtra("site", params.getString("site"));
				intent.putExtra("appName", params.getString("appName"));
				intent.putExtra("imagePath", params.getString("imageLocalUrl"));
				Context starter = activity != null ? activity : context;
				if (!(starter instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					starter.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					if (listener != null) {
						listener.onError(new UiError(ERROR_NO_SHARE_ACTIVITY, e.getMessage()));
					}
					return;
				}
				if (listener != null) {
					listener.onComplete(params);
				}
			}
		});
	}
}
