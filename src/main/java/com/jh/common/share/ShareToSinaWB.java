/*
 * Shares text, and on newer Weibo clients a thumbnail, to Sina Weibo through the Weibo SDK. When
 * no SDK object exists or its environment check fails, it hands the text to a plain-text send
 * intent aimed at the Weibo package instead. A process-wide instance holds the context and app id,
 * and doShareToSinaWB builds and stores the SDK object on each call. doShareToSinaWBNew follows
 * the same flow with a local SDK object and keeps no state. Both choose between a multi message
 * (text plus image) and a text-only message from the client's reported API level, and onResponse
 * turns the client's result code into a toast.
 */
package com.jh.common.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.ImageFactory;
import com.jh.common.cache.FileCache;
import com.jh.net.JHFileNotFoundException;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class ShareToSinaWB implements IWeiboHandler.Response {
	/**
	 * Single shared instance, created by the first getInstance call and never replaced. Later
	 * calls ignore the context and app id they pass, so use setContext to change the context.
	 */
	private static ShareToSinaWB sinaWB;
	/**
	 * Assigned only inside doShareToSinaWB when an app id is present, so it stays null for an
	 * instance made without one.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	private Context mcontext;

    /**
     * Stays null when the instance came from the one-argument getInstance; then mWeiboShareAPI is
     * never built and every share from that instance goes through the intent fallback.
     */
    private String sinaWBAppId;
	
	public static ShareToSinaWB getInstance(Context context) {
		if (sinaWB == null) {
			sinaWB = new ShareToSinaWB(context);		 
		}
		return sinaWB;
	}
	
	/**
	 * Returns the existing instance if there is one, so the app id only takes effect when this is
	 * the first call.
	 */
	public static ShareToSinaWB getInstance(Context context,String sinaWBAppId) {
		if (sinaWB == null) {
			sinaWB = new ShareToSinaWB(context,sinaWBAppId);		 
		}
		return sinaWB;
	}
	
	
	private ShareToSinaWB(Context context,String sinaWBAppId) {
		this.mcontext = context;
		this.sinaWBAppId=sinaWBAppId;
	}
	private ShareToSinaWB(Context context) {
		this.mcontext = context;
	}
	
	/**
	 * Replaces the context used for SDK calls, toasts and the fallback intent, since the shared
	 * instance otherwise keeps the first one.
	 */
	public void setContext(Context context) {
		this.mcontext = context;
	}
	

    /**  
     * 分享内容到新浪微博  
     * @param shareWebPageUrl --分享的网页地址  
     * @param shareTitle --分享的标题  
     * @param shareContent --分享的纯文本内容  
     * @param shareImageUrl --分享的图片地址  
     */
	public void doShareToSinaWB(String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImageUrl) {
		
		// A new SDK object is created on every share. The download listener is registered only
		// when no client is installed, and it shows a toast if the user cancels the download.
		if (!TextUtils.isEmpty(sinaWBAppId)) {
			// 创建微博 API 接口对象
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mcontext, sinaWBAppId);		
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			if (!isInstalledWeibo) {
				mWeiboShareAPI
						.registerWeiboDownloadListener(new IWeiboDownloadListener() {
							@Override
							public void onCancel() {
								Toast.makeText(mcontext, "取消下载", Toast.LENGTH_SHORT)
										.show();
							}
						});
			}
		}
		// checkEnvironment(true) must pass before registerApp and sending. Otherwise, including
		// when no app id was ever given, the title and text go to the system chooser limited to
		// the Weibo package.
		if(mWeiboShareAPI != null && mWeiboShareAPI.checkEnvironment(true)){
			mWeiboShareAPI.registerApp();
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				// Clients reporting API level 10351 or higher get a multi message with text and an
				// optional image. Lower levels get a single text object, so no image is sent to
				// them.
				if (supportApi >= 10351) {
					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					
					 TextObject textObject = new TextObject();
					 textObject.text = shareContent; 
					 weiboMessage.textObject = textObject;
					 
					 ImageObject imageObject = new ImageObject();
					 
					 Bitmap bmpThum = null;
					 // Uses the cached file for the image URL only when ShareUtil finds a
					 // non-empty one; otherwise the app's own launcher icon becomes the thumbnail.
					 if (!TextUtils.isEmpty(shareImageUrl) && ShareUtil.hasImageCache(shareImageUrl)) {
						 FileCache fileCache = new FileCache();
						 String saveLocation = fileCache.getLocalFileAbsoluteName(shareImageUrl,FileCache.FileEnum.IMAGE);
						 try {
							 // Decoded at a requested 120 by 160. If the file is missing, the
							 // catch leaves bmpThum null and the message goes out without an
							 // image.
							 bmpThum = ImageFactory.getFileBitmapNoException(saveLocation, 120, 160, mcontext);
						} catch (JHFileNotFoundException e) {
						}	
					} else {
						try {
							PackageManager pm = mcontext.getPackageManager();  
							PackageInfo info = pm.getPackageInfo(mcontext.getPackageName(), 0);
							bmpThum = BitmapFactory.decodeResource(mcontext.getResources(), info.applicationInfo.icon);  
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					 
					 // The image object is attached only when a bitmap was obtained, so a failed
					 // decode still sends the text.
					 if (bmpThum != null) {
						imageObject.setImageObject(bmpThum);
						weiboMessage.imageObject = imageObject;
					} 
					 
					 SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					 // The current time in milliseconds serves as the transaction id; for example,
					 // 1000 becomes "1000".
					 request.transaction = String.valueOf(System.currentTimeMillis());
					 request.multiMessage = weiboMessage;
					 mWeiboShareAPI.sendRequest(request);				
		      	} else {
					WeiboMessage weiboMessage = new WeiboMessage();
					 TextObject textObject = new TextObject();
					 textObject.text = shareContent; 
					 weiboMessage.mediaObject = textObject;
					 
					 SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
					 request.transaction = String.valueOf(System.currentTimeMillis());
					 request.message = weiboMessage;
					 mWeiboShareAPI.sendRequest(request);
				}
			} else {
				// Reached when the SDK reports that the client cannot take SDK shares. Nothing is
				// sent and no intent fallback is tried.
				Toast.makeText(mcontext, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
			}
			
		}else{
			ShareUtil.initShareIntent(mcontext,
					"com.sina.weibo", shareTitle, shareContent);
		}
	}
		
	/**
	 * 分享内容到新浪微博
	 */
	public static void doShareToSinaWBNew(final Context context,final String sinaAppId,
			String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImageUrl) {
		// Static variant of doShareToSinaWB using the given context and app id. With an empty app
		// id this stays null and the intent fallback is used; the shared instance is neither
		// needed nor changed.
		IWeiboShareAPI mWeiboShareAPI =null;
		if (!TextUtils.isEmpty(sinaAppId)) {
			// 创建微博 API 接口对象
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, sinaAppId);
			
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			if (!isInstalledWeibo) {
				mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
							public void onCancel() {
								Toast.makeText(context, "取消下载", Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
		if(mWeiboShareAPI != null &&mWeiboShareAPI.checkEnvironment(true)){
			mWeiboShareAPI.registerApp();
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				if (supportApi >= 10351) {
					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					
					 TextObject textObject = new TextObject();
					 textObject.text = shareContent; 
					 weiboMessage.textObject = textObject;
					 
					 ImageObject imageObject = new ImageObject();
					 
					 Bitmap bmpThum = null;
					 if (!TextUtils.isEmpty(shareImageUrl) && ShareUtil.hasImageCache(shareImageUrl)) {
						 FileCache fileCache = new FileCache(); 
						 String saveLocation = fileCache.getLocalFileAbsoluteName(shareImageUrl,FileCache.FileEnum.IMAGE);
						 bmpThum = ImageFactory.getFileBitmapNoException(saveLocation, 120, 160, context);
					} else {
						try {
							PackageManager pm = context.getPackageManager();  
							PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
							bmpThum = BitmapFactory.decodeResource(context.getResources(), info.applicationInfo.icon);  
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					 if (bmpThum != null) {
						imageObject.setImageObject(bmpThum);
						weiboMessage.imageObject = imageObject;
					} 
					 SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					 request.transaction = String.valueOf(System.currentTimeMillis());
					 request.multiMessage = weiboMessage;
					 mWeiboShareAPI.sendRequest(request);				
		      	} else {
					WeiboMessage weiboMessage = new WeiboMessage();
					 TextObject textObject = new TextObject();
					 textObject.text = shareContent; 
					 weiboMessage.mediaObject = textObject;
					 SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
					 request.transaction = String.valueOf(System.currentTimeMillis());
					 request.message = weiboMessage;
					 mWeiboShareAPI.sendRequest(request);
				}
			} else {
				Toast.makeText(context, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
			}
		}else{
			ShareUtil.initShareIntent(context,"com.sina.weibo", shareTitle, shareContent);
		}
	}
	
	/**
	 * Maps the SDK result code to a toast: 0 for success, 1 for cancelled, 2 for failure with the
	 * SDK's error message. Any other code shows nothing, and toasts use the shared instance's
	 * current context.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(mcontext, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(mcontext, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(mcontext, 
					"分享失败 Error Message: " + baseResp.errMsg, 
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
