package com.jh.news.limit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.bean.ContextDTO;

/**
 * 收费阅读的本地记录：用户是否已设置金币支付密码、应用创建者
 */
public class LimitInfoSpUtil {

	private static LimitInfoSpUtil instance;
	private SharedPreferences sp;

	private LimitInfoSpUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("limitinfo", Context.MODE_PRIVATE);
	}

	public static synchronized LimitInfoSpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LimitInfoSpUtil(context);
		}
		return instance;
	}

	/** 当前用户是否已设置支付密码 */
	public boolean getUserGoldPasswordSetStatus() {
		return sp.getBoolean("goldpwd_" + ContextDTO.getCurrentUserId(), false);
	}

	public void setUserGoldPasswordSetStatus() {
		sp.edit().putBoolean("goldpwd_" + ContextDTO.getCurrentUserId(), true).commit();
	}

	public String getAppCreatorId() {
		return sp.getString("appcreator", null);
	}
}
