package com.jh.news.v4;

import android.content.Context;

import com.jh.news.news.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 首页栏目的viewpager：每个二级栏目一页
 */
public class HomeViewPagerAdapter extends ViewPagerAdapter {

	public HomeViewPagerAdapter(List parts, Context context) {
		super(parts, context);
	}
}
