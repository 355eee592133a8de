package com.jh.news.v4;

import android.support.v4.view.ViewPager;

/**
 * @Description: viewpager监听器
 */
public class MainViewPagerLisener implements ViewPager.OnPageChangeListener {

	private IDoTaskOnPageSelected doTask;

	public interface IDoTaskOnPageSelected {
		public void doTaskOnPageSelected(int arg0);

		public void doTaskonPageScrollStateChanged(int arg0);
	}

	public IDoTaskOnPageSelected getDoTask() {
		return doTask;
	}

	public void setDoTask(IDoTaskOnPageSelected doTask) {
		this.doTask = doTask;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		doTask.doTaskonPageScrollStateChanged(arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		doTask.doTaskOnPageSelected(arg0);

	}
}
