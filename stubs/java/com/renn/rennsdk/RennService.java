// Stand-in for the Renren SDK (com.renn.rennsdk), written for this project: sends a request by handing its values to the Renren app with an ACTION_SEND Intent, answering on the main thread.
package com.renn.rennsdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renn.rennsdk.exception.RennException;

public class RennService {
	private final RennClient client;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	RennService(RennClient client) {
		this.client = client;
	}

	public void sendAsynRequest(RennParam param, final RennExecutor.CallBack callback) throws RennException {
		if (param == null) {
			throw new RennException("no request parameters");
		}
		if (client.appId == null) {
			throw new RennException("RennClient.init was not called");
		}
		final Bundle sent = new Bundle(param.values);
		final String errorCode;
		final String errorMessage;
		if (!client.isLogin()) {
			errorCode = "NOT_LOGGED_IN";
			errorMessage = "log in to Renren first";
		} else if (!client.hasScope(param.requiredScope)) {
			errorCode = "INSUFFICIENT_SCOPE";
			errorMessage = "scope " + param.requiredScope + " was not requested";
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(RennClient.RENREN_PACKAGE);
			intent.setType("text/plain");
			intent.putExtras(sent);
			intent.putExtra("appId", client.appId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String failure = null;
			try {
				client.context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				failure = e.getMessage();
			}
			errorCode = failure == null ? null : "APP_NOT_AVAILABLE";
			errorMessage = failure;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (errorCode == null) {
					callback.onSuccess(new RennResponse(sent));
				} else {
					callback.onFailed(errorCode, errorMessage);
				}
			}
		});
	}
}
