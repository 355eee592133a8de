/*
 * Base row layout for the about screen. Each constructor stores the given Context for getContexts,
 * and subclasses implement initView to inflate their content. drawIds and titles are plain holders
 * that subclasses read in their own setResourcesContent, so setting them changes nothing on screen
 * by itself.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class CommonView extends RelativeLayout {
	
	
	private int drawIds;
	private String titles;
	private Context contexts;
	
	public CommonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		contexts = context;
		
	}

	public CommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contexts = context;		
		
	}
	
	public CommonView(Context context) {
		super(context);
		contexts = context;
		
		
	}
	
	public int getDrawIds() {
		return drawIds;
	}
	public void setDrawIds(int drawIds) {
		this.drawIds = drawIds;
	}
	public String getTitles() {
		return titles;
	}
	public void setTitles(String titles) {
		this.titles = titles;
	}
	
	
	public Context getContexts() {
		return contexts;
	}

	public abstract void initView();
	

}
