/*
 * Builds, for one shared page, a map from integer share-type codes to the text each share target
 * receives. Both methods take the same steps and differ only in whether a share name leads each
 * text. The default text joins the tagged app name, title, content and URL. The WXandQQ texts use
 * the message capped at MAXLENGTH_WXQQ when one is given, and the SinaWB text is trimmed against
 * MAXLENGTH_SINA. A message equal to TYPE_SHARE_APP marks an app-list share and switches to the
 * content-based texts.
 */
package com.pelmedor.gold.util;

import android.text.TextUtils;

import java.util.HashMap;

public class GameShareContentManager {

	/**
	 * 页面分享内容
	 */
	public static HashMap<Integer, String> getShareContentForNews(
			String shareName, String shareWebPageUrl, String shareTitle, String shareContent, String shareMessage,
			String shareAppName) {

		HashMap<Integer, String> maps = new HashMap<Integer, String>();
		String _shareContent = shareContent;
		maps.put(SHARE_TYPE_DEFAULT, _shareContent);

		String WXQQ_noAppId;
		String WXQQ_hasAppId;
		// Both start as the full tagged text built from the content; SinaWB is rebuilt below
		// whenever shareMessage is non-empty.
		String SinaWB = shareName + " #" + shareAppName + "#" + shareTitle + _shareContent + shareWebPageUrl;
		String DefaultShareContent = shareName + " #" + shareAppName + "#" + shareTitle + _shareContent + shareWebPageUrl;
		// A null or empty message, or the shareApp marker, leaves the WXandQQ texts built from
		// shareContent; otherwise the message replaces the content.
		if (!TextUtils.isEmpty(shareMessage) && !shareMessage.equals(TYPE_SHARE_APP)) {
			// 如果分享内容不超过指定长度的话，分享的是完整的分享内容
			if (shareMessage.length() <= MAXLENGTH_WXQQ) {
				WXQQ_hasAppId = shareMessage;
				WXQQ_noAppId = shareName + " #" + shareAppName + "#" + shareTitle + shareMessage + shareWebPageUrl;
			} else {
				// 分享内容超过指定长度的话，分享前面指定长度的分享消息
				WXQQ_hasAppId = shareMessage.substring(0, MAXLENGTH_WXQQ);
				// Example: a 150-character message is cut to its first 100 characters, both here
				// and in WXQQ_hasAppId above.
				WXQQ_noAppId = shareName + " #" + shareAppName + "#" + shareTitle + shareMessage.substring(0, MAXLENGTH_WXQQ)
						+ shareWebPageUrl;
			}
		} else {
			WXQQ_noAppId = shareName + " #" + shareAppName + "#" + shareTitle + _shareContent + shareWebPageUrl;
			WXQQ_hasAppId = _shareContent;
		}
		if (!TextUtils.isEmpty(shareMessage)) {
			// 新浪微博
			if (shareMessage.equals(TYPE_SHARE_APP)) {
				// 应用列表分享类型;
				SinaWB = shareName + " #" + shareAppName + "#" + _shareContent + shareWebPageUrl;
			} else {
				// The room left for the message is 140 minus the length of the initial SinaWB
				// text. For example, an initial text of 90 characters lets at most 50 message
				// characters through. An initial text over 140 makes Math.max clamp the cut to 0,
				// so the message is dropped entirely.
				SinaWB = shareName + " #" + shareAppName + "#" + shareTitle
						+ (shareMessage.length() > (MAXLENGTH_SINA - SinaWB.length()) ? shareMessage.substring(0, Math.max(0, MAXLENGTH_SINA
								- SinaWB.length())) : shareMessage)
						+ shareWebPageUrl;
			}
		}

		// Keys 2000 to 2004 each get one text; SHARE_TYPE_DEFAULT holds the raw content unchanged.
		maps.put(SHARE_TYPE_WXandQQ_NoAppid, WXQQ_noAppId);
		maps.put(SHARE_TYPE_WXandQQ_HasAppid, WXQQ_hasAppId);
		maps.put(SHARE_TYPE_SinaWB, SinaWB);
		maps.put(SHARE_TYPE_DefaultShareContent, DefaultShareContent);
		maps.put(SHARE_TYPE_SinaWB, SinaWB);

		return maps;
	}

