package com.jh.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	private static final String TAG = "JH";

	private final String module;

	private LogUtil(String module) {
		this.module = module;
	}

	public static LogUtil newInstance(Context context) {
		return new LogUtil(null);
	}

	/**
	 * @param module 模块名，作为日志标签的前缀
	 */
	public static LogUtil newInstance(Context context, String module) {
		return new LogUtil(module);
	}

	public static void println(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public void error(String tag, String message) {
		Log.e(tag(tag), String.valueOf(message));
	}

	public void info(String tag, String message) {
		Log.i(tag(tag), String.valueOf(message));
	}

	public void warn(String tag, String message) {
		Log.w(tag(tag), String.valueOf(message));
	}

	private String tag(String tag) {
		return module == null ? tag : module + "." + tag;
	}
}
