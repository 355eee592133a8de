/*
 * Adds two static helpers to the shared common utilities: one posts a status-bar notification that
 * opens the main gold activity, the other reports whether any network is connected.
 */
package com.pelmedor.gold.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.R;

public class Common extends CommonUtils {
	/**
	 * 设置通知信息;
	 * 
	 * @param gcode
	 * @param message
	 */
	public static void sendNotifcation(String gcode, String message) {
		Context ctx = AppSystem.getInstance().getContext();
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.icon, message, System.currentTimeMillis());
		Intent i = new Intent(ctx, GoldMainActivity.class);
		i.putExtra("imessage", true);

		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
		// overwrite its extras.
		PendingIntent pedningIntent = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(ctx, "家乡新闻", message, pedningIntent);
		n.flags = Notification.FLAG_AUTO_CANCEL;
		// Vibration pattern: wait 0 ms, vibrate 100 ms, then pause 200 ms.
		long[] vs = { 0, 100, 200 };
		n.vibrate = vs;
		// The id is the current time in milliseconds truncated to int, so calls in different
		// milliseconds post separate notifications instead of replacing one another.
		nm.notify((int) System.currentTimeMillis(), n);

	}
	
	/**
	 * 判断网络连接状态
	 * 
	 * @param context
	 * @return true 有网络，false 没有网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns true as soon as any network reports CONNECTED; a null manager or null
				// network list falls through to false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
