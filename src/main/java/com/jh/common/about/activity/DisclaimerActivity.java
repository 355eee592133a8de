/*
 * Shows a text asset in a TextView. onCreate here inflates nothing, so a subclass must set its
 * layout and then call initView with the TextView's id.
 */
package com.jh.common.about.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.BaseCollectActivity;

public class DisclaimerActivity extends BaseCollectActivity {

	public TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initView(int id){
		textView = (TextView) findViewById(id);
		String contentFromAssects = AppSystem.getInstance().getContentFromAssects(this, "usePermissionTreaty.txt");
		textView.setText(contentFromAssects);
	}

	@Override
	public void init() {
		
	}
}
