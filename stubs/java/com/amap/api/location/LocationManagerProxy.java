// Stand-in for the AMap location SDK (2014), written for this project: wraps Android's LocationManager ("lbs" = network provider) and names the place through the stand-in geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static final String LBS = "lbs";
	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, Forwarder> forwarders = new HashMap<AMapLocationListener, Forwarder>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new LocationManagerProxy(app);
		}
		return instance;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		String systemProvider = LBS.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		Forwarder forwarder = new Forwarder(provider, listener);
		forwarders.put(listener, forwarder);
		locationManager.requestLocationUpdates(systemProvider, minTime, minDistance, forwarder, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		Forwarder forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	public void destroy() {
		for (Forwarder forwarder : forwarders.values()) {
			locationManager.removeUpdates(forwarder);
		}
		forwarders.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private class Forwarder implements LocationListener {
		private final String provider;
		private final AMapLocationListener listener;

		Forwarder(String provider, AMapLocationListener listener) {
			this.provider = provider;
			this.listener = listener;
		}

		private boolean active() {
			return forwarders.get(listener) == this;
		}

		@Override
		public void onLocationChanged(Location location) {
			final AMapLocation fix = new AMapLocation(location, provider);
			GeocodeSearch search = new GeocodeSearch(context);
			search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
						RegeocodeAddress address = result.getRegeocodeAddress();
						fix.setPlace(address.getProvince(), address.getCity(), address.getFormatAddress());
					}
					if (active()) {
						listener.onLocationChanged(fix);
					}
				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
				}
			});
			search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(fix.getLatitude(), fix.getLongitude()), 0, GeocodeSearch.AMAP));
		}

		@Override
		public void onProviderEnabled(String name) {
			if (active()) {
				listener.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String name) {
			if (active()) {
				listener.onProviderDisabled(provider);
			}
		}

		@Override
		public void onStatusChanged(String name, int status, Bundle extras) {
			if (active()) {
				listener.onStatusChanged(provider, status, extras);
			}
		}
	}
}
