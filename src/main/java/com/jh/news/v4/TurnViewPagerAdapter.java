/*
 * A pager adapter whose getItemPosition always returns POSITION_UNCHANGED, so notifyDataSetChanged
 * keeps the existing pages in place instead of rebuilding them.
 */
package com.jh.news.v4;

import android.content.Context;

import com.jh.news.news.adapter.ViewPagerAdapter;

import java.util.List;

public class TurnViewPagerAdapter extends ViewPagerAdapter {

	public TurnViewPagerAdapter(List parts) {
		super(parts);
	}

	public TurnViewPagerAdapter(List parts, Context context) {
		super(parts, context);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}
	

}