	/**
	 * 页面分享内容
	 */
	public static HashMap<Integer, String> getShareContentForNews2(
			String shareWebPageUrl, String shareTitle, String _shareContent, String shareMessage,
			String shareAppName) {

		HashMap<Integer, String> maps = new HashMap<Integer, String>();
		maps.put(SHARE_TYPE_DEFAULT, _shareContent);

		String WXQQ_noAppId;
		String WXQQ_hasAppId;
		// Same texts as getShareContentForNews without the leading share name, so each starts
		// directly with the '#' tag.
		String SinaWB = '#' + shareAppName + "#" + shareTitle + _shareContent + shareWebPageUrl;
		String DefaultShareContent ='#' + shareAppName + "#" + shareTitle + _shareContent + shareWebPageUrl;
		if (!TextUtils.isEmpty(shareMessage) && !shareMessage.equals(TYPE_SHARE_APP)) {
			// 如果分享内容不超过指定长度的话，分享的是完整的分享内容
			if (shareMessage.length() <= MAXLENGTH_WXQQ) {
				WXQQ_hasAppId = shareMessage;
				WXQQ_noAppId = '#' + shareAppName + "#" + shareTitle + shareMessage + shareWebPageUrl;
			} else {
				// 分享内容超过指定长度的话，分享前面指定长度的分享消息
				WXQQ_hasAppId = shareMessage.substring(0, MAXLENGTH_WXQQ);
				WXQQ_noAppId ='#' + shareAppName + "#" + shareTitle + shareMessage.substring(0, MAXLENGTH_WXQQ)
						+ shareWebPageUrl;
			}
		} else {
			WXQQ_noAppId = '#' + shareAppName + "#" + shareTitle + _shareContent + shareWebPageUrl;
			WXQQ_hasAppId = _shareContent;
		}
		if (!TextUtils.isEmpty(shareMessage)) {
			// 新浪微博
			if (shareMessage.equals(TYPE_SHARE_APP)) {
				// 应用列表分享类型;
				SinaWB = '#' + shareAppName + "#" + _shareContent + shareWebPageUrl;
			} else {
				SinaWB = '#' + shareAppName + "#" + shareTitle
						+ (shareMessage.length() > (MAXLENGTH_SINA - SinaWB.length()) ? shareMessage.substring(0, Math.max(0, MAXLENGTH_SINA
								- SinaWB.length())) : shareMessage)
						+ shareWebPageUrl;
			}
		}
		maps.put(SHARE_TYPE_WXandQQ_NoAppid, WXQQ_noAppId);
		maps.put(SHARE_TYPE_WXandQQ_HasAppid, WXQQ_hasAppId);
		maps.put(SHARE_TYPE_SinaWB, SinaWB);
		maps.put(SHARE_TYPE_DefaultShareContent, DefaultShareContent);
		maps.put(SHARE_TYPE_SinaWB, SinaWB);

		return maps;
	}

	private static final int SHARE_TYPE_DEFAULT = 2004;// 分享内容的类型--默认
	private static final int SHARE_TYPE_WXandQQ_NoAppid = 2000;// 分享内容的类型-没有AppId的分享
	private static final int SHARE_TYPE_WXandQQ_HasAppid = 2001;// 分享内容的类型-有AppId的分享
	private static final int SHARE_TYPE_SinaWB = 2002;// 分享内容的类型--新浪微博
	private static final int SHARE_TYPE_DefaultShareContent = 2003;// 分享内容的类型--新浪微博以外的默认

	/**
	 * Message value that switches both methods to the app-list variant.
	 */
	private static final String TYPE_SHARE_APP = "shareApp";// 分享应用列表的类型

	/**
	 * MAXLENGTH_SINA bounds the message against the whole SinaWB text, while MAXLENGTH_WXQQ caps
	 * the message alone.
	 */
	private static final int MAXLENGTH_SINA = 140;// 新浪微博分享内容的最长字数
	private static final int MAXLENGTH_WXQQ = 100;// 微信和QQ分享内容的最长字数

}
