package com.jh.common.download;

public interface DownloadListener {
	void success(String srcUrl, String savePath);

	void failed(String srcUrl, Exception e);

	void setDownloadedSize(float downloadedSize);

	void setDownAllSize(float allSize);
}
