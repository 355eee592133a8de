package com.jh.common.cache;

import android.content.Context;
import android.os.Environment;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.util.GUID;

import java.io.File;

/**
 * 文件缓存：按文件类型分目录保存，网络文件以其地址的MD5命名
 */
public class FileCache {

	public enum FileEnum {
		IMAGE, AUDIO, VIDEO, TEMP
	}

	private static FileCache instance;

	public FileCache() {
	}

	public static synchronized FileCache getInstance(Context context) {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	private File root(boolean external) {
		Context context = AppSystem.getInstance().getContext();
		File dir = null;
		if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		return dir != null ? dir : new File(context.getFilesDir(), "cache");
	}

	private static String dir(File root, String name) {
		File dir = new File(root, name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 某类文件的目录，以分隔符结尾
	 */
	public String getAbsoluteFile(FileEnum type) {
		return dir(root(true), type.name().toLowerCase());
	}

	/**
	 * 外部存储上某类文件的目录，以分隔符结尾
	 */
	public String getExternalFile(FileEnum type) {
		return dir(root(true), type.name().toLowerCase());
	}

	/**
	 * 网络文件在本地的缓存路径
	 */
	public String getLocalFileAbsoluteName(String url, FileEnum type) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		int dot = name.lastIndexOf('.');
		String suffix = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : "";
		return getAbsoluteFile(type) + Md5Util.getMD5Str(url) + suffix;
	}

	public File getFile(String url) {
		return new File(getLocalFileAbsoluteName(url, FileEnum.TEMP));
	}

	public String createTempFile(FileEnum type) {
		return getAbsoluteFile(type) + GUID.getGUID();
	}

	public String createOtherFile(String name) {
		return dir(root(true), "other") + name;
	}

	public File getExternalTmpFile(String name, long size) {
		return new File(getExternalFile(FileEnum.TEMP), name);
	}

	public boolean delete(String url) {
		return getFile(url).delete();
	}

	/**
	 * 删除所有缓存文件
	 */
	public void clear() {
		delete(root(true));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
