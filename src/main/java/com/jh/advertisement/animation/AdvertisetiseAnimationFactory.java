/*
 * Builds linear-interpolated view animations for ads; each method sets the duration and start
 * delay in milliseconds and keeps the view in its end state once the animation finishes.
 */
package com.jh.advertisement.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AdvertisetiseAnimationFactory {

	/**
	 * The deltas go to TranslateAnimation unchanged, so they are absolute pixel offsets from the
	 * view's own position; setFillAfter(true) leaves the view at the target offset.
	 */
	public static Animation createTranslateAnimation(int duration, int startOffSet,
			float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {

		Animation animation = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		animation.setDuration(duration);
		animation.setStartOffset(startOffSet);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());

		return animation;
	}

	public static Animation createAlphaAnimation(int duration, int startOffset,
			float fromAlpha, float toAlpha) {
		// Alpha runs from 0 (transparent) to 1 (opaque); for example, 0 to 1 with duration 500 and
		// offset 0 fades the view in over half a second.
		Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());

		return animation;
	}
}
