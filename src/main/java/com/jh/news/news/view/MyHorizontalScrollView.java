package com.jh.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 栏目标签的横向滚动条，滚动时通知监听者
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnComputeScrollListener {
		void computeScroll(View childView);
	}

	private OnComputeScrollListener onComputeScrollListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnComputeScrollListener(OnComputeScrollListener listener) {
		this.onComputeScrollListener = listener;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (onComputeScrollListener != null) {
			onComputeScrollListener.computeScroll(getChildAt(0));
		}
	}
}
