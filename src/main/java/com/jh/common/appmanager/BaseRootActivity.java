/*
 * Root activity base that finishes itself when it is created or re-delivered with
 * CancelProcessor's cancel extra. Its cancel() lets AppManager.exitActivities close it through
 * IRootCancel.
 */
package com.jh.common.appmanager;

import android.content.Intent;
import android.os.Bundle;

import com.jh.common.collect.BaseCollectActivity;

public class BaseRootActivity extends BaseCollectActivity implements IRootCancel {

	private CancelProcessor processor;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (processor.process(intent)) {

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processor = new CancelProcessor(this);
		if (processor.process(getIntent())) {

		}
	}

	@Override
	public void cancel() {
		processor.cancel();
	}
}
