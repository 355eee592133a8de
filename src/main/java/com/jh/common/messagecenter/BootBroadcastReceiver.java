/*
 * Starts MessageReceiverService whenever this receiver gets a broadcast, without checking the
 * intent's action, and logs that it arrived.
 */
package com.jh.common.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收开机广播
 *
 */
public class BootBroadcastReceiver  extends BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent intent) {
		//开机广播，启动MessageReceiverService服务
		Intent i = new Intent(context,MessageReceiverService.class);
		context.startService(i);
		Log.i("JHMVPStart", "我已经收到开机的广播了");
	}
	
}
