package com.jh.common.wheel.widget.adapters;

import android.content.Context;

/**
 * 数字滚轮适配器：显示 min..max 的整数，可指定格式(如 "%02d时")
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	/**
	 * @param context 上下文
	 * @param minValue 最小值
	 * @param maxValue 最大值
	 * @param format String.format 格式，为 null 时直接显示数字
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
