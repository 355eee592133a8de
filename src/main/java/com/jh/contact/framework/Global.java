package com.jh.contact.framework;

import android.content.res.Resources;

/**
 * 全局参数
 */
public class Global {
	/** 屏幕密度 */
	public static float sDensity = Resources.getSystem().getDisplayMetrics().density;
}
