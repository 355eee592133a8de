/*
 * Shows a static QR code screen whose only action is going back. Which of two back controls
 * appears depends on whether the text button has a label.
 */
package com.jh.common.about.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.test.R;

public class QRCodeActivity extends BaseCollectActivity implements View.OnClickListener {

	private Button back;
	private ImageButton imageBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_layout);
		back = (Button) findViewById(R.id.menu_config_back);
		back.setOnClickListener(this);
		ImageButton imageBack = (ImageButton) findViewById(R.id.menu_config_back_imagebutton);
		imageBack.setOnClickListener(this);
		// A labeled text button wins. An empty label hides the text button and shows the image
		// button instead. If the layout already hides the text button, neither control is changed.
		if(back.getVisibility() == View.VISIBLE){
			CharSequence text = back.getText();
			if(text.length()>0){
				back.setVisibility(View.VISIBLE);
				imageBack.setVisibility(View.GONE);
			}else{
				imageBack.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.menu_config_back || v.getId() == R.id.menu_config_back_imagebutton){
			finish();
		}
		
	}

}
