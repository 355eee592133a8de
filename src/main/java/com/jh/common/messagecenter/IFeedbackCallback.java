package com.jh.common.messagecenter;

import android.content.Context;

/**
 * 有反馈消息到达时回调
 */
public interface IFeedbackCallback {
	/**
	 * 有反馈消息到达时回调
	 */
	void hasAdvertisement(Context context, String resource, String feedbackResponse);
}
