// Stand-in for the WeChat (com.tencent.mm) open SDK, written for this project: the send-message request (message plus scene: 0 chat, 1 moments).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
