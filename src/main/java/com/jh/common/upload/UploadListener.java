package com.jh.common.upload;

public interface UploadListener {
	void success(String tag, String url);

	void failed(String tag, Exception e);

	void setUpAllSize(float allSize);

	void setUploadedSize(float uploadedSize);
}
