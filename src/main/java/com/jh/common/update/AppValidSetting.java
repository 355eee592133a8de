/*
 * Keeps one boolean validity flag in the "appvalid" store through PreferencesWrapper. An unset
 * flag reads as valid, and hasValid tells whether the flag was ever written.
 */
package com.jh.common.update;

import android.content.Context;

import com.jh.persistence.file.PreferencesWrapper;

public class AppValidSetting extends PreferencesWrapper{
	/**更新软件是否有效**/
	private static final String VALIDFLAG = "valid";

	public AppValidSetting(Context context){
		super("appvalid", context);
	}
	
	/**
	 * 设置软件无效
	 */
	public void invalidApp(){
		saveBoolean(VALIDFLAG, false);
	}
	
	/**
	 * 设置软件有效。
	 */
	public void revalidApp(){
		saveBoolean(VALIDFLAG, true);
	}
	
	/**
	 * 软件是否有效
	 */
	public boolean isValid(){
		return getBoolean(VALIDFLAG, true);
	}
	
	/**
	 * 获得是否有valid字段。
	 * @return 有valid字段
	 */
	public boolean hasValid(){
		return contains(VALIDFLAG);
	}
}
