/*
 * Holds one set of share data (page url, title, text, image url, app name, message), per-platform
 * ids and optional per-platform texts, and hands them to a platform helper on each shareTo call.
 * Callers set the content and ids first and then call a shareTo method. Each shareTo method uses
 * that platform's own text when it is non-empty and falls back to the general shareContent
 * otherwise. setContext swaps the context and clears every per-platform text, so overrides set on
 * one screen do not carry into the next. All of this state lives in one shared instance.
 */
package com.jh.common.share;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享通用类
 */
public class ShareBaseUtil {
	/**
	 * This is the context handed to the platform helpers; it is replaced by setContext, not by
	 * later getInstance calls.
	 */
	private Context context;

	private static ShareBaseUtil shareBaseUtil;

	private String shareWebPageUrl; // 网页地址
	private String shareTitle; // 标题
	private String shareAppName; // app名称
	private String shareContent; // 内容
	private String shareMessage; // 消息
	private String shareImageUrl; // 图片地址

	/**
	 * The per-platform texts start as null and setContext sets them to empty; TextUtils.isEmpty
	 * treats both as unset, so shareContent is used instead.
	 */
	private String qqShareContent; // qq内容
	private String wxShareContent; // 微信内容
	private String yxShareContent; // 易信内容
	private String rrShareContent; // 人人内容
	private String sinaWBShareContent; // 新浪微博内容
	private String tencentWBShareContent; // 腾讯微博内容
	private String defaultShareContent; // 默认转发内容
	private String lwShareContent; // LW转发内容
	
	private String weixinShareID; // 微信分享ID
	private String qqShareID; // qq分享id	
	private String rrAppId; // 人人分享app ID	
	private String rrApiKey; // 人人分享app API
	private String rrSecretKey; // 人人分享app Secret	
	private String yixinShareID;	// 易信分享ID
	private String sinaWBShareID; // 新浪微博分享ID
	
	
	private ShareBaseUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument, so callers change context through setContext.
	 */
	public static ShareBaseUtil getInstance(Context context) {
		if (shareBaseUtil == null) {
			shareBaseUtil = new ShareBaseUtil(context);
		}
		return shareBaseUtil;
	}

	/**
	 * Example: after setQQShareContent("a") and then setContext(ctx), shareToQQ sends shareContent
	 * again because qqShareContent is now empty.
	 */
	public void setContext(Context context) {
		this.context = context;
		qqShareContent = "";
		wxShareContent = "";
		yxShareContent = "";
		rrShareContent = "";
		sinaWBShareContent = "";
		tencentWBShareContent = "";
		defaultShareContent = "";
		lwShareContent = "";
	}

	/**
	 * 设置分享内容
	 * @param shareWebPageUrl 网页地址
	 * @param shareTitle 标题
	 * @param shareContent 内容
	 * @param shareImageUrl 图片地址
	 */
	public void setShareContent(String shareWebPageUrl, String shareTitle, String shareContent, String shareImageUrl) {
		// This overload leaves shareAppName and shareMessage as an earlier call set them, so those
		// values can carry over from a previous share.
		this.shareWebPageUrl = shareWebPageUrl;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareImageUrl = shareImageUrl;
	}
	
	/**
	 * 设置分享内容
	 * @param shareWebPageUrl 网页地址
	 * @param shareTitle 标题
	 * @param shareContent 内容
	 * @param shareImageUrl 图片地址
	 */
	public void setShareContent(String shareWebPageUrl, String shareTitle, String shareContent, String shareImageUrl, String shareAppName) {
		// shareMessage keeps whatever an earlier call set.
		this.shareWebPageUrl = shareWebPageUrl;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareImageUrl = shareImageUrl;
		this.shareAppName = shareAppName;
	}
	
	/**
	 * 设置分享内容
	 * @param shareWebPageUrl 网页地址
	 * @param shareTitle 标题
	 * @param shareContent 内容
	 * @param shareImageUrl 图片地址
	 */
	public void setShareContent(String shareWebPageUrl, String shareTitle, String shareContent, String shareImageUrl, String shareAppName, String shareMessage) {
		this.shareWebPageUrl = shareWebPageUrl;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareImageUrl = shareImageUrl;
		this.shareAppName = shareAppName;
		this.shareMessage = shareMessage;
	}
	
	/**
	 * 设置微信分享ID
	 * @param weixinShareID 分享ID
	 */
	public void setWeiXinShareID(String weixinShareID) {
		this.weixinShareID = weixinShareID;
	}
	
