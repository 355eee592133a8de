/*
 * Lets the user opt in or out of user data collection. The checkbox mirrors CollectConfig's
 * current setting and writes each change back, and the plan button toggles the same checkbox. The
 * screen reuses the parent's scrollable asset text. The content scroll view is moved to its
 * top-left corner on create, on each plan-button toggle and on each resume.
 */
package com.jh.common.about.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.jh.common.collect.CollectConfig;
import com.jh.common.test.R;

public class UserExperienceImprovePlanActivity extends PersonalExperienceAcitvity {

	private ScrollView contentScroll;
	private CheckBox checkBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_experience_improve_plan);
		// initView needs the layout set first, because it looks up the TextView by id.
		initView(R.id.use_pronals);
		Button userProReturnButton = (Button) findViewById(R.id.user_pro_return_button_default);
		userProReturnButton.setOnClickListener(onClickListener);
		ImageButton imageButton = (ImageButton) findViewById(R.id.user_pro_return_button_default_imagebutton);
		imageButton.setOnClickListener(onClickListener);
		if (userProReturnButton.getVisibility() == View.VISIBLE) {
			CharSequence text = userProReturnButton.getText();
			if (text.length() > 0) {
				userProReturnButton.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.GONE);
			} else {
				imageButton.setVisibility(View.VISIBLE);
				userProReturnButton.setVisibility(View.GONE);

			}
		}
		contentScroll = (ScrollView) findViewById(R.id.content_scrollview);
		Button ueButton = (Button) findViewById(R.id.user_experience_button_default);
		ueButton.setOnClickListener(onClickListener);
		contentScroll.scrollTo(1, 1);
		checkBox = (CheckBox) findViewById(R.id.uep_checkbox);
		// Set before the listener is attached, so loading the stored value does not write it back.
		checkBox.setChecked(CollectConfig.isUserDataCollectionEnabled());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					CollectConfig.enableUserDataCollection(true);
				}else{
					CollectConfig.enableUserDataCollection(false);
				}
			}
		});
	}

	/**
	 * 返回按钮与体验计划按钮的点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.user_pro_return_button_default
					|| v.getId() == R.id.user_pro_return_button_default_imagebutton) {
				finish();
			}
			// Toggling the checkbox here fires the change listener, so the plan button updates
			// CollectConfig the same way a direct tap does.
			if (R.id.user_experience_button_default == v.getId()) {
				checkBox.setChecked(!checkBox.isChecked());
				contentScroll.scrollTo(1, 1);
			}
		}
	};

	Handler hander = new Handler() {

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Posted rather than run directly, so the scroll runs after work already queued on this
		// thread's message queue.
		hander.post(new Runnable() {

			@Override
			public void run() {
				contentScroll.scrollTo(1, 1);
			}
		});
	}

}
