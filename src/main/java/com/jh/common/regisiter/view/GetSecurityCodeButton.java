package com.jh.common.regisiter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：点击后60秒内不可用并显示倒计时
 */
public class GetSecurityCodeButton extends Button {

	private static final int DELAY = 60;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private CharSequence text;
	private int elapsed;
	private boolean timer;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (elapsed >= DELAY) {
				stopTimer();
				return;
			}
			setText((DELAY - elapsed) + "秒");
			elapsed++;
			handler.postDelayed(this, 1000);
		}
	};

	public GetSecurityCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 倒计时已经过去的秒数(如上次获取验证码至今的秒数)
	 */
	public void setTempDelayTime(int elapsedSeconds) {
		elapsed = elapsedSeconds;
	}

	public void startTimer() {
		if (timer) {
			return;
		}
		timer = true;
		text = getText();
		setEnabled(false);
		handler.post(tick);
	}

	public void stopTimer() {
		handler.removeCallbacks(tick);
		if (timer) {
			setText(text);
		}
		timer = false;
		elapsed = 0;
		setEnabled(true);
	}

	/**
	 * 是否在倒计时中
	 */
	public boolean isTimer() {
		return timer;
	}
}
