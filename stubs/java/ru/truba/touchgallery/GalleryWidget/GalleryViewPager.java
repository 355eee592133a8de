// Stand-in for RomanTruba's AndroidTouchGallery (ru.truba.touchgallery), written for this project: the pager of the atlas photos, whose paging the app turns on and off.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

	private boolean enable = true;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return enable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return enable && super.onTouchEvent(event);
	}
}