	/**
	 * 设置QQ分享ID
	 * @param qqShareID QQ分享ID
	 */
	public void setQQShareID(String qqShareID) {
		this.qqShareID = qqShareID;
		
	}
	
	/**
	 * 设置人人分享APPID等
	 * @param rrAppId
	 * @param rrApiKey
	 * @param rrSecretKey
	 */
	public void setRenRenShareID(String rrAppId, String rrApiKey, String rrSecretKey) {
		this.rrAppId = rrAppId;
		this.rrApiKey = rrApiKey;	
		this.rrSecretKey = rrSecretKey;		
	}
	
	/**
	 * 设置易信分享ID
	 * @param yixinShareID 分享ID
	 */
	public void setYiXinShareID(String yixinShareID) {
		this.yixinShareID = yixinShareID;
	}
	
	/**
	 * 设置新浪微博分享ID
	 * @param sinaWBShareID 分享ID
	 */
	public void setSinaWBShareID(String sinaWBShareID) {
		this.sinaWBShareID = sinaWBShareID;
	}
	
	/**
	 * 点击微信，分享给好友
	 */
	public void shareToWeiXin(String appName) {
		// Updates the helper's context on every share to match this object's current context.
		ShareToWeixin.getInstance(context, weixinShareID).setContext(context);
		// Example: with wxShareContent empty and shareContent "hello", the helper receives
		// "hello"; after setWXShareContent("hi") it receives "hi". All other arguments are the
		// shared fields.
		if (TextUtils.isEmpty(wxShareContent)) {
			ShareToWeixin.getInstance(context, weixinShareID).doShareToWeiXin(appName, shareWebPageUrl, shareTitle, shareContent, shareImageUrl);
		} else {
			ShareToWeixin.getInstance(context, weixinShareID).doShareToWeiXin(appName, shareWebPageUrl, shareTitle, wxShareContent, shareImageUrl);
		}
	}
	
	/**
	 * 点击微信，分享给好友
	 */
	public void shareToWeiXin() {
		// Targets WX_CLASS_NAME; pass WX_GROUP_CLASS_NAME to the other overload to target that
		// class instead.
		shareToWeiXin(ShareCommonData.WX_CLASS_NAME);
	}

	/**
	 * 点击qq分享
	 */
	public void shareToQQ() {
		ShareToQQ.getInstance(context, qqShareID).setContext(context);
		if (TextUtils.isEmpty(qqShareContent)) {
			// This helper takes the title first and the url fourth, which differs from the
			// url-first order used by shareToWeiXin.
			ShareToQQ.getInstance(context, qqShareID).doShareToQQ(shareTitle, shareContent, shareImageUrl, shareWebPageUrl, shareAppName);
		} else {
			ShareToQQ.getInstance(context, qqShareID).doShareToQQ(shareTitle, qqShareContent, shareImageUrl, shareWebPageUrl, shareAppName);
		}
	}
	
	/**
	 * 点击LW分享
	 */
	public void shareToLW() { 
		// This path uses no id and a static helper, so there is no setContext step.
		if (TextUtils.isEmpty(lwShareContent)) {
			ShareToLW.doShareToLW(shareTitle, shareContent, context);
		} else {
			ShareToLW.doShareToLW(shareTitle, lwShareContent, context);
		}
	}

	
	/**
	 * 人人分享。
	 */
	public void shareToRenRen() {
		// The client is set up with the three stored keys before every share; they stay null until
		// setRenRenShareID is called.
		ShareToRenRen.getInstance(context).initRennClient(rrAppId, rrApiKey, rrSecretKey);
		
		if (TextUtils.isEmpty(rrShareContent)) {
			// Only this helper receives shareMessage, and only the six-argument setShareContent
			// sets that field.
			ShareToRenRen.getInstance(context).doShareEdit(shareMessage, shareTitle, shareContent, shareAppName, shareImageUrl, shareWebPageUrl);
		} else {
			ShareToRenRen.getInstance(context).doShareEdit(shareMessage, shareTitle, rrShareContent, shareAppName, shareImageUrl, shareWebPageUrl);
		}
		
	}

	/**
	 * 易信分享给好友
	 */
	public void shareToYiXin() {
		// Targets YX_CLASS_NAME by default; call shareToYiXin(String) with YX_GROUP_CLASS_NAME for
		// the other target.
		shareToYiXin(ShareCommonData.YX_CLASS_NAME);
	}

