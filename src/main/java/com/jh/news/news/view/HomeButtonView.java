package com.jh.news.news.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jh.news.R;

/**
 * 首页底部菜单的一个按钮，右上角可显示新消息红点
 */
public class HomeButtonView extends FrameLayout {

	private ImageView point;

	public HomeButtonView(Context context, View button) {
		super(context);
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		point = new ImageView(context);
		point.setImageResource(R.drawable.red_point);
		point.setVisibility(View.GONE);
		addView(point, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setVisiblePoint(int visibility) {
		point.setVisibility(visibility);
	}
}
