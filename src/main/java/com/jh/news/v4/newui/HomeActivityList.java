package com.jh.news.v4.newui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jh.news.R;

/**
 * 列表样式的首页（layoutType 2）：一级栏目逐行排列，其余与宫格首页相同
 */
public class HomeActivityList extends HomeActivityGrid {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ViewGroup) findViewById(R.id.guidePages)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

			@Override
			public void onChildViewAdded(View parent, View child) {
				((GridView) child.findViewById(R.id.gridView)).setNumColumns(1);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}
}
