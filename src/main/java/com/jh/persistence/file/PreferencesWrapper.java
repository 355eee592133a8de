package com.jh.persistence.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的封装：put*只写入编辑器，commit()后生效；save*写入并提交
 */
public class PreferencesWrapper {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public PreferencesWrapper(String preferencesName, Context context) {
		preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public void clear() {
		editor.clear().commit();
	}

	public void commit() {
		editor.commit();
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public float getFloat(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void saveBoolean(String key, boolean value) {
		editor.putBoolean(key, value).commit();
	}

	public void saveInt(String key, int value) {
		editor.putInt(key, value).commit();
	}

	public void saveString(String key, String value) {
		editor.putString(key, value).commit();
	}
}
