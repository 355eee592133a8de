package com.jh.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕属性
 */
public class CellphonePropertiesUtils {

	/**
	 * 屏幕像素尺寸
	 */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;
	}

	public static int dp2Px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Screen getScreenPix(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.widthPixels = metrics.widthPixels;
		screen.heightPixels = metrics.heightPixels;
		return screen;
	}
}
