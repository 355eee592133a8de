/*
 * Reads the privacy-declaration asset in a BaseActivityTask and puts the text into a TextView once
 * the task succeeds. A subclass must set its layout and call initView with the view id before any
 * text appears.
 */
package com.jh.common.about.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.test.R;
import com.jh.exception.JHException;

public class ProtectPrivacyAcitivity extends BaseCollectActivity {

	public TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {

	}

	public void initView(int id) {
		textView = (TextView) findViewById(id);
		getContentFromAssects();
	}

	private void getContentFromAssects() {
		BaseActivityTask getBaseTask = new BaseActivityTask(this, getString(R.string.loading)) {
			// Starts empty; doTask replaces it with the asset text, which success then shows.
			String strContent = "";

			@Override
			public void doTask() throws JHException {
				strContent = AppSystem.getInstance().getContentFromAssects(ProtectPrivacyAcitivity.this,
						"protectPrivacyDeclare.txt");
			}

			@Override
			public void success() {
				ProtectPrivacyAcitivity.this.showLoading();
				super.success();
				ProtectPrivacyAcitivity.this.hideLoading();
				// This runs on the success path after the read, so textView must already have been
				// set by initView.
				ProtectPrivacyAcitivity.this.textView.setText(strContent);
			}

		};
		BaseExcutor baseExcutor = new BaseExcutor(getBaseTask);
		baseExcutor.execute(new Void[0]);
	}

}
