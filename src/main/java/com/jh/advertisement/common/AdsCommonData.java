/*
 * Groups integer codes into three sets: single or multi-item ads, browse or click, and first,
 * rotate or details page. The values repeat across the sets, so a code only has meaning together
 * with its set.
 */
package com.jh.advertisement.common;

public interface AdsCommonData {

	public static final int AdvertiseSingle = 0;
	public static final int AdvertiseMultiterm = 1;

	public static final int AdvertiseBrowse = 0;
	public static final int AdvertiseClick = 1;

	public static final int FirstPage = 0;
	public static final int RotatePage = 1;
	public static final int DetailsPage = 2;
}
