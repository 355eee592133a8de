// Stand-in for the Sina Weibo share SDK 2.x, written for this project: the share API the app calls; see WeiboShareSDK for what it does.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean checkEnvironment(boolean offerDownload);

	boolean registerApp();

	boolean sendRequest(BaseRequest request);
}
