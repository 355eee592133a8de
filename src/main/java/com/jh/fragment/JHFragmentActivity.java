/*
 * Base fragment activity that passes every IDialog call, and the older onCreateDialog and
 * onPrepareDialog hooks, to a DialogProcessor, and hands both launch and new intents to a
 * CancelProcessor. During onCreate it sets the theme, starts lifecycle recording through
 * CollectUtil, and then builds both processors, so dialog and loading calls only work after
 * onCreate. onStop saves a time that onResume passes back to the recorder. When CollectUtil asks
 * it to register a listener, it starts the location service and stores each location fix as a
 * collection record.
 */
package com.jh.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jh.common.app.application.AppSystem;
import com.jh.common.appmanager.AppManager;
import com.jh.common.appmanager.CancelProcessor;
import com.jh.common.appmanager.IRootCancel;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BehaviourLocationDTONew;
import com.jh.common.collect.CollectConfig;
import com.jh.common.collect.CollectUtil;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.image.ImageLoader;
import com.jh.common.location.JHLocationService;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.login.ILoginService;
import com.jh.dialog.DialogProcessor;
import com.jh.dialog.IDialog;
import com.jh.style.ThemeSetting;

public class JHFragmentActivity extends FragmentActivity implements IDialog,
		IRootCancel, CollectUtil.IRegisterLocationListener {
	private CancelProcessor processor;

	private DialogProcessor dialogProcessor;
	private CollectUtil collectUtil;
	/**
	 * Set at construction, so the first onResume gives resetRecord a time even before any onStop
	 * has run; after that it holds the time of the most recent onStop.
	 */
	private long stopTime = System.currentTimeMillis();

	/**
	 * 显示loading文字
	 */
	public void showLoading(String loadingString) {
		dialogProcessor.showLoading(loadingString);
	}

	/**
	 * 隐藏loading文字
	 */

	public void hideLoading() {
		dialogProcessor.hideLoading();
	}

	/** {@inheritDoc} */

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The processor gets the first chance to build the dialog; if it returns null, the id is
		// not one it handles, and the platform's one-argument version decides.
		Dialog result = dialogProcessor.onCreateDialog(id, args);
		if (null == result) {
			result = super.onCreateDialog(id);
		}
		return result;
	}

	/** {@inheritDoc} */

	@SuppressLint("NewApi")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// The platform prepares the dialog first, and then the processor applies its own content
		// on top.
		super.onPrepareDialog(id, dialog, args);
		dialogProcessor.onPrepareDialog(id, dialog, args);
	}

	@Override
	protected void onDestroy() {
		// Dialogs are torn down before super.onDestroy, and then recording is closed to match the
		// beginRecord call in onCreate.
		dialogProcessor.destory();
		if (collectUtil != null) {
			collectUtil.endRecord();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to an existing instance goes through the same cancel processing
		// as the launch intent.
		if (processor.process(intent)) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that it applies to the window; the
		// recorder is also created and started before the rest of creation.
		ThemeSetting.setTheme(this);
		collectUtil = CollectUtil.newInstanceFromActivity(this);
		collectUtil.setListener(this);
		collectUtil.beginRecord();// 记录当前Activity的生命周期
		super.onCreate(savedInstanceState);
		processor = new CancelProcessor(this);
		// Both processors exist only from this point on; any dialog, loading or cancel call made
		// earlier would dereference null.
		dialogProcessor = new DialogProcessor(this);
		if (processor.process(getIntent())) {

		}
	}

	protected void onResume() {
		super.onResume();
		// Gives the recorder the time of the last onStop, or of construction on the first resume;
		// a forced-update check also runs on every resume.
		collectUtil.resetRecord(stopTime);
		AppManager.checkforceUpdate();
	}

	protected void onStop() {
		super.onStop();
		stopTime = System.currentTimeMillis();
	}

	@Override
	public void cancel() {
		processor.cancel();
	}

	/** {@inheritDoc} */

	@Override
	public void showDialog(int dialogCode, String title, String message,
			DialogInterface.OnClickListener oklistener) {
		dialogProcessor.showDialog(dialogCode, title, message, oklistener);
	}

	/** {@inheritDoc} */

	@Override
	public void dismissDialog1(int type) {
		dialogProcessor.dismissDialog1(type);
	}

	/** {@inheritDoc} */
	@Override
	public void registerListener() {
		// 启动获取位置的service
		JHLocationService.startLocationService(JHFragmentActivity.this,
				new LocationService.ISaveLocation() {

					@Override
					public void saveLocationInfo(LocationInfo location) {
						// Fixes are dropped here rather than before the service starts, so the
						// service keeps running even while collection is off.
						if (!CollectConfig.isUserDataCollectionEnabled()) {
							return;
						}
						BehaviourLocationDTONew locationInfo = new BehaviourLocationDTONew();
						locationInfo.setLatitude(String.valueOf(location
								.getLatitude()));
						locationInfo.setLongitude(String.valueOf(location
								.getLongitude()));
						locationInfo.setLocalTime(location.getTime());
						locationInfo.setProvider(String.valueOf(location
								.getProvider()));
						locationInfo.setRange(location.getRange());
						locationInfo.setSessionId(CollectConfig
								.getInstanceId());
						locationInfo.setUserId(ContextDTO.getCurrentUserId());
						locationInfo.setVelocity(location.getVelocity());
						locationInfo.setAppId(AppSystem.getInstance()
								.getAppId());
						// 当前登录帐号
						String account = ILoginService.getIntance().getAccount();
						locationInfo.setAccountId(account);
						locationInfo.setInstallSource(AppSystem.getInstance()
								.getAppSource());
						locationInfo.setAppVersion(AppSystem.getInstance()
								.getVersionCode());
						// Only the first address is kept; a null or empty list gives an empty
						// description.
						locationInfo.setLocationInfoDescription(location
								.getAddresses() != null && location.getAddresses().size() > 0 ? location
										.getAddresses().get(0) : "");						
						DBCollectOperation.getInstance(JHFragmentActivity.this)
								.saveLocationInfo(locationInfo);
					}
				});
	}

	@Override
	public void showLoading(String loadingString, boolean cancelable) {
		dialogProcessor.showLoading(loadingString,cancelable);
	}

	@Override
	public void showLoading() {
		dialogProcessor.showLoading();
	}

	@Override
	public void showLoading(int textResID) {
		dialogProcessor.showLoading(textResID);
	}

	@Override
	public void showLoading(String title, String loadingString) {
		dialogProcessor.showLoading(title, loadingString);
	}

	@Override
	public void showLoading(String title, String loadingString,
			boolean cancelable) {
		dialogProcessor.showLoading(title, loadingString,cancelable);
	}

	public void onLowMemory() {
		super.onLowMemory();
		// When the system reports low memory, the shared image loader is asked to clear its
		// loading state.
		ImageLoader.getInstance(this).clearLoad();
	}

}
