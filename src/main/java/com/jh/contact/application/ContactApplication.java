/*
 * Registers this application with the shared MessageHandlerUtil after parent setup in onCreate,
 * and unregisters it in onTerminate.
 */
package com.jh.contact.application;

import com.jh.common.application.PublicApplication;
import com.jh.contact.util.MessageHandlerUtil;

public class ContactApplication extends PublicApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		MessageHandlerUtil.getInstance().registerHandler(this);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		MessageHandlerUtil.getInstance().unregisterHandler(this);
	}
}
