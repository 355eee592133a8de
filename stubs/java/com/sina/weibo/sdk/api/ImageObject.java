// Stand-in for the Sina Weibo share SDK 2.x, written for this project: the image of a share, kept as JPEG bytes for the Weibo app Intent.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
	private static final int JPEG_QUALITY = 85;

	// read by the stand-in share API when it builds the Intent
	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		imageData = out.toByteArray();
	}
}
