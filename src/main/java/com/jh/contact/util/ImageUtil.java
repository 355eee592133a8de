package com.jh.contact.util;

import android.content.Context;

import com.jh.common.image.ImageLoader;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 选中的本地图片先放入图片缓存，聊天列表显示时不再读文件
	 */
	public static void putToCache(Context context, String localPath) {
		ImageLoader.getInstance(context).preLoadImage(localPath, 100, 100);
	}
}
