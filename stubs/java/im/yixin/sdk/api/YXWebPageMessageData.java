// Stand-in for the Yixin (im.yixin) open SDK, written for this project: a web page link for a share.
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {
	public String webPageUrl;
}
