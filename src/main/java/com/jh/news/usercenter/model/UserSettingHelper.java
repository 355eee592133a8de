package com.jh.news.usercenter.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置：字号、图片加载方式、自动朗读、爆料消息和社交消息开关、一周提醒
 */
public class UserSettingHelper {

	private static final String NAME = "usersetting";
	private static final String FONT = "font";
	private static final String IMAGE_ALWAYS = "image_always";
	private static final String IMAGE_NOALWAYS = "image_noalways";
	private static final String IMAGE_ONLYWIFI = "image_onlywifi";
	private static final String AUTO_SPEECH = "autospeech";
	private static final String NEW_DISCLOSE = "newdisclose";
	private static final String BG_DISCLOSE = "bgdisclose";
	private static final String DISCLOSE_ENABLE = "discloseenable";
	private static final String SOCIAL_ENABLE = "socialenable";
	private static final String NOTIFIED = "notified";
	private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 1 小号，2 正常，3 大号 */
	public static int getFont(Context context) {
		return sp(context).getInt(FONT, 2);
	}

	public static void setFont(Context context, int font) {
		sp(context).edit().putInt(FONT, font).commit();
	}

	/** 1 时总是加载图片 */
	public static int getLoadImageType_always(Context context) {
		return sp(context).getInt(IMAGE_ALWAYS, 0);
	}

	/** 3 时总不加载图片 */
	public static int getLoadImageType_noAlways(Context context) {
		return sp(context).getInt(IMAGE_NOALWAYS, 0);
	}

	/** 2 时仅在wifi下加载图片 */
	public static int getLoadImageType_onlywifi(Context context) {
		return sp(context).getInt(IMAGE_ONLYWIFI, 0);
	}

	public static void setLoadPicWhenReadNews_always(Context context, int type) {
		sp(context).edit().putInt(IMAGE_ALWAYS, type).commit();
	}

	public static void setLoadPicWhenReadNews_NoAlways(Context context, int type) {
		sp(context).edit().putInt(IMAGE_NOALWAYS, type).commit();
	}

	public static void setLoadPicWhenReadNews_onlyWifi(Context context, int type) {
		sp(context).edit().putInt(IMAGE_ONLYWIFI, type).commit();
	}

	public static boolean isAutoSpeech(Context context) {
		return sp(context).getBoolean(AUTO_SPEECH, false);
	}

	public static void setAutoSpeech(Context context, boolean auto) {
		sp(context).edit().putBoolean(AUTO_SPEECH, auto).commit();
	}

	public static boolean hasNewDiscloseMessage(Context context) {
		return sp(context).getBoolean(NEW_DISCLOSE, false);
	}

	public static void setHasNewDiscloseMessage(Context context, boolean has) {
		sp(context).edit().putBoolean(NEW_DISCLOSE, has).commit();
	}

	public static boolean isBgGetDiscloseSuccess(Context context) {
		return sp(context).getBoolean(BG_DISCLOSE, false);
	}

	public static void setBgGetDiscloseSuccess(Context context, boolean success) {
		sp(context).edit().putBoolean(BG_DISCLOSE, success).commit();
	}

	public static boolean isDiscloseMessageEnable(Context context) {
		return sp(context).getBoolean(DISCLOSE_ENABLE, true);
	}

	public static void setDiscloseMessageEnable(Context context, boolean enable) {
		sp(context).edit().putBoolean(DISCLOSE_ENABLE, enable).commit();
	}

	public static boolean isSocialMessageEnable(Context context) {
		return sp(context).getBoolean(SOCIAL_ENABLE, true);
	}

	/**
	 * 一周提醒：距上次提醒（首次为安装后第一次询问）满一周时提醒一次
	 */
	public static boolean shouldSendNotification(Context context) {
		long now = System.currentTimeMillis();
		long last = sp(context).getLong(NOTIFIED, 0);
		if (last == 0 || now - last >= WEEK) {
			sp(context).edit().putLong(NOTIFIED, now).commit();
			return last != 0;
		}
		return false;
	}
}
