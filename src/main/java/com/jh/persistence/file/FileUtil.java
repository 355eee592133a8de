package com.jh.persistence.file;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import com.jh.net.JHHttpClient;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 在SD卡的图片目录中新建一个以时间命名的jpg文件
	 */
	public static File createSdcardImageFile() throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return createSdcardFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
	}

	/**
	 * 新建文件，目录不存在时一并建立
	 */
	public static File createSdcardFile(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 字节数显示为B、KB、MB或GB
	 */
	public static String getFileSize(long size) {
		DecimalFormat format = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 读取文件内容，失败时返回null
	 */
	public static String file2String(File file) {
		try {
			return new String(JHHttpClient.readStream(new FileInputStream(file)), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean string2File(String content, File file) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
