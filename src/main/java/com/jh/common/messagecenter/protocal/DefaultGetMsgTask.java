/*
 * Polls for messages on a repeating alarm: every three seconds the system sends a broadcast, and
 * the registered receiver hands SocketApi's getMsgTask to a one-thread executor through
 * executeTaskIfNotExist. The startAlarm flag pairs startGet with stopGet, so stopGet does nothing
 * before a start and a second startGet does nothing while the alarm runs.
 */
package com.jh.common.messagecenter.protocal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jh.app.util.ConcurrenceExcutor;

public class DefaultGetMsgTask implements GetMsgTask {
	private Context context;

	public DefaultGetMsgTask(Context context) {
		this.context = context;
	}
	
	/**
	 * True while the alarm is scheduled; set in startAlarmMsg and cleared in stopAlarmMsg.
	 */
	private boolean startAlarm = false;
	private ConcurrenceExcutor executor = new ConcurrenceExcutor(1);

	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			executor.executeTaskIfNotExist(SocketApi.getInstance(
					DefaultGetMsgTask.this.context).getMsgTask);
		}

	};
	@Override
	public void startGet() {
		if (!startAlarm) {
			IntentFilter filter = new IntentFilter("receiver.action.msg");
			context.registerReceiver(mMsgReceiver, filter);
			startAlarmMsg();
		}
	}
	
	@Override
	public void stopGet() {
		if (startAlarm) {
			stopAlarmMsg();
			context.unregisterReceiver(mMsgReceiver);
		}
	}

	private void startAlarmMsg() {
		if (!startAlarm) {
			synchronized (SocketApi.class) {
				if (!startAlarm) {
					AlarmManager am = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent("receiver.action.msg");
					// Setting the package keeps the broadcast within this app.
					intent.setPackage(context.getPackageName());
					PendingIntent sender = PendingIntent.getBroadcast(context,
							0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

					// The first fire is immediate, then every 3 * 1000 ms = 3 seconds, waking the
					// device if asleep.
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis(),
							3 * 1000L, sender);
				}
				startAlarm = true;
			}
		}

	}

	private void stopAlarmMsg() {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The intent must match the scheduled one in action and package so the PendingIntent
		// identifies the same alarm for cancel.
		Intent intent = new Intent("receiver.action.msg");
		intent.setPackage(context.getPackageName());
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
		startAlarm = false;
	}
}
