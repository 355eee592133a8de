package com.jh.news.news.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jh.news.R;

/**
 * 栏目标签两侧的左右箭头
 */
public class ScrollIndicator extends LinearLayout {

	public ScrollIndicator(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.scroll_indicator, this, true);
	}

	public void setLeftArrowClickListener(View.OnClickListener listener) {
		findViewById(R.id.imgview_arrow_left).setOnClickListener(listener);
	}

	public void setRightArrowClickListener(View.OnClickListener listener) {
		findViewById(R.id.imgview_arrow_right).setOnClickListener(listener);
	}
}
