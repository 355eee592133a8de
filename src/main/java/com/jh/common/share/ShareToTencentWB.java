/*
 * Hands a plain-text share with title and content to the system chooser limited to the Tencent
 * Weibo package, with no SDK involved.
 */
package com.jh.common.share;

import android.content.Context;

public class ShareToTencentWB {
	public static void doShareToTencentWB(String shareTitle, 
    		String shareContent, Context context) { 
		ShareUtil.initShareIntent(context,
      			"com.tencent.WBlog",shareTitle, shareContent);
	}
}
