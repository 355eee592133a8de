/*
 * Forwards its list and context to ViewPagerAdapter and adds nothing.
 */
package com.jh.news.news.adapter;

import android.content.Context;

import java.util.List;

public class ContentViewNewAdapter extends ViewPagerAdapter {
	
	public ContentViewNewAdapter(List list,Context c) {
		super(list,c);
	}

}
