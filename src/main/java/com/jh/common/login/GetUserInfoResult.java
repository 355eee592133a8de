/*
 * Broadcasts the "Login_save_userinfo" action only while a user is logged in; isLogined treats a
 * NullPointerException from the login service as logged out.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.Intent;

public class GetUserInfoResult {

	public void sendSuccess(Context context) {
		if (isLogined()) {
			Intent intent = new Intent();
			intent.setAction("Login_save_userinfo");
			context.sendBroadcast(intent);
		}
	}

	public static boolean isLogined() {
		boolean isLogined = false;
		try {
			isLogined = ILoginService.getIntance().isUserLogin();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return isLogined;
	}
}
