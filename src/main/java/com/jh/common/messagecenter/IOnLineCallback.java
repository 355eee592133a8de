package com.jh.common.messagecenter;

import android.content.Context;

import com.jh.common.bean.OnLineDTO;

/**
 * 有在线消息到达时回调
 */
public interface IOnLineCallback {
	/**
	 * 有在线消息到达时回调
	 */
	void hasAdvertisement(Context context, OnLineDTO feedbackResponse); 
}
