/*
 * Base fragment that ties a CollectUtil recorder to its lifecycle the same way as the collect
 * activities. It answers its location callback by starting the location service itself. Each
 * reported location becomes a BehaviourLocationDTONew, filled with session, user, app and account
 * data, and is saved through DBCollectOperation. This happens only while CollectConfig reports
 * user data collection as enabled.
 */
package com.jh.common.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.location.JHLocationService;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.login.ILoginService;

public class BaseCollectFragment extends Fragment implements CollectUtil.IRegisterLocationListener{

	private BehaviourOperateDTO behavior;
	/**
	 * Set at construction and updated in onStop. onResume hands it to resetRecord.
	 */
	private long stopTime = System.currentTimeMillis();
	private CollectUtil collectUtil;
	private String interfaceId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		collectUtil = CollectUtil.newInstanceFromFragment(this);
		collectUtil.setListener(this);
		collectUtil.beginRecord();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		if (collectUtil != null) {
			collectUtil.endRecord();
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// collectUtil is assigned only in onCreate, so resuming relies on onCreate having run.
		collectUtil.resetRecord(stopTime);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		stopTime = System.currentTimeMillis();
	}

	@Override
	public void registerListener() {
		JHLocationService.startLocationService(getActivity(), new LocationService.ISaveLocation() {
			
			@Override
			public void saveLocationInfo(LocationInfo location) {
				// Checked on each callback, so turning collection off later stops the saving
				// without stopping the service.
				if (CollectConfig.isUserDataCollectionEnabled()) {
					BehaviourLocationDTONew locationInfo = new BehaviourLocationDTONew();
					locationInfo.setLatitude(String.valueOf(location
							.getLatitude()));
					locationInfo.setLongitude(String.valueOf(location
							.getLongitude()));
					locationInfo.setLocalTime(location.getTime());
					locationInfo.setProvider(String.valueOf(location
							.getProvider()));
					locationInfo.setRange(location.getRange());
					locationInfo.setSessionId(ContextDTO
							.getCurrentSessionId());
					locationInfo.setUserId(ContextDTO.getCurrentUserId());
					locationInfo.setVelocity(location.getVelocity());
					locationInfo.setAppId(AppSystem.getInstance().getAppId());
					locationInfo.setAccountId(ILoginService.getIntance().getAccount());
					locationInfo.setInstallSource(AppSystem.getInstance().getAppSource());
					locationInfo.setAppVersion(AppSystem.getInstance().getVersionCode());
					// Uses the first address as the description, or an empty string when the list
					// is null or empty.
					locationInfo.setLocationInfoDescription(location
							.getAddresses() != null
							&& location.getAddresses().size() > 0 ? (String) location
							.getAddresses().get(0) : "");
					// getActivity is read when the location arrives, not when the listener was
					// registered.
					DBCollectOperation.getInstance(getActivity())
							.saveLocationInfo(locationInfo);
				}
			}
		});
	}
}
