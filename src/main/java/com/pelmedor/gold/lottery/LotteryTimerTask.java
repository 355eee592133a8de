/*
 * Counts down once per second on a java.util.Timer thread and posts each remaining value to a
 * Handler as a SWITCHIAMGE message, with the value in arg1. setHandler must be called before
 * resumeTimer, otherwise no ticks are sent.
 */
package com.pelmedor.gold.lottery;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class LotteryTimerTask {

	private int delay = 1000;
	public static final int SWITCHIAMGE = 10087;
	
	private Timer scheduledTimer;
	
	private Handler handler;
	private int time;
	public LotteryTimerTask(int time){
		this.time = time;
	}
	
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * The first tick comes after one delay. With time 3 it sends 2, 1 and 0 one second apart, then
	 * keeps running but sends nothing more.
	 */
	private class ScrollTask extends TimerTask {
		private int currentItem;

		public ScrollTask() {
			setCurrentItem(time);
		}

		public void setCurrentItem(int item) {
			currentItem = item;
		}

		@Override
		public void run() {
			synchronized (ScrollTask.this) {
				currentItem--;
				if (handler != null && currentItem >= 0) {
					Message msg = handler.obtainMessage();
					msg.what = SWITCHIAMGE;
					msg.arg1 = currentItem;
					handler.sendMessage(msg);
				}
			}
		}
	}
	/*************************启动定时动态变换消息内容***************************/
	public synchronized void resumeTimer() {
		if (scheduledTimer != null) {
			scheduledTimer.cancel();
			scheduledTimer.purge();
		}
		// A cancelled Timer cannot schedule again, so each resume creates a new one with a new
		// task starting from time.
		scheduledTimer = new Timer();
			scheduledTimer.schedule(new ScrollTask(), delay, delay);
	}

	public synchronized void cancelTimer(){
		if (scheduledTimer != null) {
			scheduledTimer.cancel();
			scheduledTimer.purge();
		}
	}
	
}
