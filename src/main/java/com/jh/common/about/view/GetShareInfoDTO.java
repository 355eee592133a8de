/*
 * A plain holder for share data: content, topic, description, the message text for sharing to a
 * chosen person, the URL opened on click, and the icon URL. Each field has a getter and setter
 * with no checks, so any value, including null, is stored and returned unchanged.
 */
package com.jh.common.about.view;

public class GetShareInfoDTO {
	
	
	private String ShareContent;
	private String ShareTopic;
	private String ShareDesc;//分享描述
	private String  ShareMessSrc;// 分享 给 指定人时 的 短信内容        
	private String  ShareGotoUrl;// 分享 点击 跳转 的 网址       
	private String  Icon;//分享的图标 Url       
	
	
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public String getShareTopic() {
		return ShareTopic;
	}
	public void setShareTopic(String shareTopic) {
		ShareTopic = shareTopic;
	}
	public String getShareDesc() {
		return ShareDesc;
	}
	public void setShareDesc(String shareDesc) {
		ShareDesc = shareDesc;
	}
	public String getShareMessSrc() {
		return ShareMessSrc;
	}
	public void setShareMessSrc(String shareMessSrc) {
		ShareMessSrc = shareMessSrc;
	}
	public String getShareGotoUrl() {
		return ShareGotoUrl;
	}
	public void setShareGotoUrl(String shareGotoUrl) {
		ShareGotoUrl = shareGotoUrl;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	
	
	

}
