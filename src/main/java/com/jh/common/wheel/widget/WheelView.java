package com.jh.common.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.jh.common.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚轮控件：以当前项为中心显示适配器的各项，可拖动/快速滑动，松手后停在最近一项。
 * 中心用两条细线标示，可选在上下绘制渐变阴影(代码生成，不依赖资源)。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 300;
	private static final int SHADOW_COLOR = 0x88000000;
	private static final int LINE_COLOR = 0xFF888888;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean cyclic;
	private boolean drawShadows = true;
	private int itemHeight;
	private int scrollingOffset;
	private boolean scrollingPerformed;
	private boolean justifying;
	private float pendingScroll;
	private int lastScrollY;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/** 项视图的(未挂载)父容器，仅用于适配器 inflate 时生成 LayoutParams */
	private FrameLayout itemsParent;
	private SparseArray<View> itemViews = new SparseArray<View>();
	private SparseArray<View> nextItemViews = new SparseArray<View>();
	private final List<View> spareViews = new ArrayList<View>();
	private View measureView;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint linePaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = getItemsCount();
			if (currentItem >= count) {
				currentItem = Math.max(0, count - 1);
			}
			clearItemViews();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsParent = new FrameLayout(context);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (!scroller.isFinished()) {
					stopAnimation();
				}
				pendingScroll = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				pendingScroll -= distanceY;
				int delta = (int) pendingScroll;
				pendingScroll -= delta;
				doScroll(delta);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				justifying = false;
				lastScrollY = 0;
				scroller.forceFinished(true);
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				removeCallbacks(animator);
				postOnAnimation(animator);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemHeight > 0) {
					float distance = e.getY() - getCenterY() - scrollingOffset;
					int index = currentItem + Math.round(distance / itemHeight);
					index = toIndex(index);
					if (index >= 0) {
						notifyClickingListeners(index);
					}
				}
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { SHADOW_COLOR, 0x00000000 });
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { SHADOW_COLOR, 0x00000000 });
	}

	// ---------------------------------------------------------------- 属性

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
			int count = viewAdapter.getItemsCount();
			if (currentItem >= count) {
				currentItem = Math.max(0, count - 1);
			}
		}
		measureView = null;
		clearItemViews();
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		clearItemViews();
		invalidate();
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项
	 * @param index 项索引
	 * @param animated 是否滚动过去
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = wrap(index, count);
		}
		if (animated && itemHeight > 0) {
			int items = index - currentItem;
			if (cyclic) {
				int other = items > 0 ? items - count : items + count;
				if (Math.abs(other) < Math.abs(items)) {
					items = other;
				}
			}
			int distance = -items * itemHeight - scrollingOffset;
			if (distance != 0) {
				startAnimation(distance);
			}
			return;
		}
		stopAnimation();
		scrollingOffset = 0;
		changeCurrentItem(index);
		finishScrolling();
		invalidate();
	}

	// ---------------------------------------------------------------- 监听

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void notifyClickingListeners(int index) {
		for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
			listener.onItemClicked(this, index);
		}
	}

	// ---------------------------------------------------------------- 滚动

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private void startAnimation(int distance) {
		startScrolling();
		scroller.forceFinished(true);
		lastScrollY = 0;
		justifying = true;
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		removeCallbacks(animator);
		postOnAnimation(animator);
	}

	private void stopAnimation() {
		scroller.forceFinished(true);
		removeCallbacks(animator);
	}

	/** 滚到最近的一项并结束滚动 */
	private void justify() {
		if (scrollingOffset != 0) {
			startAnimation(-scrollingOffset);
		} else {
			finishScrolling();
			invalidate();
		}
	}

	/** 内容下移 delta 像素(负数为上移)，越过半项时改变当前项 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			scrollingOffset = 0;
			return;
		}
		scrollingOffset += delta;
		int shift = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - shift;
		if (cyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0) {
			shift = currentItem;
			pos = 0;
		} else if (pos >= count) {
			shift = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - shift * itemHeight;
		changeCurrentItem(pos);
		scrollingOffset = offset;
		if (!cyclic && Math.abs(scrollingOffset) > itemHeight) {
			// 非循环时两端最多越界一项
			scrollingOffset = scrollingOffset > 0 ? itemHeight : -itemHeight;
			if (!justifying) {
				scroller.forceFinished(true);
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	// ---------------------------------------------------------------- 测量与绘制

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingH), widthMode);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int maxWidth = 0;
		int maxHeight = 0;
		int count = getItemsCount();
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2 && count > 0; i++) {
			int index = toIndex(currentItem + i);
			if (index < 0) {
				continue;
			}
			View view = getItemView(index, measureView);
			if (view == null) {
				continue;
			}
			measureView = view;
			view.measure(childWidthSpec, childHeightSpec);
			maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
			maxHeight = Math.max(maxHeight, view.getMeasuredHeight());
		}
		if (maxHeight == 0) {
			maxHeight = (int) (36 * getResources().getDisplayMetrics().density + 0.5f);
		}
		if (maxHeight != itemHeight) {
			itemHeight = maxHeight;
			clearItemViews();
		}
		int width = resolveSize(Math.max(maxWidth + paddingH, getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(Math.max(itemHeight * VISIBLE_ITEMS + paddingV, getSuggestedMinimumHeight()),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clearItemViews();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int centerY = getCenterY();
		if (getItemsCount() > 0 && itemHeight > 0 && right > left) {
			int half = (bottom - top) / itemHeight / 2 + 2;
			updateItemViews(currentItem - half, currentItem + half, right - left);
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			for (int i = 0; i < itemViews.size(); i++) {
				int pos = itemViews.keyAt(i);
				int y = centerY - itemHeight / 2 + (pos - currentItem) * itemHeight + scrollingOffset;
				canvas.save();
				canvas.translate(left, y);
				itemViews.valueAt(i).draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}
		int lineTop = centerY - itemHeight / 2;
		int lineBottom = lineTop + itemHeight;
		if (drawShadows) {
			topShadow.setBounds(left, top, right, lineTop);
			topShadow.draw(canvas);
			bottomShadow.setBounds(left, lineBottom, right, bottom);
			bottomShadow.draw(canvas);
		}
		canvas.drawLine(left, lineTop, right, lineTop, linePaint);
		canvas.drawLine(left, lineBottom, right, lineBottom, linePaint);
	}

	/** 准备位置 first..last(未取模的位置)的项视图，尽量复用已有视图 */
	private void updateItemViews(int first, int last, int width) {
		spareViews.clear();
		for (int i = 0; i < itemViews.size(); i++) {
			int pos = itemViews.keyAt(i);
			if (pos < first || pos > last || toIndex(pos) < 0) {
				spareViews.add(itemViews.valueAt(i));
			}
		}
		nextItemViews.clear();
		for (int pos = first; pos <= last; pos++) {
			int index = toIndex(pos);
			if (index < 0) {
				continue;
			}
			View view = itemViews.get(pos);
			if (view == null) {
				View convert = spareViews.isEmpty() ? null : spareViews.remove(spareViews.size() - 1);
				view = getItemView(index, convert);
				if (view == null) {
					continue;
				}
				view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				view.layout(0, 0, width, itemHeight);
			}
			nextItemViews.put(pos, view);
		}
		SparseArray<View> tmp = itemViews;
		itemViews = nextItemViews;
		nextItemViews = tmp;
		nextItemViews.clear();
	}

	/** 从适配器取项视图，并保证其有 LayoutParams(TextView 重新 setText 时需要) */
	private View getItemView(int index, View convertView) {
		View view = viewAdapter.getItem(index, convertView, itemsParent);
		if (view != null && view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return view;
	}

	private void clearItemViews() {
		itemViews.clear();
	}

	private int getCenterY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** 位置转为适配器索引，无效时返回 -1 */
	private int toIndex(int pos) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (cyclic) {
			return wrap(pos, count);
		}
		return pos >= 0 && pos < count ? pos : -1;
	}

	private static int wrap(int pos, int count) {
		int index = pos % count;
		return index < 0 ? index + count : index;
	}
}
