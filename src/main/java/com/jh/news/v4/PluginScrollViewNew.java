package com.jh.news.v4;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.app.util.CommonUtils;
import com.jh.news.R;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.view.MyHorizontalScrollView;
import com.jh.news.news.view.ScrollIndicator;

import java.util.List;

public class PluginScrollViewNew extends HorizontalScrollView {
	private List<ReturnPartDTO> testList;
	private final int fontsize = 16;
	private final int jiange = 10;
	private LinearLayout layout_2;
	private int singleButtonWidth = 114;
	private Context context;
	private ScrollIndicator indicator;
	private int currentSelectedButton = -1;
	private MyHorizontalScrollView scrollview;
	private ViewPager viewpager;
	private int w, l;

	private void init() {
		View view = inflate(context, R.layout.plugin_scrollview, this);
		scrollview = (MyHorizontalScrollView) view
				.findViewById(R.id.my_horizontal_scrollview);
		scrollview.setHorizontalScrollBarEnabled(false);
		// 滑动屏蔽
		scrollview
				.setOnComputeScrollListener(new MyHorizontalScrollView.OnComputeScrollListener() {
					@Override
					public void computeScroll(View childView) {}
				});
		layout_2 = (LinearLayout) view.findViewById(R.id.layout);
		// 初始化尖头view
		indicator = new ScrollIndicator(context);
		IndicatorArrowClickListener listener = new IndicatorArrowClickListener();
		indicator.setLeftArrowClickListener(listener);
		indicator.setRightArrowClickListener(listener);
	}

