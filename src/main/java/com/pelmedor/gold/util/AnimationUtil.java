/*
 * Shows a wrapped view and plays the tip animation resource on it, or hides it with GONE and
 * clears its animation. The Animation object is loaded on first use by either method and then
 * reused.
 */
package com.pelmedor.gold.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.pelmedor.gold.R;

public class AnimationUtil {

	private View view;
	private Context context;
	
	public AnimationUtil(Context context,View view){
		this.context=context;
		this.view = view;
	}
	
	private Animation operatingAnim;

	public void startAnimation() {
		if (operatingAnim == null) {
			initAnimation();
		}
		view.setVisibility(View.VISIBLE);
		view.startAnimation(operatingAnim);
		
	}

	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		if (operatingAnim == null) {
			initAnimation();
		}
		view.setVisibility(View.GONE);
		view.clearAnimation();
		
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
		// The linear interpolator replaces any interpolator set in the resource, so playback runs
		// at a constant rate.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}
}
