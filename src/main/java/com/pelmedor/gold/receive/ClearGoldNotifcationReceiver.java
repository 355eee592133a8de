/*
 * Listens for a broadcast and, when its integer extra "login_content" equals 2, cancels the gold
 * notification through GoldMessageHandler, printing and swallowing any exception.
 */
package com.pelmedor.gold.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jh.util.LogUtil;
import com.pelmedor.gold.message.GoldMessageHandler;

/**
 * 收到登录状态广播后清除金币通知
 */
public class ClearGoldNotifcationReceiver extends BroadcastReceiver {
	public static String userid;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.println("ClearGoldNotifcationReceiver>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// A missing extra defaults to 0, so only an explicit value of 2 triggers the cancel.
		int result = intent.getIntExtra("login_content", 0);
		if (result == 2) {
			try {
				GoldMessageHandler.getHandler().cancelNotification();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
	}

}
