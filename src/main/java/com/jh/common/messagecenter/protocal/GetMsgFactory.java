/*
 * Picks the polling strategy by device: XiaoMiGetMsgTask when the upper-cased Build.MODEL starts
 * with "MI" or Build.BRAND contains "MI", otherwise DefaultGetMsgTask.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;
import android.os.Build;

public class GetMsgFactory {
	
	public static GetMsgTask getTask(Context context) {
		if (Build.MODEL.toUpperCase().startsWith("MI")
				|| Build.BRAND.toUpperCase().contains("MI")) {
			return new XiaoMiGetMsgTask(context);
		}
		return new DefaultGetMsgTask(context);
	}

}
