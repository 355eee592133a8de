/*
 * A single shared instance that wraps the location manager proxy and turns its fixes into one
 * LocationInfo. registerListener resets that info and the address list, then requests "lbs"
 * updates. MyLocationListener fills info from each fix. For "lbs" fixes it takes the address from
 * the fix extras; otherwise it starts an asynchronous reverse-geocode, and MyMKSearchListener
 * completes info. Either path passes the same info object to the registered JHLocationListener.
 * SaveLocationData records the coordinates, calls the optional ISaveLocation callback and stops
 * updates.
 */
package com.jh.common.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationService {
	private LocationManagerProxy mAMapLocManager = null;
	private MyLocationListener locationListener;
	/**
	 * Created eagerly; the private constructor means getInstance always returns this one object.
	 */
	private static LocationService locationService = new LocationService();
	private JHLocationListener listener;
	private MyMKSearchListener searchListener;
	private GeocodeSearch geocoderSearch;
	private ProviderEnum provider;
	private Context context;
	private float latitude;
	private float longitude;
	private List<String> address;
	private ISaveLocation saveCallback;
	private LocationInfo info = null;

	

	public ISaveLocation getSaveCallback() {
		return saveCallback;
	}

	public void setSaveCallback(ISaveLocation saveCallback) {
		this.saveCallback = saveCallback;
	}

	private LocationService() {

	}

	public static LocationService getInstance() {
		return locationService;
	}

	/**
	 * Each call creates a new LocationInfo and an empty address list, so addresses from an earlier
	 * registration are dropped. milisecond and distance go straight to requestLocationUpdates. Any
	 * exception is printed and swallowed, which can leave only some of the fields updated.
	 */
	public void registerListener(Context context, ProviderEnum provider,
			int milisecond, int distance, JHLocationListener listener) {
		try {
			System.err.println("registerListener:注册");
			info = new LocationInfo();
			this.context = context;
			this.provider = provider;
			this.listener = listener;
			address = new ArrayList<String>();
			// 定位服务
			mAMapLocManager = LocationManagerProxy.getInstance(context);
			locationListener = new MyLocationListener();
			mAMapLocManager.requestLocationUpdates(
					"lbs", milisecond, distance,
					locationListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener argument is not read. Updates stop for the current locationListener, the
	 * manager is destroyed and cleared, and a second call does nothing because of the null check.
	 */
	public void unregisterListener(JHLocationListener listener) {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(locationListener);
			mAMapLocManager.destroy();
			mAMapLocManager = null;
		}
	}

	/**
	 * A null pattern falls back to the default; a new SimpleDateFormat is built on each call,
	 * using the default locale and time zone.
	 */
	private String GetCreenDate(String formatString) {
		if (formatString == null)
			formatString = "yyyy-MM-dd HH:mm:ss"; // 默认为年月日时分秒形式

		SimpleDateFormat format = new SimpleDateFormat(formatString); // 实例化SIMPLEDateFormat并指定日期格式
		Date date = new Date();
		return format.format(date);

	}

	/**
	 * The singleton field is this same instance, so the coordinates land here, narrowed from
	 * double to float. The callback runs before updates are removed.
	 */
	public void SaveLocationData(LocationInfo location) {
		locationService.setLatitude(Double.valueOf(location.getLatitude())
				.floatValue());
		locationService.setLongitude(Double.valueOf(location.getLongitude())
				.floatValue());
		if (saveCallback != null) {
			saveCallback.saveLocationInfo(location);
		}
		unregisterListener(listener);
	}
	/**
	 * Maps each provider to a numeric code: GPS 0, BATTER 1, NETWROK 2, AGPS 3; any other value
	 * keeps 0.
	 */
	private int getProviderType(ProviderEnum provider) {
		int type = 0;
		switch (provider) {
			case GPS:
				type = 0;
				break;
			case AGPS:
				type=3;
				break;
			case NETWROK:
				type = 2;
				break;
			case BATTER:
				type = 1;
				break;
		}
		return type;
	}


	class MyLocationListener implements AMapLocationListener {

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation aloc) {
			// Null fixes are ignored, and the coordinates are stored both in info and in this
			// service's float fields.
			if (aloc != null) {
				
				String provider = aloc.getProvider();
				info.setTime(GetCreenDate(null));
				info.setRange(aloc.getAccuracy()+"");
				info.setVelocity(aloc.getSpeed()+"");
				info.setLatitude(aloc.getLatitude());
				info.setLongitude(aloc.getLongitude());
				setLatitude((float) aloc.getLatitude());
				setLongitude((float) aloc.getLongitude());
				// Only an "lbs" fix is completed synchronously; any other provider needs a
				// reverse-geocode query before the listener is notified.
				if ("lbs".equalsIgnoreCase(provider)) {
					Bundle locBundle = aloc.getExtras();
					if (locBundle != null) {
						// The list keeps growing with each fix until the next registerListener; a
						// missing "desc" key appends null.
						address.add(locBundle.getString("desc"));
					}
					info.setAddresses(address);
					info.setProvider(0);
					info.setCity(aloc.getCity());
					info.setProvince(aloc.getProvince());
					if (listener != null) {
						listener.onLocationChanged(info);
					}
					
					System.err.println("jindu:" + aloc.getLongitude());
					System.err.println("weidu:" + aloc.getLatitude());
				} else {
					// A new search object and listener are built per fix, with a 200 radius and
					// the AMAP coordinate type. The result later mutates the same shared info.
					geocoderSearch = new GeocodeSearch(context);
					searchListener = new MyMKSearchListener();
					geocoderSearch.setOnGeocodeSearchListener(searchListener);
					LatLonPoint latLonPoint = new LatLonPoint(aloc.getLatitude(),
							aloc.getLongitude());
					RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
							GeocodeSearch.AMAP);
					geocoderSearch.getFromLocationAsyn(query);
				}
			}
		}
	}

	class MyMKSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {

		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only code 0 counts as success; any other code is printed and the listener is not
			// notified.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null) {
					RegeocodeAddress regeoaddress = result.getRegeocodeAddress();
					address.add(regeoaddress.getFormatAddress());
					info.setAddresses(address);
					info.setProvider(0);
					info.setCity(regeoaddress.getCity());
					info.setProvince(regeoaddress.getProvince());
					System.err.println("city:" + info.getCity());
					System.err.println("province:" + info.getProvince());
					System.err.println("strAddr:" + regeoaddress.getFormatAddress());
					if (listener != null) {
						listener.onLocationChanged(info);
					}

				}
			} else {
				System.err.println("err:" + rCode);
			}
		}
	}

	/**
	 * Returns the live list that later fixes append to.
	 */
	public List<String> getAddress() {
		return address;
	}

	public static interface ISaveLocation {
		public void saveLocationInfo(LocationInfo location);
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

}
