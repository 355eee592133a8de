package com.jh.common.about.view;

import android.graphics.drawable.Drawable;

public class MarketAppInfo {
	private String appPackageName;
	private String appName;
	private Drawable appImage;

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getAppImage() {
		return appImage;
	}

	public void setAppImage(Drawable appImage) {
		this.appImage = appImage;
	}
}
