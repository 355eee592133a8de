// Stand-in for the WeChat (com.tencent.mm) open SDK, written for this project: a web page link for a share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
