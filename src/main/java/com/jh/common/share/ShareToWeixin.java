/*
 * Shares a web page link with title, description and thumbnail to WeChat through its SDK, choosing
 * chat or timeline from the activity name the caller passes. A process-wide instance holds the
 * context and an SDK object. That object is created and registered only when the first getInstance
 * call supplies a non-empty app id. Without it, chat shares fall back to a plain-text intent and
 * timeline shares do nothing.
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
import com.jh.common.app.activity.R;
import com.jh.common.cache.FileCache;
import com.jh.net.JHFileNotFoundException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareToWeixin {	
	private Context context;
	/**
	 * Created by the first getInstance call; later calls return it unchanged and ignore their
	 * arguments.
	 */
	private static ShareToWeixin weiXin;	
	/**
	 * Null when the instance was built without an app id, which sends doShareToWeiXin to its
	 * intent branch.
	 */
	private IWXAPI wxAPI;
	private ShareToWeixin( Context context,String wxAppId){
		this.context=context;		
		
	    if (!TextUtils.isEmpty(wxAppId)) {
	    	wxAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
	    	wxAPI.registerApp(wxAppId);
			
		}
	}
	
	private ShareToWeixin (Context context){
		this.context=context;
		
	}
	public void setContext(Context context) {
		this.context=context;
	}
	/**
	 * 分享内容到微信
	 */
	public void doShareToWeiXin(String appName,String shareWebPageUrl ,String shareTitle,
			String shareContent,String shareImgUrl) {
		 if (wxAPI != null) {
			int scene=-1;
			// The chat activity name maps to scene 0 and the timeline activity name to scene 1.
			// Any other name keeps -1, and only a failure toast is shown.
			if (appName.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
				scene=0;//好友会话
			}else if(appName.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
				scene=1;//朋友圈
			}
		
			 if (scene != -1) {
				 WXWebpageObject webpage = new WXWebpageObject();
				 webpage.webpageUrl=shareWebPageUrl;
				 WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
			    	mediaMessage.title=shareTitle;
			    	mediaMessage.description=shareContent;
			    	Bitmap bmpThum = null;					 					 
					 if( !TextUtils.isEmpty(shareImgUrl) && ShareUtil.hasImageCache(shareImgUrl)) {
						 FileCache fileCache = new FileCache();
						 String saveLocation = fileCache.getLocalFileAbsoluteName(shareImgUrl,FileCache.FileEnum.IMAGE);
						 try {
							 // The cached image is first compressed to 120 by 160, then the
							 // resulting path is decoded. A missing file leaves no thumbnail.
							 saveLocation = ImageFactory.compressPicPath(120, 160, saveLocation,context);
							 bmpThum = ImageFactory.getFileBitmap(saveLocation, 120, 160, context);
						} catch (JHFileNotFoundException e) {}
					} else {
						try {
							// Without a cached image, chat shares use the app's launcher icon and
							// timeline shares use the bundled shareicon drawable.
							if (appName.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
								PackageManager pm = context.getPackageManager();  
								PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
								bmpThum = BitmapFactory.decodeResource(context.getResources(), info.applicationInfo.icon);
							} else {
								bmpThum = BitmapFactory.decodeResource(context.getResources(), R.drawable.shareicon);
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					 if (bmpThum != null) {
						 mediaMessage.thumbData = ImageFactory.Bitmap2Bytes(bmpThum);
					 }
			    	SendMessageToWX.Req req = new SendMessageToWX.Req(); 
			    	req.transaction = buildTransaction("webpage");
			    	req.message = mediaMessage;
			    	req.scene = scene;
			    	// A false return from sendReq is reported as a failure toast; a true return
			    	// shows nothing here.
			    	boolean  sent = wxAPI.sendReq(req);
			    	if (!sent) BaseToastV.getInstance(context).showToastLong("分享失败");

			}else {
				 BaseToastV.getInstance(context).showToastLong("分享失败");
			}
		} else if (appName.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
			ShareUtil.initShareIntent(context,
  					"com.tencent.mm", shareTitle, shareContent);
		} 	      	
		 	
	}
	
	   /**
	    * Appends the current millisecond time to the type; for example, "webpage" at 12345 gives
	    * "webpage12345", and a null type gives just "12345".
	    */
	   private static String buildTransaction(String type)
       {
         return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }
	
	/**
	 * 获得当前对象
	 * @param context
	 */
	public static ShareToWeixin getInstance(Context context) {
		if (weiXin == null) {
			weiXin = new ShareToWeixin (context);		 
		}
		return weiXin;
	}
	
	/**
	 * 获得当前对象
	 * @param context
	 */
	public static ShareToWeixin getInstance(Context context,String wxAppId) {
		if (weiXin == null) {
			weiXin = new ShareToWeixin (context,wxAppId);		 
		}
		return weiXin;
	}
	
	
	public enum AppName{
		weiXin,
		PYQ,
	}
}
