/*
 * Closes an activity by launching its own class again with NEW_TASK, CLEAR_TOP and a true cancel
 * extra, then finishing it. process() then finishes the instance that receives that extra.
 */
package com.jh.common.appmanager;

import android.app.Activity;
import android.content.Intent;

public class CancelProcessor {

	private static final String CANCEL = "Cancel";

	private Activity activity;

	public CancelProcessor(Activity activity) {
		this.activity = activity;
	}

	public void cancel() {
		Intent i = new Intent();
		i.setClass(activity, activity.getClass());
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(CANCEL, true);
		activity.startActivity(i);
		activity.finish();
	}

	public boolean process(Intent intent) {
		// A null intent, or one with no extras, returns false and leaves the activity running.
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().getBoolean(CANCEL, false)) {
				activity.finish();
				return true;
			}
		}
		return false;
	}
}
