// Stand-in for jfeinstein10's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written for this project: a menu behind the content that a toggle or a sideways swipe shows and hides.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private int behindWidth;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
	}

	public FrameLayout getBehind() {
		return behind;
	}

	public FrameLayout getAbove() {
		return above;
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowDrawable(int resId) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu(boolean animate) {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(behindWidth);
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.INVISIBLE);
	}

	public void toggle() {
		if (menuShowing) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	/** A sideways swipe over the content opens the menu, the other way closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!slidingEnabled || !isEnabled() || touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - downX;
			if (menuShowing ? dx < -getWidth() / 4 : dx > getWidth() / 4) {
				toggle();
				return true;
			}
		}
		return false;
	}

	/** The rest of a swipe that toggled the menu. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
