/*
 * Singleton that turns a gallery pick or camera capture into a local image path plus Bitmap. The
 * hosting BaseActivity forwards its activity result to resultWithCode, which resolves a gallery
 * Uri to a file path through MediaStore, checks the extension, and runs a background BaseTask.
 * Files over 150 KB are passed to ViewUtil.zoomImage with a new file in the app's external image
 * cache directory, and smaller files are decoded as they are. On success the task hands the final
 * path and bitmap to the registered PicCallBack.
 */
package com.jh.contact.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.util.Md5Util;
import com.jh.contact.R;
import com.jh.contact.view.FaceRelativeView;
import com.jh.exception.JHException;

import java.io.File;

/**
 * 类描述：本地图片管理
 */
public class PhotoSubmitManager {

	/**
	 * Request codes the caller must use when starting the gallery and camera activities so
	 * resultWithCode can tell the results apart.
	 */
	public static int RESULT_LOAD_IMAGE = 1000;
	public static int RESULT_LOAD_CAMERA = 2000;
// 应用程序的缓存文件目录
	private String IMAGE_CACHE_PATH = "";
	/**
	 * Shared instance whose cache path is fixed by the first context, while its context is swapped
	 * on every getInstance call.
	 */
	private static PhotoSubmitManager instance;
	private Context context;

	private PhotoSubmitManager(Context context) {
		this.context = context;
		// External storage root, then package name, then "image", ending in a separator so
		// generated file names can be appended directly.
		IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ context.getPackageName()
				+ File.separator + "image" + File.separator;
	}

	/**
	 * 单例
	 * 
	 * @param context
	 *            当前BaseActivity的context
	 * @return PhotoSubmitManager
	 */
	public static PhotoSubmitManager getInstance(Context context) {
		if (instance == null) {
			instance = new PhotoSubmitManager(context);
		}
		// Replaced on every call because resultWithCode casts it to BaseActivity to run tasks, so
		// it must be the current activity.
		instance.context = context;
		return instance;
	}

	/**
	 * 类描述：回调图片消息
	 */
	public static interface PicCallBack {
		/**
		 * 
		 * 方法描述：回调
		 * 
		 * @param filePath
		 *            本地路径
		 * @param bitmap
		 *            图片
		 */
		public void callBack(final String filePath, final Bitmap bitmap);
	};

	/**
	 * Read at task success time, so the callback set when the task finishes is the one notified.
	 */
	private PicCallBack picCallBack;

	public PicCallBack getPicCallBack() {
		return picCallBack;
	}

	public void setPicCallBack(PicCallBack picCallBack) {
		this.picCallBack = picCallBack;
	}

