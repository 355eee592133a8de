// Stand-in for the Yixin (im.yixin) open SDK, written for this project: the send-message request (message plus scene).
package im.yixin.sdk.api;

public class SendMessageToYX {
	private SendMessageToYX() {
	}

	public static class Req extends BaseReq {
		public YXMessage message;
		public int scene;
	}
}
