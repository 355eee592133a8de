// Stand-in for the Sina Weibo share SDK 2.x, written for this project: a single-object (text) message for the Weibo app Intent.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public TextObject mediaObject;
}
