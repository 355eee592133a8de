// Stand-in for the Sina Weibo share SDK 2.x, written for this project: a text-and-image message for the Weibo app Intent.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
