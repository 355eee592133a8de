package com.jh.paymentcomponent.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

/**
 * 内置浏览器与支付流程之间传递的状态：当前页面的网址、名称、商家appId，发起支付的页面
 */
public class WebSpUtil {

	private static final String SP_NAME = "webSp";
	private static final String CUSTOM_URL = "custom_url";
	private static final String CUSTOM_NAME = "custom_name";
	private static final String CUSTOM_APPID = "custom_appId";
	private static final String PAY_FROM_NAME = "payFromName";
	private static final String PAY_FROM_TYPE = "payFromType";

	private static WebSpUtil instance;

	private SharedPreferences sp;

	private WebSpUtil() {
		sp = AppSystem.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized WebSpUtil getInstance() {
		if (instance == null) {
			instance = new WebSpUtil();
		}
		return instance;
	}

	public String getCustom_url() {
		return sp.getString(CUSTOM_URL, "");
	}

	public void setCustom_url(String url) {
		sp.edit().putString(CUSTOM_URL, url).commit();
	}

	public void setCustom_name(String name) {
		sp.edit().putString(CUSTOM_NAME, name).commit();
	}

	public String getCustom_appId() {
		return sp.getString(CUSTOM_APPID, "");
	}

	public void setCustom_appId(String appId) {
		sp.edit().putString(CUSTOM_APPID, appId).commit();
	}

	public String getPayFromName() {
		return sp.getString(PAY_FROM_NAME, "");
	}

	public void setPayFromName(String name) {
		sp.edit().putString(PAY_FROM_NAME, name).commit();
	}

	public String getPayFromType() {
		return sp.getString(PAY_FROM_TYPE, "");
	}

	public void setPayFromType(String type) {
		sp.edit().putString(PAY_FROM_TYPE, type).commit();
	}

	/**
	 * 清除当前页面的网址、名称、商家appId
	 */
	public void clearCustom() {
		sp.edit().remove(CUSTOM_URL).remove(CUSTOM_NAME).remove(CUSTOM_APPID).commit();
	}

	/**
	 * 清除发起支付的页面
	 */
	public void clearPayFromStatus() {
		sp.edit().remove(PAY_FROM_NAME).remove(PAY_FROM_TYPE).commit();
	}

	/**
	 * 清除全部订单状态
	 */
	public void clearOrderStatus() {
		clearCustom();
		clearPayFromStatus();
	}
}
