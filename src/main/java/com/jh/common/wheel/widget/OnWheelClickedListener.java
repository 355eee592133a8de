package com.jh.common.wheel.widget;

/**
 * OnWheelClickedListener点击监听
 *
 */
public interface OnWheelClickedListener {
	/**
	 * 当点击一项数据时被调用
	 *
	 * @param wheel View滚动被点击
	 * @param itemIndex 数据项的索引(相对于wheel方式View的)
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
