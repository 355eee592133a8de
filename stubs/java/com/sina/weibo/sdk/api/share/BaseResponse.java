// Stand-in for the Sina Weibo share SDK 2.x, written for this project: the result fields of a share as the app reads them.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
