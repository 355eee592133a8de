package com.jh.news.v4;

import android.app.Activity;
import android.os.Handler;

/**
 * 卡片样式栏目的新闻列表：与列表样式相同的新闻行，没有轮播行
 */
public class HomeCardDataAdapter extends HomeDataAdapter {

	public HomeCardDataAdapter(Activity context, Handler handler) {
		super(context, handler);
	}

	@Override
	public int getCount() {
		return getPart().getDefaultNews().size();
	}

	@Override
	public boolean hasHotsNews() {
		return false;
	}
}
