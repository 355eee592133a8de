/*
 * Posts a status-bar notification that opens the given activity class when tapped, cancels itself
 * on tap, and vibrates briefly. Its id is the current time cut down to an int, so separate calls
 * normally add separate notifications instead of replacing one.
 */
package com.jh.news.com.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotifcationUtil
{
	public static void sendNotifcation(Context con, int iconId, String showMessage, String platform, Class cls)
	{
		NotificationManager manager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建通知
		Notification notification = new Notification(iconId, showMessage, System.currentTimeMillis());
		// 点击后跳转到指定的界面
		Intent i = new Intent(con, cls);
		// Request code 0 with FLAG_UPDATE_CURRENT makes calls for the same class reuse one
		// PendingIntent.
		PendingIntent pedningIntent = PendingIntent.getActivity(con, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(con, platform, showMessage, pedningIntent);
		// 点击后自动取消通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置相应的电话震动
		notification.vibrate = new long[] { 0, 100, 200 };
		// 得到ID号
		int status = (int) System.currentTimeMillis();
		// 提交通知到NotificationManager中
		manager.notify(status, notification);
	}
}
