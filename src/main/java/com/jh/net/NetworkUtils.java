package com.jh.net;

import android.content.Context;

/**
 * 网络工具(同NetStatus)
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return NetStatus.hasNet(context);
	}
}
