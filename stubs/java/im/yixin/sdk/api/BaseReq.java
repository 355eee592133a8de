// Stand-in for the Yixin (im.yixin) open SDK, written for this project: common part of requests (the transaction id put on the Intent).
package im.yixin.sdk.api;

public abstract class BaseReq {
	public String transaction;
}
