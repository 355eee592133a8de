package com.jh.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框窗口属性
 */
public class DialogUitls {

	private static DialogUitls instance = new DialogUitls();

	public static DialogUitls getInstance() {
		return instance;
	}

	/**
	 * 对话框贴在屏幕底部，与屏幕同宽
	 */
	public void setDialogAttr(Context context, Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(params);
	}
}