	/**
	 * 易信分享给好友->className
	 */
	public void shareToYiXin(String yxClassName) {
		ShareToYX.getInstance(context, yixinShareID).setContext(context);
		if (TextUtils.isEmpty(yxShareContent)) {
			ShareToYX.getInstance(context, yixinShareID).doShareToYX(yxClassName, shareWebPageUrl, shareTitle, shareContent, shareImageUrl);
		} else {
			ShareToYX.getInstance(context, yixinShareID).doShareToYX(yxClassName, shareWebPageUrl, shareTitle, yxShareContent, shareImageUrl);
		}
	}
	
	/**
	 * 新浪微博分享给好友
	 */
	public void shareToSinaWB() {
		ShareToSinaWB.getInstance(context, sinaWBShareID).setContext(context);
		if (TextUtils.isEmpty(sinaWBShareContent)) {
			ShareToSinaWB.getInstance(context, sinaWBShareID).doShareToSinaWB(shareWebPageUrl, shareTitle, shareContent, shareImageUrl);	
		} else {
			ShareToSinaWB.getInstance(context, sinaWBShareID).doShareToSinaWB(shareWebPageUrl, shareTitle, sinaWBShareContent, shareImageUrl);	
		}
	}
	
	/**
	 * 腾讯微博分享给好友
	 */
	public void shareToTencentWB() {
		// This static helper receives only the title, the text and the context; the page url and
		// image url are not passed.
		if (TextUtils.isEmpty(tencentWBShareContent)) {
			ShareToTencentWB.doShareToTencentWB(shareTitle, shareContent, context);
		} else {
			ShareToTencentWB.doShareToTencentWB(shareTitle, tencentWBShareContent, context);
		}
	}

	/**
	 * 默认转发到其他APP
	 */
	public void shareToOtherApps(String appClassName) {            
	      // Matches whole class names such as com.jh.APPab12.contact: the literal prefix
	      // com.jh.APP, then one or more letters or digits, then .contact.
	      String pattern = "^com\\.jh\\.APP[A-Za-z0-9]+\\.contact$";
	      
	      // 创建 Pattern 对象
	      Pattern r = Pattern.compile(pattern);
	      
	      // 现在创建 matcher 对象
	      Matcher m = r.matcher(appClassName);
		// A matching class name always gets the web page url as its text, whatever
		// defaultShareContent holds; a non-matching one gets defaultShareContent when non-empty,
		// else shareContent. Example: com.jh.APPx1.contact gets shareWebPageUrl, while
		// com.jh.APP.contact does not match and gets the content.
		if (TextUtils.isEmpty(defaultShareContent)) {
				if(m.find()){
					ShareUtil.initShareIntent(context, appClassName, shareTitle, shareWebPageUrl);
				}else{
					ShareUtil.initShareIntent(context, appClassName, shareTitle, shareContent);
				}
		} else {
			if(m.find()){
				ShareUtil.initShareIntent(context, appClassName, shareTitle, shareWebPageUrl);
			}else{
				ShareUtil.initShareIntent(context, appClassName, shareTitle, defaultShareContent);
			}
			
		}
	}

	/**
	 * 设置QQ转发内容
	 */
	public void setQQShareContent(String qqShareContent) {
		// Setting any of these per-platform texts to null or "" makes the matching shareTo method
		// fall back to shareContent.
		this.qqShareContent = qqShareContent;
	}

	/**
	 * 设置WX转发内容
	 */
	public void setWXShareContent(String wxShareContent) {
		this.wxShareContent = wxShareContent;
	}

	/**
	 * 设置YX转发内容
	 */
	public void setYXShareContent(String yxShareContent) {
		this.yxShareContent = yxShareContent;
	}

	/**
	 * 设置人人转发内容
	 */
	public void setRRShareContent(String rrShareContent) {
		this.rrShareContent = rrShareContent;
	}

	/**
	 * 设置新浪微博转发内容
	 */
	public void setSinaWBShareContent(String sinaWBShareContent) {
		this.sinaWBShareContent = sinaWBShareContent;
	}
	
	/**
	 * 设置腾讯微博转发内容
	 */
	public void setTencentWBShareContent(String tencentWBShareContent) {
		this.tencentWBShareContent = tencentWBShareContent;
	}

	/**
	 * 设置默认转发内容
	 */
	public void setDefaluShareContent(String defaultShareContent) {
		// Read only by shareToOtherApps, and only for class names that do not match its pattern.
		this.defaultShareContent = defaultShareContent;
	}
	
	/**
	 * 设置LW转发内容
	 */
	public void setLWShareContent(String lwShareContent) {
		// Read only by shareToLW.
		this.lwShareContent = lwShareContent;
	}
}
