package com.pelmedor.gold.lottery.customtypeface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 抽奖倒计时的文字
 */
public class HondaTextView extends TextView {

	public HondaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
