/*
 * Gives the Yixin SDK base receiver the app id read from the yxAppId entry of the shareAppId.xml
 * asset. The start callback does nothing.
 */
package com.jh.news.com.receiver;

import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXAPIBaseBroadcastReceiver {

	@Override
	protected String getAppId() {
		String wxAppId = AppSystem.getInstance().readXMLFromAssets("shareAppId.xml", "yxAppId");
		// A null or empty value from the asset falls back to the fixed placeholder id string.
		if (!TextUtils.isEmpty(wxAppId)) {
			return wxAppId;
		} else {
			return "YOUR_YIXIN_APP_ID";
		}
	}

	@Override
	protected void onAfterYixinStart(YXMessageProtocol protocol) {
		
	}

}
