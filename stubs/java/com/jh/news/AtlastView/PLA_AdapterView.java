// Stand-in for huewu's PinterestLikeAdapterView (PLA_AdapterView), written for this project: an adapter view whose height its pull-to-refresh parent caps.
package com.jh.news.AtlastView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

	protected int mMaxHeight;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
	}

	public int getCount() {
		return getAdapter() == null ? 0 : getAdapter().getCount();
	}

	/** The first item shown: children stand for the items in order. */
	public int getFirstVisiblePosition() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getBottom() > 0) {
				return i;
			}
		}
		return 0;
	}

	public int getLastVisiblePosition() {
		int last = -1;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTop() < getHeight()) {
				last = i;
			}
		}
		return last;
	}
}
