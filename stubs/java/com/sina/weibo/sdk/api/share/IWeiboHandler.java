// Stand-in for the Sina Weibo share SDK 2.x, written for this project: the response callback type the app implements.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
