package com.jh.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 评论页的根布局：高度因软键盘弹出或收起而变化时通知监听者
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -2;
	public static final int KEYBOARD_STATE_HIDE = -3;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;
	private boolean mHasKeybord;
	private int fullHeight;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	public boolean ismHasKeybord() {
		return mHasKeybord;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fullHeight = Math.max(fullHeight, h);
		boolean shown = h < fullHeight * 3 / 4;
		if (shown != mHasKeybord) {
			mHasKeybord = shown;
			if (listener != null) {
				listener.onKeyBoardStateChange(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
			}
		}
	}
}
