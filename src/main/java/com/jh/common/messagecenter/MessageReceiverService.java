/*
 * Background service that restores the app id and user id saved by SocketApi, switches the socket
 * to that user and resumes receiving. If either value is empty it stops itself at once.
 * START_STICKY asks the system to recreate the service after it is killed, and destruction
 * announces itself with a broadcast.
 */
package com.jh.common.messagecenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.jh.common.messagecenter.protocal.SocketApi;

/**
 * 类名： MessageReceiverService<br/>
 * <p/>
 * 功能描述：后台接收消息的服务<br/>
 */
public class MessageReceiverService extends Service {

	@Override
	public void onCreate() {//用于初如化一些数据
		super.onCreate();
		Log.i("JHMVPStart", "启动服务了哟");
		String appId = SocketApi.getInstance(getApplicationContext())
				.getAppIdFromSF();
		String userId = SocketApi.getInstance(getApplicationContext())
				.getUserIdFromSF();
		// Both values must be non-empty, because changeUser needs a complete identity before
		// receiving can start.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId)) {
			Log.i("JHMVPStart", "有相应的数据");
			SocketApi.getInstance(getApplicationContext()).changeUser(appId,
					userId);
			SocketApi.getInstance(getApplicationContext()).startReceive();
		} else {
			Log.i("JHMVPStart", "没有数据启动失败");
			stopSelf();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("JHMVPStart", "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("JHMVPStart", "onBind");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("JHMVPStart", "onStartCommand");
		// Any start request is only logged; the setup work lives in onCreate, which runs once per
		// service instance.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		//服务销毁时发出广播
		Intent intent = new Intent();
		// Receivers registered for this action learn that the service has gone and can react, for
		// example by starting it again.
		intent.setAction("com.jh.mvp.com.201407151620");
		getApplicationContext().sendBroadcast(intent);
		Log.i("JHMVPStart", "服务被杀死了吗");
		super.onDestroy();
	}

}
