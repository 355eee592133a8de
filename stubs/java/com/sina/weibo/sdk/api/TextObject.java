// Stand-in for the Sina Weibo share SDK 2.x, written for this project: the text of a share, handed to the Weibo app as an Intent extra.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
