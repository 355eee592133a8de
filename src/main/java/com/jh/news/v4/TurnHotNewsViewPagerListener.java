package com.jh.news.v4;

import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * @Description: 热点轮播viewpager监听器
 */
public class TurnHotNewsViewPagerListener<T> implements ViewPager.OnPageChangeListener {

	private List<T> list;

	private IDoTaskTurnOnPageSelected doTask;

	public interface IDoTaskTurnOnPageSelected {
		public <T> void doTask(List<T> list, int position);
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public void setDoTask(IDoTaskTurnOnPageSelected doTask) {
		this.doTask = doTask;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		if (doTask != null) {
			doTask.doTask(list, arg0);
		}
	}
}
