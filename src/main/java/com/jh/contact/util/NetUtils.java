/*
 * Static helpers for network and device state: downloading a remote image over HTTP and decoding
 * it into a Bitmap, checking whether an active network is available, and checking whether the
 * device is in keyguard restricted input mode. The keyguard check caches its KeyguardManager in a
 * static field, so later calls reuse the service obtained through the first Context passed in.
 */
package com.jh.contact.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类
 */
public class NetUtils {
	/**
	 * Filled lazily by isKeyguard and then kept for the life of the process.
	 */
	private static KeyguardManager mKeyguardManager;

	/**
	 * Description:获取远程图片
	 * 
	 * @param urlPath
	 * @return Bitmap that may have null
	 * @throws IOException
	 */
	public static Bitmap downloadFile(String urlPath) throws IOException {
		URL url = new URL(urlPath);
		// 获取连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 连接超时时间
		conn.setConnectTimeout(10 * 1000);
		// 读取超时时间
		conn.setReadTimeout(10 * 1000);
		// 是否跟随连接跳转
		conn.setInstanceFollowRedirects(true);

		InputStream is = conn.getInputStream();
		// decodeStream returns null when the bytes are not a decodable image, which is why the
		// result may be null; connection or read failures surface as IOException instead.
		Bitmap bm = BitmapFactory.decodeStream(is);
		// 断开连接
		conn.disconnect();

		return bm;
	}

	/**
	 * Description:判断是否有网络链接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so that case reports false.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断手机是否处于锁屏状态
	 */
	public static boolean isKeyguard(Context con) {
		if (mKeyguardManager == null) {
			mKeyguardManager = (KeyguardManager) con
					.getSystemService(Context.KEYGUARD_SERVICE);
		}
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
}
