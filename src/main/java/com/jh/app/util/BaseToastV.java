package com.jh.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例提示：可在任意线程调用，新提示替换正在显示的提示
 */
public class BaseToastV {

	private static BaseToastV instance;

	private Context context;
	private Toast toast;

	public static synchronized BaseToastV getInstance(Context context) {
		if (instance == null) {
			instance = new BaseToastV();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void showToastShort(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public void showToastLong(String text) {
		show(text, Toast.LENGTH_LONG);
	}

	private void show(final String text, final int duration) {
		MainHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(context, text, duration);
				toast.show();
			}
		});
	}
}
