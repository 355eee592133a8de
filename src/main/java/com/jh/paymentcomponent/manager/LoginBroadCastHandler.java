package com.jh.paymentcomponent.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.jh.paymentcomponent.web.WebSpUtil;

/**
 * 监听登录状态广播：用户退出后，清除其未完成的订单支付状态
 */
public class LoginBroadCastHandler {

	private static LoginBroadCastHandler instance;

	private Context context;

	private boolean registed;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 2：用户退出
			if (intent.getIntExtra("login_content", 0) == 2) {
				WebSpUtil.getInstance().clearOrderStatus();
			}
		}
	};

	private LoginBroadCastHandler(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LoginBroadCastHandler getInstance(Context context) {
		if (instance == null) {
			instance = new LoginBroadCastHandler(context);
		}
		return instance;
	}

	public synchronized void registLoginBroadCast() {
		if (!registed) {
			registed = true;
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
					new IntentFilter("com.jh.login.broadcast"));
		}
	}
}
