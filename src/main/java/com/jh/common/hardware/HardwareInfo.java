package com.jh.common.hardware;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class HardwareInfo {

	private Context context;

	public HardwareInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 设备标识(ANDROID_ID)
	 */
	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@SuppressWarnings("deprecation")
	public String getMacAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * 网络类型：WIFI、MOBILE等，无网络时为空串
	 */
	public String getNetType() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	public int getScreenHeight() {
		return metrics().heightPixels;
	}

	/**
	 * 分辨率，如 480*800
	 */
	public String getScreenResolution() {
		return getScreenWidth() + "*" + getScreenHeight();
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}
}
