package com.jh.news.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 资讯的界面工具
 */
public class Utils {

	/**
	 * 按所有分组和子项的高度设置列表高度（嵌在页面中的列表不滚动）
	 */
	public static void setListViewHeightBasedOnChildren(ExpandableListView listView) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		int items = 0;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View group = adapter.getGroupView(i, listView.isGroupExpanded(i), null, listView);
			group.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += group.getMeasuredHeight();
			items++;
			if (listView.isGroupExpanded(i)) {
				for (int j = 0; j < adapter.getChildrenCount(i); j++) {
					View child = adapter.getChildView(i, j, j == adapter.getChildrenCount(i) - 1, null, listView);
					child.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					height += child.getMeasuredHeight();
					items++;
				}
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, items - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 首页已不在时，从通知等处进入的页面关闭前重新启动应用（启动页）
	 */
	public static void startInitActivity(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static Display getScreenWidthAndHeight(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay();
	}
}
