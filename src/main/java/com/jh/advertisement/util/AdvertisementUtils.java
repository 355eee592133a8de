package com.jh.advertisement.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告工具：屏幕尺寸、广告视图是否在屏幕内、广告图片缓存、按天记录的日期
 */
public class AdvertisementUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static boolean isViewInScreen(View view) {
		return isViewInScreen(view, 0);
	}

	/**
	 * 视图是否有一部分显示在屏幕内
	 * 
	 * @param bottomInset 屏幕底部被遮挡的高度(如底部菜单)
	 */
	public static boolean isViewInScreen(View view, int bottomInset) {
		if (view == null || !view.isShown()) {
			return false;
		}
		Rect rect = new Rect();
		if (!view.getGlobalVisibleRect(rect)) {
			return false;
		}
		return rect.top < getScreenHeight(view.getContext()) - bottomInset;
	}

	/**
	 * 广告图片是否已下载到本地
	 * 
	 * @param localPath 图片在本地的路径
	 */
	public static boolean hasImageCache(String localPath) {
		File imagefile = new File(localPath);
		return imagefile.exists() && imagefile.length() > 0;
	}

	/**
	 * 日期按天的字符串
	 */
	public static String dateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
