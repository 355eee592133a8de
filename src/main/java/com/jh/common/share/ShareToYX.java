/*
 * Shares a web page link with title, description and thumbnail to Yixin through its SDK. One
 * overload picks the scene from an integer type, the other from the target activity class name. A
 * process-wide instance holds the context and an SDK object, created and registered only when the
 * first getInstance call supplies a non-empty app id. Both overloads build the same message, take
 * a thumbnail from the image cache or the app icon, and send it. Without the SDK object, each
 * falls back to a plain-text intent for one scene only.
 */
package com.jh.common.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ImageFactory;
import com.jh.common.cache.FileCache;
import com.jh.net.JHFileNotFoundException;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

public class ShareToYX {

	/**
	 * Created by the first getInstance call and then reused, so the context and app id passed to
	 * later calls are ignored.
	 */
	private static ShareToYX shareYX;
	/**
	 * Null unless an app id was given at creation; both share methods test it to choose between
	 * SDK and intent.
	 */
	private IYXAPI api;
	private Context context;
	private ShareToYX(Context context){
		this.context=context;
	}
	private ShareToYX(Context context,String yxAppId){
		this.context=context;
		
		if (!TextUtils.isEmpty(yxAppId)) {
			api = YXAPIFactory.createYXAPI(context,yxAppId);
			api.registerApp();
		}
	}
	public void setContext(Context context) {
		this.context=context;
	}
	
    /**  
     * 分享内容到易信
     * @param shareWebPageUrl --分享的网页地址  
     * @param shareTitle --分享的标题  
     * @param shareContent --分享的纯文本内容  
     * @param shareImgUrl --分享的图片地址  
     */
	public void doShareToYX(int type,String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImgUrl,String shareActionName,Context context) {
		
		// The context parameter shadows the field, so this overload uses the caller's context for
		// thumbnails, toasts and the fallback, not the one stored by setContext.
		if (api != null ) {
			
			 YXWebPageMessageData webPageData = new YXWebPageMessageData();
			 webPageData.webPageUrl=shareWebPageUrl;
			 YXMessage msg = new YXMessage(webPageData);

			      msg.title=shareTitle;
			      msg.description=shareContent;
			      Bitmap bmpThum = null;					 					 
					 if( !TextUtils.isEmpty(shareImgUrl) && ShareUtil.hasImageCache(shareImgUrl)) {
						 FileCache fileCache = new FileCache();
						 String saveLocation = fileCache.getLocalFileAbsoluteName(shareImgUrl,FileCache.FileEnum.IMAGE);
						 try {
							 // Decoded at a requested 120 by 160. If the cached file is missing,
							 // the catch leaves bmpThum null and no thumbnail is set.
							 bmpThum = ImageFactory.getFileBitmap(saveLocation, 120, 160, context);
						} catch (JHFileNotFoundException e) {}
					} else {
						try {
							PackageManager pm = context.getPackageManager();  
							PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
							bmpThum = BitmapFactory.decodeResource(context.getResources(), info.applicationInfo.icon);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					 // Only a decoded bitmap is turned into thumbnail bytes; otherwise the message
					 // is sent without one.
					 if (bmpThum != null) {
						 msg.thumbData = BitmapUtil.bmpToByteArray(bmpThum, true);
					 }
			      
			      SendMessageToYX.Req req = new SendMessageToYX.Req();
			      req.transaction = buildTransaction("webpage");
			      req.message = msg; 
			      // A type of 1 selects scene 0; every other value, including 0, selects scene 1.
			      if (type==1) {
			    	  req.scene = 0;
				}else{
					req.scene = 1;
				}
			      
			      // A false return is reported with a failure toast; nothing is shown when sending
			      // succeeds.
			      boolean ret = api.sendRequest(req);
                 if (!ret) {
                	 BaseToastV.getInstance(context).showToastLong("分享失败");
				}
			  	      	  
		  } else if (type==1) {
			  // The fallback folds the URL and a source tag into the text; for example, content
			  // "Hi ", URL "page" and action name "App" give "Hi page (来自@App)". Only type 1
			  // reaches this branch.
			  String content = shareContent + shareWebPageUrl + " (来自@"+shareActionName+")";
			  ShareUtil.initShareIntent(context, "im.yixin", shareTitle, content);
		 }
	}
	
	
	
	/**
	 * Same flow as the type-based overload, but it uses the stored context, picks the scene from
	 * the activity class name and adds no source tag in its fallback.
	 */
	public void doShareToYX(String yxClassName,String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImgUrl) {
		
		if (api != null ) {
			
			 YXWebPageMessageData webPageData = new YXWebPageMessageData();
			 webPageData.webPageUrl=shareWebPageUrl;
			 YXMessage msg = new YXMessage(webPageData);

			      msg.title=shareTitle;
			      msg.description=shareContent;
			      Bitmap bmpThum = null;					 					 
					 if( !TextUtils.isEmpty(shareImgUrl) && ShareUtil.hasImageCache(shareImgUrl)) {
						 FileCache fileCache = new FileCache();
						 String saveLocation = fileCache.getLocalFileAbsoluteName(shareImgUrl,FileCache.FileEnum.IMAGE);
						 try {
							 bmpThum = ImageFactory.getFileBitmap(saveLocation, 120, 160, context);
						} catch (JHFileNotFoundException e) {}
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
						 msg.thumbData = BitmapUtil.bmpToByteArray(bmpThum, true);
					 }
			      
			      SendMessageToYX.Req req = new SendMessageToYX.Req();
			      req.transaction = buildTransaction("webpage");
			      req.message = msg; 
			      // Only the ShareToSnsActivity class name maps to scene 0; any other name gives
			      // scene 1. yxClassName must be non-null or equals throws.
			      if (yxClassName.equals("im.yixin.activity.share.ShareToSnsActivity")) {
			    	  req.scene = 0;
				}else{
					req.scene = 1;
				}
			      
			      boolean ret = api.sendRequest(req);
                if (!ret) {
               	 BaseToastV.getInstance(context).showToastLong("分享失败");
				}
			  	      	  
		  } else if (yxClassName.equals("im.yixin.activity.share.ShareToSnsActivity")) {
			  ShareUtil.initShareIntent(context,"im.yixin", shareTitle, shareContent);
		 }
	}
	
	
	
	   /**
	    * Appends the current millisecond time to the type; for example, "webpage" at 12345 gives
	    * "webpage12345".
	    */
	   private static String buildTransaction(String type)
      {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
       }
	
	public static ShareToYX getInstance(Context context) {
		if (shareYX == null) {
			shareYX = new ShareToYX (context);		 
		}
		return shareYX;
	}
	
	/**
	 * The app id only takes effect if this is the first getInstance call.
	 */
	public static ShareToYX getInstance(Context context,String yxAppId) {
		if (shareYX == null) {
			shareYX = new ShareToYX (context,yxAppId);		 
		}
		return shareYX;
	}
}
