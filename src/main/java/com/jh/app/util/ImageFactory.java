package com.jh.app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.jh.net.JHFileNotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、压缩工具
 */
public class ImageFactory {

	/**
	 * 解码后的图片及其采样率
	 */
	public static class BitmapInfo {
		private Bitmap bitmap;
		private int inSampleSize;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public int getInSampleSize() {
			return inSampleSize;
		}

		public void setInSampleSize(int inSampleSize) {
			this.inSampleSize = inSampleSize;
		}
	}

	/**
	 * 原尺寸解码
	 */
	public static Bitmap getImageBitmap(String path, Context context) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按不小于height×width的最大采样率解码
	 */
	public static BitmapInfo getFileBitmapInfo(String path, int height, int width, Context context) {
		if (path == null || !new File(path).exists()) {
			throw new JHFileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outHeight / (sample * 2) >= height && options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		BitmapInfo info = new BitmapInfo();
		info.setInSampleSize(sample);
		info.setBitmap(BitmapFactory.decodeFile(path, options));
		if (info.getBitmap() == null) {
			return null;
		}
		return info;
	}

	public static Bitmap getFileBitmap(String path, int height, int width, Context context) {
		BitmapInfo info = getFileBitmapInfo(path, height, width, context);
		return info == null ? null : info.getBitmap();
	}

	public static Bitmap getFileBitmapNoException(String path, int height, int width, Context context) {
		try {
			return getFileBitmap(path, height, width, context);
		} catch (JHFileNotFoundException e) {
			return null;
		}
	}

	/**
	 * 压缩图片到缓存目录，返回压缩后的文件路径
	 */
	public static String compressPicPath(int height, int width, String path, Context context) {
		Bitmap bitmap = getFileBitmap(path, height, width, context);
		if (bitmap == null) {
			throw new JHFileNotFoundException(path);
		}
		File file = new File(context.getCacheDir(), "compress_" + new File(path).getName());
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			throw new JHFileNotFoundException(e.getMessage());
		}
		return file.getAbsolutePath();
	}

	/**
	 * content://的图片地址转为文件路径
	 */
	public static String GetImagePath(String uri, Context context) {
		Cursor cursor = context.getContentResolver().query(Uri.parse(uri),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
