/*
 * Shares a title and text by passing them to ShareUtil.initShareIntent for the
 * com.alibaba.android.babylon package.
 */
package com.jh.common.share;

import android.content.Context;

/**
 * 通过 intent 分享到 com.alibaba.android.babylon 应用
 * 
 */
public class ShareToLW {
	
	public static void doShareToLW(String shareTitle, String shareContent,
			Context context) {
		ShareUtil.initShareIntent(context, "com.alibaba.android.babylon",
				shareTitle, shareContent);
	}

}
