/*
 * A started service that requests network-provider location updates through the shared
 * LocationService singleton and hands each fix back to it for saving. startLocationService starts
 * the service and stores the save callback in a static field, which onCreate passes to the
 * singleton when it is set. onStart registers this service as the listener. onLocationChanged
 * forwards the fix to SaveLocationData, which stores it and unregisters updates. Bound clients
 * reach the service instance through LocationBinder.
 */
package com.jh.common.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class JHLocationService extends Service implements JHLocationListener {
	/**
	 * 保留Binder，业务调用
	 */
	private final IBinder mBinder = new LocationBinder();
	private LocationService locationService;
	private static LocationService.ISaveLocation callback;

	/**
	 * BindService调用
	 * 
	 */
	public class LocationBinder extends Binder {
		public JHLocationService getService() {
			return JHLocationService.this;
		}
	}

	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationService = LocationService.getInstance();
		if (callback != null) {
			locationService.setSaveCallback(callback);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationService.unregisterListener(this);
		stopSelf();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		locationService
				.registerListener(this, ProviderEnum.NETWROK, 0, 0, this);

	}

	public void onLocationChanged(LocationInfo location) {
		locationService.SaveLocationData(location);

	}

	public LocationService getLocationService() {
		return locationService;
	}

	public static void startLocationService(Context activity,
			LocationService.ISaveLocation callback) {
		Intent locationServiceIntent = new Intent(activity,
				JHLocationService.class);
		activity.startService(locationServiceIntent);
		// The callback is kept static so onCreate can read it; onCreate is the only place it is
		// handed to the singleton.
		JHLocationService.callback = callback;

	}

}
