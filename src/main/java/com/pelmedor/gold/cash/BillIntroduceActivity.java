/*
 * Shows a fixed invoice-information screen without a window title bar, sets its header text and
 * closes from onBack.
 */
package com.pelmedor.gold.cash;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.gold.R;

/**
 * 发票信息
 * 
 */
public class BillIntroduceActivity extends BaseCollectActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bill_introduce);
		((TextView)findViewById(R.id.tv_title)).setText("发票信息");
	}
	public void onBack(View v){
		this.finish();
	}
}
