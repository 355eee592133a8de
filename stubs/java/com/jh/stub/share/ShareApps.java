// Part of the share SDK stand-ins (Weibo, WeChat, QQ, Renren, Yixin), written for this project: what they share with the device, asking the PackageManager whether a target app is installed and starting it.
package com.jh.stub.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ShareApps {
	private ShareApps() {
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the intent, in a new task from outside an activity; false when nothing takes it. */
	public static boolean start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}
}
