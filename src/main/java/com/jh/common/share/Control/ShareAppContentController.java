/*
 * Builds the text each share target receives for a news item from its URL, title, content,
 * optional message and app name, and returns the strings in a map keyed by ShareCommonData
 * constants. The default text always carries the content, while the WeChat/QQ texts and the Sina
 * Weibo text use the message instead when one is given, cutting it to fit. A message equal to
 * "shareApp" counts as no message for the WeChat/QQ texts, but it gives a Weibo text that has the
 * content and no bracketed title. A null argument is appended by StringBuilder as the text "null".
 */
package com.jh.common.share.Control;

import android.text.TextUtils;

import com.jh.common.share.ShareCommonData;

import java.util.HashMap;

public class ShareAppContentController {
	
	/**
	 * 获得新闻分享的内容。
	 * @param shareWebPageUrl 分享的网址。
	 * @param shareTitle 分享的标题。
	 * @param shareContent 分享的内容。
	 * @param shareMessage 分享的留言。
	 * @param shareAppName 应用名称。
	 * @return	分享的内容。
	 */
	public static HashMap<Integer, String> getShareContentForNews(String shareWebPageUrl, String shareTitle, String shareContent, String shareMessage, String shareAppName) {
		HashMap<Integer, String> contentMap=new HashMap<Integer, String>();								
		contentMap.put(ShareCommonData.ShareContent,shareContent);
		String SinaWB=null;
		String WXQQ_hasAppId=null;
		String WXQQ_noAppId=null;
		String DefaultShareContent=null;		
		DefaultShareContent=new StringBuilder()
				.append("#")
				.append(shareAppName)
				.append("#")
				.append("【")
				.append(shareTitle)
				.append("】")
				.append(shareContent)
				.append(shareWebPageUrl).toString();
		// This first Weibo text has no content, so its length is the fixed part (tags, title, URL)
		// used below to fit the message into 140 characters.
		SinaWB=new StringBuilder()
				.append("#")
				.append(shareAppName)
				.append("#")
				.append("【")
				.append(shareTitle)
				.append("】")
				.append(shareWebPageUrl).toString();
		// With no real message, the text for the no-app-id case carries the full content, and the
		// app-id case gets the bare content.
		if(TextUtils.isEmpty(shareMessage) || shareMessage.equals("shareApp")){
			WXQQ_noAppId = new StringBuilder()
					.append("#")
					.append(shareAppName)
					.append("#")
					.append("【")
					.append(shareTitle)
					.append("】")
					.append(shareContent)
					.append(shareWebPageUrl).toString();
			WXQQ_hasAppId=shareContent;								
		}else{
			// The message is capped at 100 characters for both WeChat/QQ texts; for example, a
			// 150-character message keeps only its first 100.
			if(shareMessage.length() <= 100){
				WXQQ_hasAppId=shareMessage;
				WXQQ_noAppId=new StringBuilder()
						.append("#")
						.append(shareAppName)
						.append("#")
						.append("【")
						.append(shareTitle)
						.append("】")
						.append(shareMessage)
						.append(shareWebPageUrl).toString();	
			}else{
				WXQQ_hasAppId=shareMessage.substring(0, 100);										
				WXQQ_noAppId =new StringBuilder()
						.append("#")
						.append(shareAppName)
						.append("#")
						.append("【")
						.append(shareTitle)
						.append("】")
						.append(shareMessage.substring(0, 100))
						.append(shareWebPageUrl).toString();	
			}
		}
		// An empty message keeps the Weibo text built above, with no content or message in it.
		if(TextUtils.isEmpty(shareMessage)){								
		}else if(shareMessage.equals("shareApp")){	
			SinaWB=new StringBuilder()
		     .append("#")
		     .append(shareAppName)
		     .append("#")
		     .append(shareContent)
		     .append(shareWebPageUrl).toString();	
		}else if((shareMessage.length()) <= (140-(SinaWB.length()))){				
			// The message fits when the frame plus the message stays within 140 characters; for
			// example, with a 60-character frame a message of up to 80 characters is kept whole.
			SinaWB=new StringBuilder()
				     .append("#")
				     .append(shareAppName)
				     .append("#")
				     .append("【")
				     .append(shareTitle)
				     .append("】")
				     .append(shareMessage)
				     .append(shareWebPageUrl).toString();
		}else{											
			// The message is cut to 140 minus the frame length; for example, a 60-character frame
			// and a 200-character message keep 80 characters, giving 140 in total, and Math.max
			// stops the cut length from going negative when the frame alone is longer than 140.
			SinaWB=new StringBuilder()
				     .append("#")
				     .append(shareAppName)
				     .append("#")
				     .append("【")
				     .append(shareTitle)
				     .append("】")
		     .append(shareMessage.substring(0, Math.max(0, 140-(SinaWB.length()))))
		     .append(shareWebPageUrl).toString();
		}											
		contentMap.put(ShareCommonData.WXQQ_noAppId, WXQQ_noAppId);
		contentMap.put(ShareCommonData.WXQQ_hasAppId, WXQQ_hasAppId);
		contentMap.put(ShareCommonData.SinaWB, SinaWB);
		contentMap.put(ShareCommonData.DefaultShareContent, DefaultShareContent);
		contentMap.put(ShareCommonData.SinaWB, SinaWB);						
		return contentMap;
	}	
}
