// Stand-in for the AMap search SDK (2014), written for this project: reverse-geocodes against a small built-in table of Chinese cities instead of AMap's servers.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;

public class GeocodeSearch {
	public static final String AMAP = "amap";

	private static final int FOUND = 0;
	private static final int NO_PLACE_NEARBY = 1;
	// the table holds city centres, so a city counts as found up to this far away
	private static final double CITY_REACH_METERS = 50000;
	private static final double EARTH_RADIUS_METERS = 6371000;

	private static final Place[] PLACES = {
		new Place(39.9042, 116.4074, "北京市", "北京市", "北京市东城区东长安街"),
		new Place(31.2304, 121.4737, "上海市", "上海市", "上海市黄浦区人民大道"),
		new Place(39.0842, 117.2009, "天津市", "天津市", "天津市和平区南京路"),
		new Place(29.5630, 106.5516, "重庆市", "重庆市", "重庆市渝中区解放碑"),
		new Place(23.1291, 113.2644, "广东省", "广州市", "广东省广州市越秀区府前路"),
		new Place(22.5431, 114.0579, "广东省", "深圳市", "广东省深圳市福田区福中三路"),
		new Place(30.2741, 120.1551, "浙江省", "杭州市", "浙江省杭州市上城区延安路"),
		new Place(32.0603, 118.7969, "江苏省", "南京市", "江苏省南京市玄武区北京东路"),
		new Place(30.5728, 104.0668, "四川省", "成都市", "四川省成都市青羊区人民南路"),
		new Place(30.5928, 114.3055, "湖北省", "武汉市", "湖北省武汉市江岸区沿江大道"),
		new Place(34.3416, 108.9398, "陕西省", "西安市", "陕西省西安市莲湖区西大街"),
	};

	private final Handler mainHandler;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		double reach = Math.max(query.radius, CITY_REACH_METERS);
		Place nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (Place place : PLACES) {
			double d = distanceMeters(query.point.getLatitude(), query.point.getLongitude(), place.latitude, place.longitude);
			if (d < nearestDistance) {
				nearestDistance = d;
				nearest = place;
			}
		}
		final RegeocodeResult result;
		final int rCode;
		if (nearest != null && nearestDistance <= reach) {
			result = new RegeocodeResult(new RegeocodeAddress(nearest.province, nearest.city, nearest.address));
			rCode = FOUND;
		} else {
			result = null;
			rCode = NO_PLACE_NEARBY;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, rCode);
				}
			}
		});
	}

	private static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static class Place {
		final double latitude;
		final double longitude;
		final String province;
		final String city;
		final String address;

		Place(double latitude, double longitude, String province, String city, String address) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.province = province;
			this.city = city;
			this.address = address;
		}
	}
}
