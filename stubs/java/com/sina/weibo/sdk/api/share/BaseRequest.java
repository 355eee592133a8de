// Stand-in for the Sina Weibo share SDK 2.x, written for this project: common part of share requests (the transaction id put on the Intent).
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
