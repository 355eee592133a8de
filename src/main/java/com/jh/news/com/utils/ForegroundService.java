package com.jh.news.com.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.jh.news.R;

/**
 * 首页退到后台时以前台服务运行，保持应用进程接收推送；回到首页时停止
 */
public class ForegroundService extends Service {

	private static final int NOTIFY_ID = 0x1001;
	private static final String CHANNEL = "foreground";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_MIN));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.icon).setContentTitle(getString(R.string.app_name));
		startForeground(NOTIFY_ID, builder.build());
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}
}
