/*
 * Forwards ViewPager page selections and scroll-state changes to a single IDoTaskOnPageSelected
 * callback and ignores scroll offsets. setDoTask must be called before the pager fires, since
 * doTask is used without a null check.
 */
package com.jh.news.v4;

import android.support.v4.view.ViewPager;

/**
 * @Description: viewpager监听器
 */
public class MainViewPagerLisener implements ViewPager.OnPageChangeListener {

	private IDoTaskOnPageSelected doTask;

	public interface IDoTaskOnPageSelected {
		public void doTaskOnPageSelected(int position);

		public void doTaskonPageScrollStateChanged(int state);
	}

	public IDoTaskOnPageSelected getDoTask() {
		return doTask;
	}

	public void setDoTask(IDoTaskOnPageSelected doTask) {
		this.doTask = doTask;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		doTask.doTaskonPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		doTask.doTaskOnPageSelected(position);

	}
}
