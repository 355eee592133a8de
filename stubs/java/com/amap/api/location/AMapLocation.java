// Stand-in for the AMap location SDK (2014), written for this project: an Android fix plus the province, city and address ("desc" extra) of the nearest known place.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
	private String province;
	private String city;

	AMapLocation(Location fix, String provider) {
		super(fix);
		setProvider(provider);
	}

	void setPlace(String province, String city, String address) {
		this.province = province;
		this.city = city;
		Bundle extras = getExtras() == null ? new Bundle() : new Bundle(getExtras());
		extras.putString("desc", address);
		setExtras(extras);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
