/*
 * A ViewPager whose touch handling depends on the enable flag. While the flag is false, which is
 * its starting value, the pager neither intercepts nor consumes touches, so swipes cannot turn
 * pages.
 */
package com.jh.news.v4;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StopSmoothViewPager extends ViewPager {
	private boolean enable =false;
	public StopSmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if(enable)
			return super.onInterceptTouchEvent(arg0);
		else
			return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(enable)
			return super.onTouchEvent(event);
		else
			return false;
	}
	
	

}
