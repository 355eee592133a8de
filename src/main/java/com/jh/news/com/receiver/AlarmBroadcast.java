/*
 * On each received broadcast, clears every notification and posts a reminder that opens
 * HomePaperActivity, but only while no default news id is set.
 */
package com.jh.news.com.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.NotifcationUtil;
import com.jh.news.v4.HomePaperActivity;

public class AlarmBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		// 说明没有设置主页，则推送消息
		if(!NewsApplication.existDefaultNewsId()) {
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
	        //清空通知栏上的所有通知
	        manager.cancelAll();
			String platForm = context.getString(R.string.app_name);
			// The message joins the first string resource, the app name and the second string
			// resource with no separators. The app name is also passed as the next argument after
			// the message.
			String showMessage = context.getString(R.string.nin_have_a_week_not_gohome)+platForm+context.getString(R.string.have_a_look);;
			NotifcationUtil.sendNotifcation(context, R.drawable.icon,
					showMessage, platForm, HomePaperActivity.class);
		}
	
	}
}
