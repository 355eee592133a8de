/*
 * Provides helpers for the share classes: sending plain text through the system chooser limited to
 * one package, and checking whether an image URL already has a non-empty cached file.
 */
package com.jh.common.share;

import android.content.Context;
import android.content.Intent;

import com.jh.common.cache.FileCache;

import java.io.File;

public class ShareUtil {
	public static String wxAppId;
	public static String yxAppId;
	/**
	 * 分享
	 * @param context
	 * @param classname -控制分享应用程序
	 * @param title  --分享标题
	 * @param content --分享内容
	 */
	public static void initShareIntent(Context context,
			String classname,String title, String content) {
		    Intent share = new Intent(Intent.ACTION_SEND);
		    share.setType("text/plain");
		    share.putExtra(Intent.EXTRA_SUBJECT, title);//分享的主题
		    share.putExtra(Intent.EXTRA_TEXT, content);//分享的内容
		    // classname is used as a package name, so the chooser lists only that package's send
		    // targets.
		    share.setPackage(classname);
		    context.startActivity(Intent.createChooser(share, "分享到"));
	}
	
	public static boolean hasImageCache(String imgUrl) {
			FileCache fileCache = new FileCache();
			String saveLocation = fileCache.getLocalFileAbsoluteName(imgUrl,FileCache.FileEnum.IMAGE);
			File imagefile = new File(saveLocation);
			// A file that exists but is empty counts as not cached, so callers fall back to the
			// app icon.
			if (imagefile != null && imagefile.exists() && imagefile.length() > 0) {
				return true;
			}
			return false;
	}
}
