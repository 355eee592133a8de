/*
 * Answers questions about installed apps by package name, matched case-insensitively, for example
 * whether an app is present or at least a given version. Each query fetches the full
 * installed-package list and scans it until the first match. A single instance holds the
 * application context. AppStatus bundles the presence and version checks so that one scan gives
 * both answers.
 */
package com.jh.common.messagecenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PacketManagerImp {
	private static PacketManagerImp manager;
	private Context context;

	private PacketManagerImp(Context context) {
		this.context = context;
	}

	public static PacketManagerImp getInstance(Context context) {
		if (manager == null) {
			// The instance keeps the application context, so the activity passed in is not held
			// beyond this call.
			synchronized (context.getApplicationContext()) {
				if (manager == null) {
					manager = new PacketManagerImp(context.getApplicationContext());
				}
			}
		}
		return manager;
	}

	public boolean isExist(String packetName) {
		boolean result = false;
		PackageManager packetManager = context.getPackageManager();
		// Flags 0 request basic PackageInfo with no extra sections, which is enough for the name,
		// version code and applicationInfo.
		List<PackageInfo> packets = packetManager.getInstalledPackages(0);
		for (PackageInfo packet : packets) {
			if (packet.packageName.equalsIgnoreCase(packetName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isNewest(String packetName, int versionCode) {
		boolean result = false;
		PackageManager packetManager = context.getPackageManager();
		List<PackageInfo> packets = packetManager.getInstalledPackages(0);
		for (PackageInfo packet : packets) {
			// The comparison is inclusive: with 5 installed and 5 required the result is true,
			// while with 4 installed it is false.
			if (packet.packageName.equalsIgnoreCase(packetName) && packet.versionCode >= versionCode) {
				result = true;
				break;
			}
		}
		return result;
	}

	public ApplicationInfo getApplication(String packetName) {
		ApplicationInfo appInfo = null;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packets = pm.getInstalledPackages(0);
		for (PackageInfo packet : packets) {
			if (packet.packageName.equalsIgnoreCase(packetName)) {
				appInfo = packet.applicationInfo;
				break;
			}
		}
		// Null when no installed package matches the name.
		return appInfo;
	}

	public AppStatus getAppStatus(String packetName, int versionCode) {
		AppStatus status = new AppStatus();
		PackageManager packetManager = context.getPackageManager();
		List<PackageInfo> packets = packetManager.getInstalledPackages(0);
		// If no package matches, both flags stay false. If a package matches but is older, only
		// exist is true.
		for (PackageInfo packet : packets) {
			if (packet.packageName.equalsIgnoreCase(packetName)) {
				status.setExist(true);
				if (packet.versionCode >= versionCode) {
					status.setNewest(true);
				}
				break;
			}
		}
		return status;
	}
	
	public static class AppStatus{
		private boolean isExist = false;
		private boolean isNewest = false;

		public boolean isExist() {
			return isExist;
		}
		public void setExist(boolean isExist) {
			this.isExist = isExist;
		}
		public boolean isNewest() {
			return isNewest;
		}
		public void setNewest(boolean isNewest) {
			this.isNewest = isNewest;
		}
	} 
}
