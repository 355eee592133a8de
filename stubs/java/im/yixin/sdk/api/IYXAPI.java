// Stand-in for the Yixin (im.yixin) open SDK, written for this project: the API the app calls; see YXAPIFactory for what it does.
package im.yixin.sdk.api;

public interface IYXAPI {
	boolean registerApp();

	boolean sendRequest(BaseReq req);
}
