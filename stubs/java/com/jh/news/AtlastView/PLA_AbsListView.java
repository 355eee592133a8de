// Stand-in for huewu's PinterestLikeAdapterView (PLA_AbsListView), written for this project: items laid out in columns, each into the shortest, scrolled by dragging.
package com.jh.news.AtlastView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}

	private ListAdapter adapter;
	private int columnCount = 1;
	private int scrollOffset;
	private int contentHeight;
	private float lastY;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void setColumnCount(int count) {
		columnCount = count;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollOffset = 0;
		fillChildren();
	}

	private void fillChildren() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, i, params != null ? params
						: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int columnWidth = width / columnCount;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int h = child.getLayoutParams().height;
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mMaxHeight > 0 && (height == 0 || height > mMaxHeight)) {
			height = mMaxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columnWidth = (r - l) / columnCount;
		int[] bottoms = new int[columnCount];
		for (int i = 0; i < getChildCount(); i++) {
			int column = 0;
			for (int c = 1; c < columnCount; c++) {
				if (bottoms[c] < bottoms[column]) {
					column = c;
				}
			}
			View child = getChildAt(i);
			int top = bottoms[column] - scrollOffset;
			child.layout(column * columnWidth, top, (column + 1) * columnWidth, top + child.getMeasuredHeight());
			bottoms[column] += child.getMeasuredHeight();
		}
		contentHeight = 0;
		for (int bottom : bottoms) {
			contentHeight = Math.max(contentHeight, bottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int max = Math.max(0, contentHeight - getHeight());
			scrollOffset = Math.max(0, Math.min(max, scrollOffset + (int) (lastY - event.getY())));
			lastY = event.getY();
			requestLayout();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
