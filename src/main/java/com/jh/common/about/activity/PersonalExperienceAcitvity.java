/*
 * Shows a text asset in a scrollable TextView. A subclass sets its layout and then calls initView
 * with the TextView's id.
 */
package com.jh.common.about.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.BaseCollectActivity;

public class PersonalExperienceAcitvity extends BaseCollectActivity {
	public TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {

	}

	public void initView(int id){
		textView = (TextView) findViewById(id);
		String contentFromAssects = AppSystem.getInstance().getContentFromAssects(this,"personalExperienceImprove.txt");
		textView.setText(contentFromAssects);
		// The movement method lets the TextView scroll its own content when the text is taller
		// than the view.
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
