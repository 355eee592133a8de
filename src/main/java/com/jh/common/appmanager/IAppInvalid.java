/*
 * Listener told when the app is marked invalid and when it becomes valid again.
 */
package com.jh.common.appmanager;

import android.content.Context;

public interface IAppInvalid {

	void invalid(Context context);
	
	void revalid(Context context);
}
