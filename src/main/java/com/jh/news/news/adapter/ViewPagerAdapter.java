/*
 * Supplies pager pages from a pool of reusable views, inflated from a layout id set with
 * setViewId. instantiateItem takes a pooled or new view, records it by position, lets the
 * ILoadProNextPartInfo callback fill it, and adds it to the pager. destroyItem removes the view
 * and returns it to the pool. The page count follows the size of the parts list, which is all that
 * is used of it here.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List parts;
	private Context context;
	private int id;
	private ILoadProNextPartInfo loadInfo;

	public ILoadProNextPartInfo getLoadInfo() {
		return loadInfo;
	}

	public void setLoadInfo(ILoadProNextPartInfo loadInfo) {
		this.loadInfo = loadInfo;
	}

	public ViewPagerAdapter(List parts) {
		this.parts = parts;
	}

	public ViewPagerAdapter(List parts, Context context) {
		this.parts = parts;
		this.context = context;
	}

	public void setParts(List parts) {
		this.parts = parts;
	}
	/**
	 * Views removed from the pager, waiting to be reused by getView.
	 */
	private List<View> recycleViews = new ArrayList<View>();
	/**
	 * Maps position to view for pages created since the last resetData; getItemPosition and
	 * getView(int) read it.
	 */
	private HashMap<Integer,View> tmpViews = new HashMap<Integer, View>();
	@Override
	public void destroyItem(View container, int position, Object object) {

		try {
			View view = (View) object;
			((ViewPager) container).removeView(view);
			// This check keeps the same view from being pooled twice.
			if (!recycleViews.contains((View) object)) {
				recycleViews.add((View) object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return parts.size();
	}
	public View getView(int position){
		return tmpViews.get(position);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getItemPosition(Object object) {
		// Views no longer in tmpViews report POSITION_NONE, so after resetData and
		// notifyDataSetChanged the pager rebuilds every page.
		return tmpViews.containsValue(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	public void resetData(ViewGroup container,int id) {
		tmpViews.clear();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		try {
			// When the pool is empty, this needs both the context and a layout id.
			view = getView();
			tmpViews.put(position, view);
			if (loadInfo != null) {
				loadInfo.loadPart(position, view);
			}
			if(view != null){
				try {
					((ViewPager) container).addView(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public interface ILoadProNextPartInfo {
		/**
		 * 加载下一页的信息
		 */
		public void loadPart(int position, View view);

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Reuses the oldest pooled view first; otherwise it inflates the layout set by setViewId,
	 * using the context from the two-argument constructor.
	 */
	public View getView() {
		View view;
		if (recycleViews.size() > 0) {
			view = recycleViews.remove(0);
		} else {
			view = View.inflate(context, id, null);
		}
		return view;
	}
	public void setViewId(int id){
		this.id = id;
	}
}
