package com.jh.common.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头像加载：下载到本地缓存后显示到等待该地址的所有ImageView上，标为灰度的显示为灰色
 */
public class ImageLoaderLocal {

	/** 要显示为灰色(离线)的头像 */
	public static Map<ImageView, Boolean> isGrays = new HashMap<ImageView, Boolean>();
	/** 等待各地址图片的头像 */
	public static Map<String, List<ImageView>> urltoImageViews = new HashMap<String, List<ImageView>>();

	private static ImageLoaderLocal instance = new ImageLoaderLocal();

	public static ImageLoaderLocal getInstance() {
		return instance;
	}

	public void loadDrawable(final String url, ImageView imageView, int defaultRes) {
		imageView.setImageResource(defaultRes);
		String path = FileCache.getInstance(AppSystem.getInstance().getContext()).getLocalFileAbsoluteName(url,
				FileCache.FileEnum.IMAGE);
		if (new File(path).length() > 0) {
			List<ImageView> views = new ArrayList<ImageView>();
			views.add(imageView);
			show(views, path);
			return;
		}
		DownloadService.getInstance().executeDownloadTask(url, path, new DownloadListener() {
			@Override
			public void success(String srcUrl, String savePath) {
				List<ImageView> views = urltoImageViews.get(url);
				if (views != null) {
					show(new ArrayList<ImageView>(views), savePath);
				}
			}

			@Override
			public void failed(String srcUrl, Exception e) {
			}

			@Override
			public void setDownloadedSize(float downloadedSize) {
			}

			@Override
			public void setDownAllSize(float allSize) {
			}
		});
	}

	private void show(List<ImageView> views, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		ColorMatrix gray = new ColorMatrix();
		gray.setSaturation(0);
		for (ImageView view : views) {
			view.setImageBitmap(bitmap);
			view.setColorFilter(Boolean.TRUE.equals(isGrays.get(view)) ? new ColorMatrixColorFilter(gray) : null);
		}
	}
}
