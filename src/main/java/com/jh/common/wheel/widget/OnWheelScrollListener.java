package com.jh.common.wheel.widget;

/**
 * OnWheelScrollListener 滚动监听
 *
 */
public interface OnWheelScrollListener {
	/**
	 * Callback方法被调用时,滚轮开始滚动
	 *
	 * @param wheel 滚轮的View方法
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback方法被调用时，滚轮完成滚动
	 *
	 * @param wheel  滚轮的View方法
	 */
	void onScrollingFinished(WheelView wheel);
}
