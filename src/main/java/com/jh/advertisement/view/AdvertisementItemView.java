/*
 * A single ad row inflated from advertisement_item_view, with title text, a name line, an image
 * loaded by ImageLoader and a marker image. setAdvertiseImg only stores the URL, and setIsPublicAd
 * starts the image load from it, so the URL must be set first.
 * AdvertisementView.FillDataByContentPage follows that order. setIsPublicAd also picks the
 * placeholder and marker drawables. advertiseUrl is only stored and returned.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;

public class AdvertisementItemView extends RelativeLayout {

	private Context context;
	private TextView advertiseTV, advertise_name;
	private String advertisetitle, advertiseUrl;
	private LayoutInflater inflater;
	private ImageView pic, adImg;
	private String imgUrl;

	public AdvertisementItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementItemView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// With attachToRoot true, inflate returns this view itself, so the next line sets this
		// row's own layout params to full width and wrapped height.
		View layout_2 = inflater.inflate(R.layout.advertisement_item_view, this, true);
		layout_2.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		advertiseTV = (TextView) findViewById(R.id.advertise_tv);
		adImg = (ImageView) findViewById(R.id.adImg);
		pic = (ImageView) findViewById(R.id.pic);

		advertise_name = (TextView) findViewById(R.id.advertise_name);
	}

	public void setAdvertiseTitle(String advertisetitle) {
		this.advertisetitle = advertisetitle;
		this.advertiseTV.setText(advertisetitle);
	}

	/**
	 * Only records the URL. No loading happens until setIsPublicAd reads imgUrl.
	 */
	public void setAdvertiseImg(String url) {
		this.imgUrl = url;
	}

	public void setAdvertiseName(String advertiseName) {
		// A null or empty name shows a fixed prompt about earning gold coins instead.
		if (TextUtils.isEmpty(advertiseName)) {
			advertise_name.setText("点击链接赠送金币哦!");
		} else {
			advertise_name.setText(advertiseName);
		}

	}

	public String getAdvertiseTitle() {
		return advertisetitle;
	}

	/**
	 * Takes a resolved color value, not a color resource id.
	 */
	public void setAdvertiseTitleColor(int advertisetitlecolor) {
		this.advertiseTV.setTextColor(advertisetitlecolor);
	}

	/**
	 * TextView.setTextSize(float) interprets the value in sp.
	 */
	public void setAdvertiseTitleSize(float advertisetitlesize) {
		this.advertiseTV.setTextSize(advertisetitlesize);
	}

	public String getAdvertiseUrl() {
		return advertiseUrl;
	}

	public void setAdvertiseUrl(String advertiseUrl) {
		this.advertiseUrl = advertiseUrl;
	}

	/**
	 * Loads whatever imgUrl holds at this moment, so call it after setAdvertiseImg. A public ad
	 * gets the charity placeholder and marker, and any other ad gets the default placeholder and
	 * the promotion marker.
	 */
	public void setIsPublicAd(boolean isPublicAd) {
		if (isPublicAd) {
			ImageLoader.load(context, adImg, imgUrl, R.drawable.defaultcharityimg, 100, 100);
			pic.setBackgroundResource(R.drawable.charity);
		} else {
			ImageLoader.load(context, adImg, imgUrl, R.drawable.defaultimg, 100, 100);
			pic.setBackgroundResource(R.drawable.advertise_popularize);
		}

	}
}
