/*
 * Fragment-capable base activity with the same CollectUtil lifecycle recording, theme, focus
 * tracking and forced-update check as the plain collect activity. Instead of a cancel processor it
 * owns a DialogProcessor and forwards every IDialog call to it. Dialog creation asks the processor
 * first and falls back to the framework. Preparation runs the framework step before the
 * processor's.
 */
package com.jh.common.collect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.jh.common.application.PublicActivityChangeManager;
import com.jh.common.application.PublicApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.appmanager.IRootCancel;
import com.jh.dialog.DialogProcessor;
import com.jh.dialog.IDialog;
import com.jh.style.ThemeSetting;

public class BaseCollectFragmentActivity extends FragmentActivity implements IDialog,CollectUtil.IRegisterLocationListener,IRootCancel{
	private BehaviourOperateDTO behavior;
	/**
	 * Set at construction and refreshed in onStop. It is passed to resetRecord on resume.
	 */
	private long stopTime = System.currentTimeMillis();
	private String interfaceId;
	private DialogProcessor dialogProcessor;
	private CollectUtil collectUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		collectUtil = CollectUtil.newInstanceFromActivity(this);
		collectUtil.setListener(this);
		collectUtil.beginRecord();
		ThemeSetting.setTheme(this);
		super.onCreate(savedInstanceState);
		// Created after super.onCreate. The dialog and loading methods use it, so they need
		// onCreate to have run.
		dialogProcessor = new DialogProcessor(this);
	}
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
		// Logs each resumed class name at error level.
		Log.e("onResume",getClass().getName());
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
		PublicActivityChangeManager.getInstance().activityChanged(this.getLocalClassName());
		super.onDestroy();
	}
	
	@Override
	public void showDialog(int dialogCode, String title, String message, DialogInterface.OnClickListener oklistener) {
		dialogProcessor.showDialog(dialogCode, title, message, oklistener);
	}

	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
		// When the processor returns null for this id, the framework's default dialog is used
		// instead.
		Dialog dialog = dialogProcessor.onCreateDialog(id,args);
		if(dialog == null){
			dialog = super.onCreateDialog(id,args);
		}
		return dialog;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Framework preparation runs first, so the processor's changes apply on top of it.
		super.onPrepareDialog(id, dialog, args);
		dialogProcessor.onPrepareDialog(id, dialog,args);
	}
	
	@Override
	public void dismissDialog1(int dialog1) {
		dialogProcessor.dismissDialog1(dialog1);
	}
	@Override
	public void showLoading(String loadingString) {
		dialogProcessor.showLoading(loadingString);
	}

	@Override
	public void hideLoading() {
		dialogProcessor.hideLoading();
	}

	

	/**
	 * Empty: IRootCancel cancel requests do nothing in this activity.
	 */
	@Override
	public void cancel() {
	}
	@Override
	public void showLoading(String loadingString, boolean isCancelable) {
		dialogProcessor.showLoading(loadingString,isCancelable);
	}
	@Override
	public void showLoading() {
		dialogProcessor.showLoading();
	}
	@Override
	public void showLoading(int resId) {
		dialogProcessor.showLoading(resId);
	}
	@Override
	public void showLoading(String title, String message) {
		dialogProcessor.showLoading(title, message);
	}
	@Override
	public void showLoading(String title, String message, boolean isCancelable) {
		dialogProcessor.showLoading(title, message, isCancelable);
	}

	
}
