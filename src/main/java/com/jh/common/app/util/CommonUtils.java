package com.jh.common.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jh.persistence.file.FileUtil;

/**
 * 主题、尺寸、图片等通用方法
 */
public class CommonUtils {

	private static final String PREFERENCES = "theme";
	private static final String THEME_INDEX = "themeIndex";
	private static int themeIndex = -1;

	/**
	 * 当前主题：1红 2绿 3蓝 4黑，未设置时为0
	 */
	public static int getThemeIndex(Context context) {
		if (themeIndex < 0) {
			themeIndex = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(THEME_INDEX, 0);
		}
		return themeIndex;
	}

	/**
	 * 保存主题，下次启动时生效
	 */
	public static void saveThemeIndex(Context context, int index) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(THEME_INDEX, index).commit();
	}

	/**
	 * 设置本次运行的主题
	 */
	public static void setThemeIndex(int index) {
		themeIndex = index;
	}

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getFileSize(Long size) {
		return FileUtil.getFileSize(size);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
