package com.jh.common.cache;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储器状态
 */
public class JHExternalStorage {

	/**
	 * 外部存储器已满
	 */
	public static class ExternalStorageFullException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * 外部存储器不可用
	 */
	public static class ExternalInvalidException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	public static boolean canWrite() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部存储器的可用空间是否不足size字节
	 */
	public static boolean isFull(long size) {
		if (!canWrite()) {
			return true;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() < size;
	}
}
