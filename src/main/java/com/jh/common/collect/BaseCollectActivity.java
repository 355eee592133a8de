/*
 * Base activity that ties a CollectUtil recorder to its lifecycle: recording begins in onCreate,
 * restarts from the last stop time in onResume and ends in onDestroy. It applies the theme before
 * super.onCreate and hands incoming intents to a CancelProcessor. It marks itself as the
 * application's current activity on gaining focus, checks for forced updates on resume and clears
 * image loads on low memory.
 */
package com.jh.common.collect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.jh.app.util.BaseActivity;
import com.jh.common.application.PublicActivityChangeManager;
import com.jh.common.application.PublicApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.appmanager.CancelProcessor;
import com.jh.common.appmanager.IRootCancel;
import com.jh.common.image.ImageLoader;
import com.jh.dialog.IDialog;
import com.jh.style.ThemeSetting;

public abstract class BaseCollectActivity extends BaseActivity implements IDialog,CollectUtil.IRegisterLocationListener,IRootCancel {
	/**
	 * Starts at construction time and is refreshed in onStop. onResume passes it to resetRecord.
	 */
	private long stopTime = System.currentTimeMillis();
	private CollectUtil collectUtil;
	private CancelProcessor processor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Recording is set up before the theme and the base class's onCreate run.
		collectUtil = CollectUtil.newInstanceFromActivity(this);
		collectUtil.setListener(this);
		collectUtil.beginRecord();
		ThemeSetting.setTheme(this);
		super.onCreate(savedInstanceState);
		processor = new CancelProcessor(this);
		if(processor.process(getIntent())){
			return;
		}
	}

	/**
	 * Listener callback set on CollectUtil in onCreate. Registration is delegated to
	 * LocationRegesiter with this activity.
	 */
	@Override
	public void registerListener() {
		LocationRegesiter.regesiterListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			((PublicApplication)getApplication()).setCurrentActivity(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		collectUtil.resetRecord(stopTime);
		AppManager.checkforceUpdate();
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		stopTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onDestroy() {
		if (collectUtil != null) {
			collectUtil.endRecord();
		}
		// Reports this activity's local class name to the change manager before the base destroy
		// runs.
		PublicActivityChangeManager.getInstance().activityChanged(this.getLocalClassName());
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
		return super.onCreateDialog(id, args);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Delegates to the CancelProcessor created in onCreate, so onCreate must have run first.
	 */
	@Override
	public void cancel() {
		processor.cancel();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(processor.process(intent)){
			return;
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageLoader.getInstance(this).clearLoad();
	}
}
