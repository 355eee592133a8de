package com.jh.common.wheel.widget;

/**
 * OnWheelChangedListener滚轮改变监听
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 当滚轮改变时被调用
	 *
	 * @param wheel 改变的滚轮View
	 * @param oldValue 原来的值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
