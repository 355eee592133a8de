// Stand-in for the AMap search SDK (2014), written for this project: an address taken from the built-in place table.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String province;
	private final String city;
	private final String formatAddress;

	RegeocodeAddress(String province, String city, String formatAddress) {
		this.province = province;
		this.city = city;
		this.formatAddress = formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
