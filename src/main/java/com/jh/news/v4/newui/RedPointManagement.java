package com.jh.news.v4.newui;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 栏目红点：推送到达的新闻所在的一级栏目和二级栏目，看过后清除
 */
public class RedPointManagement {

	private static RedPointManagement instance;

	/** 二级栏目id → 一级栏目id */
	private SharedPreferences sp;

	private RedPointManagement() {
		sp = AppSystem.getInstance().getContext().getSharedPreferences("redpoint", Context.MODE_PRIVATE);
	}

	public static synchronized RedPointManagement getInstance() {
		if (instance == null) {
			instance = new RedPointManagement();
		}
		return instance;
	}

	public void saveState(String firstPartId, String partId) {
		sp.edit().putString(partId, firstPartId).commit();
	}

	public void removeState(String partId) {
		sp.edit().remove(partId).commit();
	}

	/**
	 * @return 有新内容的一级栏目
	 */
	public List<String> getLevelOneState() {
		List<String> ids = new ArrayList<String>();
		for (Object firstPartId : sp.getAll().values()) {
			if (!ids.contains(firstPartId)) {
				ids.add((String) firstPartId);
			}
		}
		return ids;
	}

	/**
	 * @return 一级栏目下有新内容的二级栏目
	 */
	public List<String> getLevelTwoState(String parentId) {
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			if (entry.getValue().equals(parentId)) {
				ids.add(entry.getKey());
			}
		}
		return ids;
	}
}
