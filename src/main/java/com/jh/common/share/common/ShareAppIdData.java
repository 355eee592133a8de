/*
 * Key names under which share-platform app ids and keys are stored in the share preferences, as
 * written by ShareAppIdServiceFromServer.
 */
package com.jh.common.share.common;

public interface ShareAppIdData {
	/**分享qq的Id**/
	public static final String QQAPPID="qqAppId";
	/**分享新浪微博的Id**/
	public static final String SINAWBAPPID="sinaWBAppId";
	/**分享微信的Id**/
	public static final String WXAPPID="wxAppId";
	/**分享易信的Id**/
	public static final String YXAPPID="yxAppId";
	/**分享人人appid**/
	public static final String RRAPPID="rrAppId";
	/**分享人人apiKey**/
	public static final String RRAPIKEY="rrApiKey";
	/**分享人人secretKey**/
	public static final String RRSECRETKEY="rrSecretKey";
}
