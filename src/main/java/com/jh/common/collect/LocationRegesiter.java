package com.jh.common.collect;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.location.JHLocationService;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.login.ILoginService;

public class LocationRegesiter {
	public static void regesiterListener(final Context context) {
		JHLocationService.startLocationService(context, new LocationService.ISaveLocation() {
			
			@Override
			public void saveLocationInfo(LocationInfo location) {
				if (CollectConfig.isUserDataCollectionEnabled()) {
					BehaviourLocationDTONew locationInfo = new BehaviourLocationDTONew();
					locationInfo.setLatitude(String.valueOf(location.getLatitude()));
					locationInfo.setLongitude(String.valueOf(location.getLongitude()));
					locationInfo.setLocalTime(location.getTime());
					locationInfo.setProvider(String.valueOf(location.getProvider()));
					locationInfo.setRange(location.getRange());
					locationInfo.setSessionId(CollectConfig.getInstanceId());
					locationInfo.setUserId(ContextDTO.getCurrentUserId());
					locationInfo.setVelocity(location.getVelocity());
					locationInfo.setAppId(AppSystem.getInstance().getAppId());
					locationInfo.setAccountId(ILoginService.getIntance().getAccount());
					locationInfo.setInstallSource(AppSystem.getInstance().getAppSource());
					locationInfo.setAppVersion(AppSystem.getInstance().getVersionCode());
					locationInfo.setLocationInfoDescription(location.getAddresses() != null && location.getAddresses().size() > 0 ? location.getAddresses().get(0) : "");
					
					DBCollectOperation.getInstance(context).saveLocationInfo(locationInfo);
				}
			}
		});
		
		
	}
}
