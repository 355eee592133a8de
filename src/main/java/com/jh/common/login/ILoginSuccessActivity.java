/*
 * Activity base that stays registered with LoginManager for its whole life and finishes itself on
 * login success; it unregisters in onDestroy before calling super.
 */
package com.jh.common.login;

import android.os.Bundle;

import com.jh.common.collect.BaseCollectActivity;

public class ILoginSuccessActivity extends BaseCollectActivity implements ILoginSuccess{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginManager.getInstance().addListener(this);
		
	}
	
	@Override
	protected void onDestroy() {
		LoginManager.getInstance().removeListener(this);
		super.onDestroy();
	}
	
	@Override
	public void success() {
		finish();
	}
	
}
