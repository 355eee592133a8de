/*
 * Shares a title, summary, link and optional image to QQ. When a Tencent instance exists, the
 * image is first resolved to a compressed local file, either from the cache or by downloading it.
 * doWorkShare then calls the SDK on the UI thread and forwards its outcome to the app's
 * JHShareListener. Without a Tencent instance, only title and content go out through ShareUtil's
 * intent share to the QQ package. One shared instance holds the context, which is cast to Activity
 * and IDialog along the way.
 */
package com.jh.common.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ImageFactory;
import com.jh.common.cache.FileCache;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.impl.ImplUtil;
import com.jh.common.impl.JHShareListener;
import com.jh.dialog.IDialog;
import com.jh.net.JHFileNotFoundException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享到QQ
 * 
 */
public class ShareToQQ {
	/**
	 * Lazily created singleton: whichever getInstance runs first decides the context and whether
	 * mTencent exists, and later calls return that instance, ignoring their arguments.
	 */
	private static ShareToQQ toQQ;
	private Context context;
	private Tencent mTencent;
	private ProgressDialog dialog;
	/**
	 * Fetched once when the instance is built and kept for all later shares.
	 */
	private JHShareListener mListener = ImplUtil.getInstance()
			.getJHShareListener();

	private ShareToQQ(Context context) {
		this.context = context;
	}

	private ShareToQQ(Context context, String qqAppId) {
		this.context = context;
		// An empty app id leaves mTencent null, which sends doShareToQQ down the plain intent
		// path.
		if (!TextUtils.isEmpty(qqAppId)) {
			mTencent = Tencent.createInstance(qqAppId,
					context.getApplicationContext());
		}
	}

	public static ShareToQQ getInstance(Context context) {
		if (toQQ == null) {
			toQQ = new ShareToQQ(context);
		}
		return toQQ;
	}

	public static ShareToQQ getInstance(Context context, String qqAppId) {
		if (toQQ == null) {
			toQQ = new ShareToQQ(context, qqAppId);
		}
		return toQQ;
	}

	/**
	 * Lets callers swap the context the singleton uses, since getInstance keeps the first one.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 分享到qq
	 * 
	 * @param shareTitle
	 *            活动标题
	 * @param shareContent
	 *            内容
	 * @param shareImageUrl
	 *            图片的url
	 * @param shareWebPageUrl
	 *            链接的url
	 * @param appName
	 *            APP的名称
	 */
	public void doShareToQQ(String shareTitle, String shareContent,
			String shareImageUrl, String shareWebPageUrl, String appName) {
		if (mTencent != null) {
			final Bundle params = new Bundle();
			params.putString("title", shareTitle);
			// The web page URL fills both targetUrl and site.
			params.putString("targetUrl", shareWebPageUrl);
			params.putString("summary", shareContent);
			params.putString("site", shareWebPageUrl);
			params.putString("appName", appName);// 非必须的。所需的应用的名称
			if (!TextUtils.isEmpty(shareImageUrl)) {
				// A cached image is shared at once; an uncached one is downloaded first and shared
				// from the download callback.
				String shareImaLocalPath = getLocalImg(shareImageUrl);
				if (TextUtils.isEmpty(shareImaLocalPath)) {
					downloadImgFromWeb(shareImageUrl, params);
				} else {
					params.putString("imageLocalUrl",
							shareImaLocalPath);
					doWorkShare(params);
				}
			} else {
				doWorkShare(params);
			}
		} else {
			// 使用intent分享
			ShareUtil.initShareIntent(context, "com.tencent.mobileqq",
					shareTitle, shareContent);
		}

	}

	/**
	 * 先把图片下载到本地，压缩后再分享
	 * 
	 * @param shareImageUrl
	 */
	private void downloadImgFromWeb(final String shareImageUrl,
			final Bundle params) {
		// Downloads to the cache path for the URL, then compresses that file to 120 by 160 and
		// shares it; on failure the share goes ahead without an image. The context must implement
		// IDialog for the loading indicator.
		final String shareImaLocalPath = FileCache.getInstance(context)
				.getLocalFileAbsoluteName(shareImageUrl, FileCache.FileEnum.IMAGE);
		final IDialog dialog = (IDialog) context;
		dialog.showLoading("正在下载图片...");
		DownloadService.getInstance().executeDownloadTask(shareImageUrl,
				shareImaLocalPath, new DownloadListener() {

					@Override
					public void success(String srcUrl, String saveLocation) {
						String compressLocation = ImageFactory
								.compressPicPath(120, 160, shareImaLocalPath,
										context);
						params.putString("imageLocalUrl",
								compressLocation);
						dialog.hideLoading();
						doWorkShare(params);
					}

					@Override
					public void setDownloadedSize(float LocalFileLength) {

					}

					@Override
					public void setDownAllSize(float downLoadAllSize) {

					}

					@Override
					public void failed(String srcUrl, Exception e) {
						dialog.hideLoading();
						doWorkShare(params);
					}
				});
	}

	private void doWorkShare(final Bundle params) {
		try {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
					mTencent.shareToQQ((Activity) context, params,
							new IUiListener() {
								@Override
								public void onError(UiError arg0) {
									// Each SDK outcome is forwarded only when a JHShareListener is
									// set.
									if (mListener != null) {
										mListener.onError();
									}
								}

								@Override
								public void onCancel() {
									if (mListener != null) {
										mListener.onCancel();
									}
								}

								@Override
								public void onComplete(Object arg0) {
									if (mListener != null) {
										mListener.onComplete();
									}
								}
							});
					} catch (Exception e) {
						BaseToastV.getInstance(context).showToastLong("分享失败");
					}
				}
			});
		} catch (Exception e) {
			BaseToastV.getInstance(context).showToastLong("分享失败");
		}
	}

	/**
	 * Returns "" unless the URL is non-empty and ShareUtil reports it cached; a missing file
	 * during compression is swallowed and also gives "", which makes doShareToQQ download the
	 * image.
	 */
	private String getLocalImg(String imageUrl) {
		String imgLocalPath = "";
		if (!TextUtils.isEmpty(imageUrl) && ShareUtil.hasImageCache(imageUrl)) {
			FileCache fileCache = new FileCache();
			String saveLocation = fileCache.getLocalFileAbsoluteName(imageUrl,
					FileCache.FileEnum.IMAGE);
			try {
				imgLocalPath = ImageFactory.compressPicPath(120, 160,
						saveLocation, context);
			} catch (JHFileNotFoundException e) {
			}
		}
		return imgLocalPath;
	}

}
