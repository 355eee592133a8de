package com.jh.common.messagecenter;

import java.io.Serializable;

public class UpdateMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String PackageCode;
	private String PackageName;
	private String VersionCode;
	private String Url;

	public String getPackageCode() {
		return PackageCode;
	}

	public void setPackageCode(String packageCode) {
		PackageCode = packageCode;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public String getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
