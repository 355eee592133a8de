// Stand-in for the Sina Weibo share SDK 2.x, written for this project: told when the Weibo app is missing and no download is taken (none can be offered here).
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
