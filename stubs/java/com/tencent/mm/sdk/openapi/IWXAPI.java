// Stand-in for the WeChat (com.tencent.mm) open SDK, written for this project: the API the app calls; see WXAPIFactory for what it does.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
