/*
 * Shows a PublicClientWebView inside the adswall layout and handles both the navigation bar's
 * return button and the hardware back key with one rule: go back in web history if possible,
 * otherwise close the activity. At the end of onCreate a WebJsFactory subclass is built that
 * overrides two hooks to write payment settings to the WebSpUtil singleton.
 */
package com.jh.advertisement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.advertisement.bean.StorePayData;
import com.jh.advertisement.view.R;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.jh.paymentcomponent.webcomonent.manager.WebJsFactory;
import com.jh.paymentcomponent.webcomonent.view.PublicClientWebView;
import com.jh.util.GsonUtil;

public class AdsWall extends BaseCollectActivity implements View.OnClickListener {
	private PublicClientWebView view;
	private Button back;
	private TextView title;
	private WebJsFactory factory;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		view =  new PublicClientWebView(this);
		LayoutInflater inflater = this.getLayoutInflater();
		// The web view is created in code and added to the adswallview container before
		// setContentView.
		View parent = inflater.inflate(R.layout.adswall
				, null);
		LinearLayout lienaLayout = (LinearLayout) parent.findViewById(R.id.adswallview);
		lienaLayout.addView(view);
		setContentView(parent);

		back = (Button) findViewById(R.id.include_nav_button_return);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_nav_textview_title);
		initFactory();
	}

	private void initFactory() {
		factory = new WebJsFactory(AdsWall.this){
			@Override
			protected void saveGoldPayData(String objectJson) {
				// Stores the parsed app id only when it is non-empty, so an empty id leaves the
				// stored value unchanged.
				StorePayData data = GsonUtil.parseMessage(objectJson,StorePayData.class);
				String appId = data.getAppId();
				if (!TextUtils.isEmpty(appId)) {
					WebSpUtil.getInstance().setCustom_appId(data.getAppId());
				}
			}
			@Override
			protected void setModifyInfo(){
				// Sets the inherited modifyName and modifyType fields, then clears the pay-from
				// status and passes the same values to WebSpUtil.
				modifyName = "com.jh.advertisement.activity.CustomHtmlUrlActivity";
				modifyType = "customhtml";
				//清除本地h5内定义的
				WebSpUtil.getInstance().clearPayFromStatus();
				WebSpUtil.getInstance().setPayFromName(modifyName);
				WebSpUtil.getInstance().setPayFromType(modifyType);
			}
		};

	}

	@Override
	public void onClick(View v) {
		boolean result = view.canGoBack();
		if (result) {
			view.goBack();
		} else {
			this.finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true whether it navigates or finishes; other keys fall
		// through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean result = view.canGoBack();
			if (result) {
				view.goBack();
			} else {
				this.finish();
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

}
