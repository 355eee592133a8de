/*
 * A ClickUpdateTask variant for automatic checks. It reports an update only from 9:00 to 21:59
 * local time and only when a download URL is present. It also reports at most once per version per
 * day, unless the server asks for a forced upgrade (isValidApp 2). The version it reported is
 * stored in the "notify" preferences under a key stamped with the date, and a prompt-type update
 * is shown through UpdateNotify.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class AutoCheckUpdateTask extends ClickUpdateTask{
	
	public AutoCheckUpdateTask(Context context){
		super(context);
	}
	
	/**
	 * 是否应该更新
	 */
	protected boolean shouldUpdate() {
		if(exceedTime())
			return false;
		boolean sRet = false;
		if (updateinfo!= null && updateinfo.isIsSuccess() && updateinfo
				.getNewVersion() != null && !TextUtils.isEmpty(updateinfo.getDownLoadUrl())) {
				if(!hasNotifyToday(updateinfo.getNewVersion()) || (updateinfo.getIsValidApp() == 2)){//当天未提醒或者强制升级
					sRet = true;
					// The version is recorded as soon as the check passes, even for a forced
					// upgrade, so a normal prompt for it is not repeated that day.
					saveVersionToday(context, updateinfo.getNewVersion());
				}
			}
		return sRet;
	}
	
	public static boolean exceedTime(){
		// HOUR_OF_DAY runs from 0 to 23; for example, 21:59 gives 21 and is allowed, while 22:00
		// and 8:59 are blocked.
		int hourAndMinuteNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if(hourAndMinuteNow < 9 || hourAndMinuteNow > 21){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断今天是否提醒过
	 * @return 是否提醒过
	 */
	private boolean hasNotifyToday(String newVersionCode){
		SharedPreferences preferences = context.getSharedPreferences("notify",
				Context.MODE_PRIVATE);
		// The key is "versionCode" followed by today's yyyy-MM-dd date, so a record from an
		// earlier day is not found and counts as not yet notified.
		String localVersionCode = preferences.getString("versionCode"+ DateUtils.getDateToString("yyyy-MM-dd", new Date()), null);
		if(localVersionCode != null){
			if(newVersionCode.equalsIgnoreCase(localVersionCode)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 保存版本号到提醒列表中
	 * @param context 环境信息
	 * @param versionCode 版本号
	 */
	public static void saveVersionToday(Context context, String versionCode){
		SharedPreferences preferences = context.getSharedPreferences("notify",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Clearing removes earlier days' keys, so the store only ever holds today's entry.
		editor.clear();//清除之前历史保存的数据
		editor.putString("versionCode"+DateUtils.getDateToString("yyyy-MM-dd", new Date()), versionCode);
		editor.commit();
	}

	@Override
	public void normalUpdate() {
		if (hasUpdate() ) {
			UpdateNotify.getInstance().notifyUpdateMessage(
					getContext(), getUpdateinfo());
		}
	}
	
	
}
