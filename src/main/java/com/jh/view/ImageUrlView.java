package com.jh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jh.common.image.ImageLoader;

/**
 * 显示网络图片的ImageView：加载中显示默认图，没有地址时显示失败图
 */
public class ImageUrlView extends ImageView {

	private int defaultResId;
	private int failedResId;

	public ImageUrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void setDefaultResId(int resId) {
		defaultResId = resId;
	}

	public void setFailedResId(int resId) {
		failedResId = resId;
	}

	public void setImageScaleTypeDefault() {
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			setImageResource(failedResId);
		} else {
			ImageLoader.getInstance(getContext()).load1(this, url, defaultResId);
		}
	}
}
