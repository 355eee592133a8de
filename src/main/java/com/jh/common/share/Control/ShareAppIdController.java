package com.jh.common.share.Control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps per-platform share ids in one private preferences file, keyed by the ShareAppIdData names.
 */
public class ShareAppIdController {
	/**用来保存标记的文件**/
	public static final String PREFERENCE = "SHARE_APPID_PREFERENCE";
	
	/**
	 * 设置分享的Id。
	 * @param context
	 * @param key 分享Id的Key。
	 * @param vaule 分享Id的值。
	 */
	public static void setShareAppId(Context context,String key,String vaule){
		SharedPreferences pre = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key, vaule);
		// commit writes synchronously. Clearing the editor afterwards does not remove the value
		// just saved.
		editor.commit();
		editor.clear();
	}
	
	/**
	 * 获得分享的Id。
	 * @param context 
	 * @param key 分享Id的Key。
	 * @return 返回分享Id的值。
	 */
	public static String getShareAppId(Context context,String key){
		SharedPreferences pre = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		// A key that was never stored reads as an empty string.
		return pre.getString(key, "");
	}
}
