package com.jh.news.start.preferences;

import android.content.Context;

/**
 * 启动状态标记（4：刚进入，5：栏目界面已显示）
 */
public class LoadingHelper {

	private static final String NAME = "loadinghelper";
	private static final String STATE = "state";

	public static int getUserPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(STATE, 0);
	}

	public static void setUserPreferences(Context context, int state) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(STATE, state).commit();
	}
}
