package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.jh.common.app.util.CommonUtils;

import java.io.IOException;

/**
 * 图片的旋转角度、缩放和圆角
 */
public class ImageProcessor {

	/**
	 * 照片EXIF中记录的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		return zoomImage(bitmap, newWidth, newHeight, 0);
	}

	/**
	 * 等比缩放到newWidth×newHeight之内并旋转degree度
	 */
	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight, int degree) {
		float scale = Math.min(1f, Math.min((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight()));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap toRoundCorner(Context context, Bitmap bitmap, int pixels) {
		return CommonUtils.toRoundCorner(bitmap, pixels);
	}
}