	/**
	 * 方法描述：采集图片的总回调
	 * 
	 * @param requestCode
	 *            回调的标志
	 * @param resultCode
	 *            回调的状态码
	 * @param data
	 *            回调的数据
	 */
	public void resultWithCode(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK) {
			// A successful gallery result must carry a non-null Intent whose Uri MediaStore can
			// resolve.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// The MediaStore DATA column holds the absolute file path of the picked image.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);

			// Case-insensitive suffix match, so "IMG.JPG" passes; anything else shows the
			// errorimage toast and starts no task.
			if (!TextUtils.isEmpty(picturePath)
					&& (picturePath.toLowerCase().endsWith("png")
							|| picturePath.toLowerCase().endsWith("jpg")
							|| picturePath.toLowerCase().endsWith("bmp")
							|| picturePath.toLowerCase().endsWith("dib")
							|| picturePath.toLowerCase().endsWith("jpeg")
							|| picturePath.toLowerCase().endsWith("jfif")
							|| picturePath.toLowerCase().endsWith("jpe")
							|| picturePath.toLowerCase().endsWith("tif")
							|| picturePath.toLowerCase().endsWith("tiff")
							|| picturePath.toLowerCase().endsWith("gif")
							|| picturePath.toLowerCase().endsWith("swf") || picturePath
								.toLowerCase().endsWith("svg"))) {
				ImageUtil.putToCache(context, picturePath);
				cursor.close();
				((BaseActivity) context)
						.excuteTask(new RearrangeGalleryPhotoTask(picturePath));
			} else {
				BaseToastV.getInstance(context.getApplicationContext())
						.showToastShort(
								context.getResources().getString(
										R.string.errorimage));
			}
		} else if (requestCode == RESULT_LOAD_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			((BaseActivity) context)
					.excuteTask(new RearrangeCameraPhotoTask(
							FaceRelativeView.tempImage));
		}
	}

	/**
	 * 类描述：本地图片二次处理，压缩
	 */
	private class RearrangeGalleryPhotoTask extends BaseTask {
		// 图片保存路径
		private String picturePath;
		/**
		 * Threshold in kilobytes above which the image is scaled into a new file.
		 */
		private int compressedSize = 150;
		private Bitmap bitmap;
		private String fileName;

		private RearrangeGalleryPhotoTask(String picturePath) {
			super();
			this.picturePath = picturePath;
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			super.success();
			// A failed decode leaves bitmap null, and then no callback is made.
			if (bitmap == null) {
				return;
			}
			if (picCallBack != null) {
				// fileName is set only when a scaled copy was written; otherwise the original path
				// is reported.
				if (fileName != null) {
					picCallBack.callBack(fileName, bitmap);
				}else{
					picCallBack.callBack(picturePath, bitmap);
				}
			}
		}

		/**
		 * 方法描述：判断文件是否大于150KB，大于压缩，小于直接处理
		 */
		@Override
		public void doTask() throws JHException {
			File srcPath = new File(picturePath);
			// Integer division by 1024: 153,600 bytes gives 150, not above the limit, so it is
			// decoded directly, while 154,624 bytes gives 151 and is scaled.
			if (srcPath.exists() && srcPath.length() / 1024 > compressedSize) {
				// New name is the MD5 of the current time in milliseconds plus the source
				// extension taken from its last dot.
				fileName = IMAGE_CACHE_PATH
						+ Md5Util.getMD5Str(System.currentTimeMillis() + "")
						+ picturePath.substring(picturePath.lastIndexOf('.'));
				File destPath = new File(fileName);
				if (!destPath.getParentFile().exists()) {
					destPath.getParentFile().mkdirs();
				}
				// zoomImage receives the 1280x960 bounds, the 150 size limit and the destination
				// file, and its returned bitmap becomes the result.
				bitmap = ViewUtil.zoomImage(picturePath, 1280, 960,
						compressedSize, destPath);
			}else{
				bitmap = BitmapFactory.decodeFile(picturePath);
			}
		}
	}

	/**
	 * 类描述：照相图片二次处理，压缩
	 */
	private class RearrangeCameraPhotoTask extends BaseTask {
		// 拍照保存路径
		private String photoPath;
		private Bitmap bitmap;
		private int compressedSize = 150;
		private String fileName;

		/**
		 * @param photoPath 拍照保存路径
		 */
		private RearrangeCameraPhotoTask(String photoPath) {
			super();
			this.photoPath = photoPath;
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			super.success();
			if (bitmap != null && picCallBack != null) {
				if (fileName != null) {
					picCallBack.callBack(fileName, bitmap);
				}else{
					picCallBack.callBack(photoPath, bitmap);
				}
			}
			// The camera source is deleted only when it exceeded the limit, that is when a scaled
			// copy exists; a smaller photo keeps its file, because that path was the one handed to
			// the callback.
			File temp = new File(photoPath);
			if (temp.exists() && temp.length() / 1024 > compressedSize) {
				temp.delete();
			}
		}

		/**
		 * 方法描述：照片处理
		 */
		@Override
		public void doTask() throws JHException {
			File srcPath = new File(photoPath);
			// Same size check and naming as the gallery task, applied to the camera file path.
			if (srcPath.exists() && srcPath.length() / 1024 > compressedSize) {
				fileName = IMAGE_CACHE_PATH
						+ Md5Util.getMD5Str(System.currentTimeMillis() + "")
						+ photoPath.substring(photoPath.lastIndexOf('.'));
				File destPath = new File(fileName);
				if (!destPath.getParentFile().exists()) {
					destPath.getParentFile().mkdirs();
				}
				bitmap = ViewUtil.zoomImage(photoPath, 1280, 960,
						compressedSize, destPath);
			}else{
				bitmap = BitmapFactory.decodeFile(photoPath);
			}
		}
	}

}
