package com.jh.common.application;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的本地数据
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存、文件、数据库和SharedPreferences
	 */
	public static void cleanAllInternal(Context context) {
		File data = context.getFilesDir().getParentFile();
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getFilesDir());
		deleteChildren(new File(data, "databases"));
		deleteChildren(new File(data, "shared_prefs"));
	}

	private static void deleteChildren(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteChildren(child);
				child.delete();
			}
		}
	}
}
