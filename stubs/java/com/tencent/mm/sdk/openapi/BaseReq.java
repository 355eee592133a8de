// Stand-in for the WeChat (com.tencent.mm) open SDK, written for this project: common part of requests (the transaction id put on the Intent).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