	private class IndicatorArrowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imgview_arrow_left) {
				scrollview.smoothScrollBy(-singleButtonWidth, 0);
			} else if (v.getId() == R.id.imgview_arrow_right) {
				scrollview.smoothScrollBy(singleButtonWidth, 0);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (layout_2 != null) {
			View button = layout_2.getChildAt(0);
			if (button != null) {
				singleButtonWidth = button.getWidth();
			}
		}
	}

	public PluginScrollViewNew(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewpager = viewPager;
	}

	public PluginScrollViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public PluginScrollViewNew(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void setTestList(List<ReturnPartDTO> testList) {
		this.testList = testList;
		initButtons();
	}

	public boolean hasNew(int position) {
		return layout_2.getChildCount() > position ? layout_2
				.getChildAt(position).findViewById(R.id.has_message)
				.getVisibility() == View.VISIBLE : false;
	}

	public void hasNew(String partId) {
		int position = 0;
		boolean can = false;
		if (testList != null) {
			for (ReturnPartDTO item : testList) {
				if (item.getPartId().equalsIgnoreCase(partId)) {
					can = true;
					break;
				}
				++position;
			}
			if (can) {
				if (layout_2.getChildCount() > position)
					mHandler.sendMessage(mHandler.obtainMessage(
							DISPLAY_HASNEWS_DOT, position));
			}
		}
	}

	public void resetNew(String partId) {
		int position = 0;
		boolean can = false;
		if (testList != null) {
			for (ReturnPartDTO item : testList) {
				if (item.getPartId().equalsIgnoreCase(partId)) {
					can = true;
					break;
				}
				++position;
			}
			if (can) {
				if (layout_2.getChildCount() > position)
					layout_2.getChildAt(position)
							.findViewById(R.id.has_message)
							.setVisibility(View.INVISIBLE);
			}
		}
	}

	public List<ReturnPartDTO> getTestList() {
		return testList;
	}

	public static final int DISPLAY_HASNEWS_DOT = 0X111;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == DISPLAY_HASNEWS_DOT) {
				int position = (Integer) msg.obj;
				layout_2.getChildAt(position).findViewById(R.id.has_message)
						.setVisibility(View.VISIBLE);
			}
		};
	};

	private void initButtons() {
		if (testList != null) {
			currentSelectedButton = -1;
			layout_2.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			for (int i = 0; i < testList.size(); i++) {
				ReturnPartDTO partDTO = testList.get(i);
				if (!partDTO.getPartName().trim().equals("")) {
					View view = inflater.inflate(R.layout.part_item, null);
					view.setTag(i);
					view.setOnClickListener(clickListener);
					TextView text = (TextView) view.findViewById(R.id.part_name);
					text.setText(partDTO.getPartName());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					if (i == testList.size() - 1)
						params.setMargins(
								0,
								0,
								(int) context.getResources().getDimension(
										R.dimen.tab_divide), 0);
					layout_2.addView(view, new LinearLayout.LayoutParams(
							(ViewGroup.MarginLayoutParams) params));
					invalidate();
				}
			}
		}
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer j = (Integer) v.getTag();
			viewpager.setCurrentItem(j, true);
			buttonSelected(j);
		}
	};

	public int size() {
		return testList == null ? 0 : testList.size();
	}

	public void buttonSelected(int position) {
		try {
			int beginSelect = 0;
			int cur = position;
			beginSelect = currentSelectedButton;
			if (position == currentSelectedButton) {
				return;
			}
			if (currentSelectedButton != -1) {
				getButtonInLayout(currentSelectedButton).setSelected(false);
				getButtonInLayout(currentSelectedButton)
						.findViewById(R.id.tab_line_iv)
						.setVisibility(View.GONE);
				getButtonInLayoutTextView(currentSelectedButton).setTextColor(
						Color.BLACK);
			}
			getButtonInLayout(cur).setSelected(true);
			ImageView tabLineIV = (ImageView) getButtonInLayout(cur)
					.findViewById(R.id.tab_line_iv);
			tabLineIV.setVisibility(View.VISIBLE);
			tabLineIV.setBackgroundColor(getThemeColor());
			getButtonInLayoutTextView(cur).setTextColor(getThemeColor());
			currentSelectedButton = cur;
			selectTab(currentSelectedButton);
		} catch (Exception e) {
		}
	}

	private Integer getThemeColor() {
		Integer color = Color.parseColor("#b10900");
		int index = CommonUtils.getThemeIndex(context);
		switch (index) {
		case 1:
			color = Color.parseColor("#b10900");
			break;
		case 2:
			color = Color.parseColor("#39b359");
			break;
		case 3:
			color = Color.parseColor("#3978b3");
			break;
		case 4:
			color = Color.parseColor("#3c3c3c");
			break;
		}
		return color;
	}

	public int getCurrentPosition(String partName) {
		for (int i = 0; i < testList.size(); i++) {
			if (testList.get(i).getPartName().equalsIgnoreCase(partName)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 自动滚动
	 */
	private void autoScrollViewOld(int location) {
		int displayX = scrollview.getScrollX();
		int displayMaxX = displayX + getWidth();
		int icoScrollX = 0;
		for (int i = 0; i < location; i++) {
			icoScrollX += layout_2.getChildAt(i).getWidth();
		}
		int icoScrollMaxX = icoScrollX + layout_2.getChildAt(location).getWidth();
		// 如果当前view在显示view的x轴小方，那么显示view向左滚动到view显示
		// 否则如果当前view在显示view的x轴大方，那么显示view向右滚动到view显示
		if (icoScrollX < displayX) {
			scrollview.smoothScrollBy(
					icoScrollX
							- displayX
							- (int) context.getResources().getDimension(
									R.dimen.tab_divide), 0);
		} else if (icoScrollMaxX > displayMaxX) {
			scrollview.smoothScrollBy(icoScrollMaxX - displayMaxX, 0);
		}
	}

	/**
	 * 自动滚动
	 */
	private void autoScrollView(int curPos, int beginSelect) {
		int displayMaxX;
		if (beginSelect != -1) {
			if (curPos > beginSelect) {
				// 向右滑动
				// 当前选择的button不在中间位置
				if (!checkCurrentButtonInMid(curPos, false)) {
					// 如果当前按钮是最左边的
					if (curPos == 0) {
						// 判断最左侧是否已经滑出左边界
						if (scrollview.getScrollX() > 0) {
							// 移动到边界
							scrollview.smoothScrollBy(
									-scrollview.getScrollX(), 0);
						}
					} else {
						displayMaxX = getCurrentButtonPositionX(curPos - 1);
						if (displayMaxX < scrollview.getScrollX()) {
							// 移动到边界
							scrollview.smoothScrollBy(displayMaxX
									- scrollview.getScrollX(), 0);
						}
					}
				} else {
					// 当前selected按钮在中心, 检查是否到达最右侧的按钮
					if (scrollview.getScrollX() + getWidth() < getCurrentButtonPositionX(layout_2
							.getChildCount())) {
						int displayDistance = layout_2.getChildAt(curPos)
								.getWidth();
						int displayCurrentDistance;
						int maxDistance = getCurrentButtonPositionX(layout_2
								.getChildCount())
								- scrollview.getScrollX()
								- getWidth();
						if (curPos < layout_2.getChildCount()
								&& curPos + 1 < layout_2.getChildCount()
								&& curPos + 2 < layout_2.getChildCount()) {
							displayDistance = (displayDistance + layout_2
									.getChildAt(curPos + 1).getWidth()) / 2;
							// 如果出现选中的按钮的相邻按钮宽度大于屏幕宽度
							// 得出的当前两个按钮的中点值会小于实际留有的距离
							displayCurrentDistance = getCurrentButtonPositionX(curPos + 2)
									- scrollview.getScrollX();
							if (displayCurrentDistance > getWidth()) {
								displayDistance = displayCurrentDistance
										- getWidth();
							}
						}
						if (maxDistance > displayDistance) {
							scrollview.smoothScrollBy(displayDistance, 0);
						} else {
							scrollview.smoothScrollBy(maxDistance, 0);
						}

					}
				}
			} else {
				// 向左滑动
				// 当前选择的button不在中间位置
				if (!checkCurrentButtonInMid(curPos, true)) {
					// 如果当前按钮是最右边的
					if (curPos == layout_2.getChildCount()) {
						// 判断最右侧是否已经超过右边界
						if (getCurrentButtonPositionX(layout_2.getChildCount())
								- scrollview.getScrollX() > getWidth()) {
							// 如果超过右侧，将右侧移动到边间
							scrollview.smoothScrollBy(
									getCurrentButtonPositionX(layout_2
											.getChildCount())
											- scrollview.getScrollX()
											- getWidth(), 0);
						}
					} else {
						// 如果不是最右侧的按钮
						displayMaxX = getCurrentButtonPositionX(curPos + 2)
								- scrollview.getScrollX() - getWidth();
						if (displayMaxX > 0) {
							scrollview.smoothScrollBy(displayMaxX, 0);
						}
					}
				} else {
					if (scrollview.getScrollX() > 0) {
						int displayDistance = layout_2.getChildAt(curPos)
								.getWidth();
						int displayCurrentDistance;
						int maxDistance = scrollview.getScrollX();
						if (curPos > 0) {
							displayDistance = (displayDistance + layout_2
									.getChildAt(curPos - 1).getWidth()) / 2;
							// 如果出现选中的按钮的相邻按钮宽度大于屏幕宽度
							// 得出的当前两个按钮的中点值会小于实际留有的距离
							displayCurrentDistance = getCurrentButtonPositionX(curPos - 1)
									- scrollview.getScrollX();
							if (displayCurrentDistance <= 0) {
								displayDistance = -displayCurrentDistance;
							}
						}
						if (maxDistance > displayDistance) {
							scrollview.smoothScrollBy(-displayDistance, 0);
						} else {
							scrollview.smoothScrollBy(-maxDistance, 0);
						}
					}
				}
			}
		}
	}

	public void scrollToFirst() {
		smoothScrollTo(0, getScrollY());
	}

	public void selectTab(int position) {
		final int tabCounts = layout_2.getChildCount();
		int i = 0;
		int pos = 0;
		for (; i < tabCounts;) {
			View tab = layout_2.getChildAt(i);
			tab.setSelected(pos == position);
			i++;
			pos++;
		}
		View selectView = layout_2.getChildAt(position);
		if (selectView.getMeasuredWidth() > 0) {
			w = selectView.getMeasuredWidth();
		} else {
			w = 0;
		}
		if (selectView.getLeft() > 0) {
			l = selectView.getLeft();
		} else {
			l = 0;
		}
		if (w > 0 && l > 0) {
			int x = l - getWidth() / 2 + w / 2;
			smoothScrollTo(x, getScrollY());
		}
	}

	private boolean checkCurrentButtonInMid(int position, boolean isLeft) {
		boolean isInMid = true;
		int displayX = scrollview.getScrollX();
		// 当前view在list中的位置
		int currentButtonPX = getCurrentButtonPositionX(position);
		// 当前view在widget中的距离
		int displayCurrentDistance = currentButtonPX - displayX;
		if (isLeft) {
			if ((displayCurrentDistance * 2
					+ layout_2.getChildAt(position).getWidth() > getWidth())) {
				isInMid = false;
			}
		} else {
			if ((displayCurrentDistance * 2
					+ layout_2.getChildAt(position).getWidth() < getWidth())) {
				isInMid = false;
			}
		}
		return isInMid;
	}

	/**
	 * 根据游标获取该view在scrollview中的位置
	 */
	private int getCurrentButtonPositionX(int position) {
		int icoScrollX = 0;
		if (position == 0) {
			icoScrollX = (int) context.getResources().getDimension(
					R.dimen.tab_divide);
		} else {
			for (int i = 0; i < position; i++) {
				icoScrollX += layout_2.getChildAt(i).getWidth();
			}
		}
		return icoScrollX;
	}

	private View getButtonInLayout(int i) {
		return layout_2.getChildAt(i);
	}

	private TextView getButtonInLayoutTextView(int i) {
		TextView result = null;
		View view = layout_2.getChildAt(i).findViewById(R.id.part_name);
		if (view != null) {
			result = (TextView) view;
		}
		return result;
	}
}
