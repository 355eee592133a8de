/*
 * Inflates the function-introduction layout and passes the WebView id to the parent's initView,
 * which loads the localized page. The back button closes the screen.
 */
package com.jh.common.about.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.jh.common.test.R;

public class FunctionIntroduceDefaultActivity extends IntroFunctionActivity {
	private Button bt_back;
	private WebView about_wv_introfunction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_introduce_default);
		bt_back = (Button) findViewById(R.id.bt_back);
		about_wv_introfunction = (WebView) findViewById(R.id.about_wv_introfunction);
		// initView must run after setContentView, because it looks up the WebView by id in the
		// inflated layout.
		initView(R.id.about_wv_introfunction);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
