package com.jh.news.v4;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

import java.util.Date;

/**
 * 首页栏目的刷新记录：最后修改时间、加载更多的来源、轮播广告、首次进入、栏目刷新时间
 */
public class HomeSharedPrefreshUtil {

	private static HomeSharedPrefreshUtil instance;

	private static final String MODIFY = "modify_";
	private static final String LOADMORE = "loadmore_";
	private static final String TURNAD = "turnad_";
	private static final String FIRSTENTER = "firstenter_";
	private static final String REFRESH = "refresh_";
	private static final String INTOAPP = "intoapp";

	private SharedPreferences sp;

	private HomeSharedPrefreshUtil() {
		sp = AppSystem.getInstance().getContext().getSharedPreferences("homerefresh", Context.MODE_PRIVATE);
	}

	public static synchronized HomeSharedPrefreshUtil getInstance() {
		if (instance == null) {
			instance = new HomeSharedPrefreshUtil();
		}
		return instance;
	}

	public long getLastModifyTime(String parentId) {
		return sp.getLong(MODIFY + parentId, 0);
	}

	public void setLastModifyTime(String parentId, long time) {
		sp.edit().putLong(MODIFY + parentId, time).commit();
	}

	/**
	 * 加载更多是否从服务器获取
	 */
	public boolean getLoadMoreFromServer(String partId) {
		return sp.getBoolean(LOADMORE + partId, true);
	}

	public void setLoadFromServer(String partId, boolean fromServer) {
		sp.edit().putBoolean(LOADMORE + partId, fromServer).commit();
	}

	public boolean getPartHasTurnADs(String partId) {
		return sp.getBoolean(TURNAD + partId, false);
	}

	public void setPartHasTurnADs(String partId, boolean has) {
		sp.edit().putBoolean(TURNAD + partId, has).commit();
	}

	/**
	 * 退出首页时清除所有栏目的轮播广告标记
	 */
	public void resetTurnAD() {
		SharedPreferences.Editor editor = sp.edit();
		for (String key : sp.getAll().keySet()) {
			if (key.startsWith(TURNAD)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	/**
	 * 上次进入应用的时间，同时记下本次
	 */
	public long getLastIntoAppTime() {
		long last = sp.getLong(INTOAPP, 0);
		sp.edit().putLong(INTOAPP, System.currentTimeMillis()).commit();
		return last;
	}

	/**
	 * @return true 首次进入
	 */
	public boolean getFirstEnterTag(String tag) {
		return !sp.getBoolean(FIRSTENTER + tag, false);
	}

	public void setFirstEnterTag(String tag) {
		sp.edit().putBoolean(FIRSTENTER + tag, true).commit();
	}

	public Date getColumnRefreshTime(String partId) {
		long time = sp.getLong(REFRESH + partId, 0);
		return time == 0 ? new Date() : new Date(time);
	}

	public void setColumnRefreshTime(Date date, String partId) {
		sp.edit().putLong(REFRESH + partId, date.getTime()).commit();
	}
}
