// Stand-in for the AMap search SDK (2014), written for this project: forward geocoding is not offered, so this result type is never produced.
package com.amap.api.services.geocoder;

public class GeocodeResult {
	private GeocodeResult() {
	}
}
