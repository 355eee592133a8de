/*
 * A ViewPager that decides when its parent may take over a touch gesture. When a gesture starts,
 * it stops the parent from intercepting. It lets the parent intercept again after a downward drag
 * longer than a third of the screen width, or when the gesture ends.
 */
package com.jh.news.v4;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

public class TurnViewPager extends ViewPager {
	private int mLastMotionY;
	private int disWidth;

	public TurnViewPager(Context context) {
		super(context);
		init(context);
	}

	public TurnViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	void init(Context context){
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
		// disWidth is one third of the display width; a 1080 px display gives 360.
		disWidth = wm.getDefaultDisplay().getWidth();
		disWidth = disWidth/3;
	}
	
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 int y = (int) ev.getRawY();
		 switch(ev.getAction()){
		 case MotionEvent.ACTION_DOWN: {
			 // Claims the whole gesture for the pager from the first touch.
			 getParent().requestDisallowInterceptTouchEvent(true);
	         mLastMotionY = y;
	         break;
	     }
		 case MotionEvent.ACTION_MOVE:
			 // let the parent take over once the finger has moved far enough downwards
			 int dy=y-mLastMotionY;
			 // Only a positive, downward dy counts. For example, with a down at y=200 and a move
			 // to y=600, dy is 400, which is more than 360, so the parent may intercept.
			 if(dy>disWidth){
				 getParent().requestDisallowInterceptTouchEvent(false);
			 }
			 break;
		 case MotionEvent.ACTION_CANCEL:
		 case MotionEvent.ACTION_UP:   
		     getParent().requestDisallowInterceptTouchEvent(false);
		     break;
		 }  
		// Every event still reaches the pager; the flags above only change what the parent may do.
		return super.dispatchTouchEvent(ev);
	}

}
