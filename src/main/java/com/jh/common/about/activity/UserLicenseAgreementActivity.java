package com.jh.common.about.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.jh.common.test.R;

/**
 * 用户许可协议：显示assets中的协议文本
 */
public class UserLicenseAgreementActivity extends DisclaimerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_license_agreement);
		initView(R.id.use_exp);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		Button returnButton = (Button) findViewById(R.id.user_experence_return_button);
		ImageButton returnImage = (ImageButton) findViewById(R.id.user_experence_return_button_imagebutton);
		returnButton.setOnClickListener(back);
		returnImage.setOnClickListener(back);
		if (returnButton.getText().length() > 0) {
			returnImage.setVisibility(View.GONE);
		} else {
			returnButton.setVisibility(View.GONE);
		}
	}
}
