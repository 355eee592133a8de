/*
 * A ViewPager meant to sit inside another pager; on each move it decides whether the parent may
 * take over the gesture. Callers supply the page count and the current page, counted from 1,
 * through setPageNum and setCurrentIndex. On the first or last page, a swipe past the end is left
 * to the parent. Both values start at 0, and the class never updates them itself.
 */
package com.jh.news.news.expression;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 消除 父类  viewpager  滑动 对非翻页时 的影响
 */

public class MyViewPagerChild extends ViewPager {


    OnSingleTouchListener onSingleTouchListener ;
    private int pageNum = 0 ;
    private int currentIndex = 0 ;
    /**
     * Where the current gesture started. direction is the horizontal offset from this point on
     * each move, positive when the finger moves right.
     */
    PointF downPoint = new PointF() ;
    int direction = 0 ;
    public MyViewPagerChild(Context context) {
        super(context);
    }

    public MyViewPagerChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loge(String s) {
    }


    private void log(String s) {
    }


    public void  setPageNum(int num){
        pageNum = num ;
    }

    public void setCurrentIndex(int currentNum){
        currentIndex = currentNum ;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        log("dispatchTouchEvent --evt.getAction():" + evt.getAction() + "  this.getChildCount() " + getChildCount());
        switch (evt.getAction()){
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();downPoint.y = evt.getY();
                break ;
            case MotionEvent.ACTION_UP:
                log("cccc--aa");
               if(PointF.length(evt.getX()-downPoint.x,evt.getY()-downPoint.y) < 5F){
               }
                break ;
            case MotionEvent.ACTION_MOVE:
                   direction = (int)(evt.getX() - downPoint.x) ;

                   // Example with pageNum 3: on page 2 every move stays here. On page 1 a move of
                   // -20 stays here, while +20 falls to the else branch and the parent pager gets
                   // the swipe. With a single page, the parent may always intercept.
                   if(pageNum == 1){
                       getParent().requestDisallowInterceptTouchEvent(false);
                   }else if(currentIndex > 1 && currentIndex < pageNum ){
                          log("中间页 " + currentIndex);
                       getParent().requestDisallowInterceptTouchEvent(true);
                   }else if(currentIndex == 1 && direction < -5){
                          log("第一页 向左 " );
                       getParent().requestDisallowInterceptTouchEvent(true);
                   }else if(currentIndex == pageNum && direction > 5 ) {
                       log("最后页  向右");
                       getParent().requestDisallowInterceptTouchEvent(true);
                   }else{
                       getParent().requestDisallowInterceptTouchEvent(false);
                       loge("当前页 " + currentIndex + "向 ：" + direction);
                   }

                break ;
            default:break ;
        }


        return super.dispatchTouchEvent(evt);
    }

    /**
     * Forwards to the listener only if one was set.
     */
    public void onSingleTouch(View v) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(v);
        }
    }


    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {

        /**
         * 单击时触发
         */
        void onSingleTouch(View v);
    }
}
