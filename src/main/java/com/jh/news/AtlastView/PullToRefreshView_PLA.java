/*
 * Adapts the pull-to-refresh container to a PLA_AdapterView child. The position and count queries
 * that drive loading more are read from that child. Each measure pass first caps the child's
 * maximum height at the height given by the parent.
 */
package com.jh.news.AtlastView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jh.common.about.view.PullToRefreshView;

/**
 * 图集的分页控件
 */
public class PullToRefreshView_PLA extends PullToRefreshView {

    public PullToRefreshView_PLA(Context context) {
	super(context);
    }

    public PullToRefreshView_PLA(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    /**
     * Reports whether a child is the kind this container drives; the casts below rely on
     * mAdapterView being a PLA_AdapterView.
     */
    public boolean isAdapter(View view) {
	if (view instanceof PLA_AdapterView) {
	    return true;
	}
	return false;
    }

    /*
     * (non-Javadoc)处理底部加载更多的逻辑
     * 
     * @see com.jh.common.about.view.PullToRefreshView#getFirstPostion()
     */
    @Override
    protected int getFirstPostion() {
	// Each of these three casts throws ClassCastException if mAdapterView holds any other view
	// type.
	return ((PLA_AdapterView) mAdapterView).getFirstVisiblePosition();
    }

    @Override
    protected int getLastPostion() {
	return ((PLA_AdapterView) mAdapterView).getLastVisiblePosition();
    }

    @Override
    protected int getCount() {
	return ((PLA_AdapterView) mAdapterView).getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	int bodyWidth = MeasureSpec.getSize(widthMeasureSpec);
	int bodyHeight = MeasureSpec.getSize(heightMeasureSpec);
	// setMaxHeight在Adapterview的onMeasure方法中调用，必须要在系统控件
	// 的（super(widthMeasureSpec,heightMeasureSpec);）方法之前调用
	if (mAdapterView != null && bodyHeight > 0) {
	    ((PLA_AdapterView) mAdapterView).setMaxHeight(bodyHeight);
	}
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
