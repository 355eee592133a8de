// Stand-in for the AMap search SDK (2014), written for this project: holds the point and search radius for the built-in table geocoder.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;

	// only AMap coordinates are known here, so the coordinate type is not kept
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}
}
