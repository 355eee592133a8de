package com.jh.paymentcomponent.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 支付流程界面栈：付款结束时关闭之前打开的支付界面
 */
public class ActivityManager {

	private static ActivityManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		activityStack.remove(activity);
		activityStack.push(activity);
	}

	/**
	 * 关闭除当前(最后打开的)界面外的所有支付界面
	 */
	public synchronized void popAllActivityExceptOne() {
		if (activityStack.isEmpty()) {
			return;
		}
		Activity current = activityStack.pop();
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.push(current);
	}
}
