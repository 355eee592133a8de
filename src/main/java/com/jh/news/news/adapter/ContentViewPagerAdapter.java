/*
 * Pages through news items and recycles their page views. destroyItem detaches a page, drops it
 * from the position map and queues it for reuse without duplicates. instantiateItem takes the
 * first queued view or inflates a new one, then resets the string list stored in its tag. It
 * records the view by position, attaches it and asks the IShowContent hook to fill it. The
 * per-page string lists can be read or changed by position only while that page is attached.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jh.news.R;
import com.jh.news.news.model.ReturnNewsDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentViewPagerAdapter extends PagerAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<View> recyleViews = null;
	private List<ReturnNewsDTO> mNews = null;	
	private List<View> recycleViews = new ArrayList<View>();
	/**
	 * Maps each attached position to its page view; destroyItem removes the entry.
	 */
	private HashMap<Integer, View> tmpViews = new HashMap<Integer, View>();
	private IShowContent showContent;
	private SimpleDateFormat format;
	public ContentViewPagerAdapter(Context mContext,List<ReturnNewsDTO> newses) {
		super();
		this.mContext = mContext;
		this.mNews = newses;
		inflater = LayoutInflater.from(mContext);
		format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}


	@Override
	public int getCount() {
		return mNews != null?mNews.size():0;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is itself the key object that instantiateItem returns.
		return view == object;
	}

	public HashMap<Integer, View> getTmpViews() {
		return tmpViews;
	}
	
	public View getView(int position){
		return tmpViews.get(position);
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int positon, Object object) {
		try {
			tmpViews.remove(positon);
			container.removeView((View) object);
			if(!recycleViews.contains((View)object)){
				recycleViews.add((View)object);
			}
		} catch (Exception e) {

		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
						
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		try {

			if (recycleViews.size() > 0) {
				view = recycleViews.remove(0);
			} else {
				view = inflater.inflate(R.layout.newscontent_vp, null);
			}

			Object obj = view.getTag(R.layout.newscontent_vp);

			if (obj == null) {
				// Each page carries an ArrayList<String> under the layout id key. On reuse it is
				// cleared so ids from the previous page do not carry over.
				view.setTag(R.layout.newscontent_vp, new ArrayList<String>());
			} else {
				((ArrayList<String>) obj).clear();
			}
			tmpViews.put(position, view);
			container.addView(view);
			// Pages created before setShowContent is called are attached but not filled.
			if(showContent != null){
				showContent.showContent(position, view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	public ArrayList<String> getViewList(int position){
		View view = getView(position);
		if(view != null){
			return (ArrayList<String>) view.getTag(R.layout.newscontent_vp);
		}else{
			return null;
		}
		
	}
	
	public void addItem(int position, String id){
		// Does nothing when the page at that position is not attached.
		List<String> list = getViewList(position);
		if(list != null){
			list.add(id);
		}
	}
	
	public void clearList(int position){
		View view = getView(position);
		if(view != null){
			List<String> list = (ArrayList<String>) view.getTag(R.layout.newscontent_vp);
			list.clear();
		}
		
	}
	
	public void setShowContent(IShowContent showContent) {
		this.showContent = showContent;
	}

	/**
	 * mNews is the list given to the constructor, so this empties the caller's list too.
	 */
	public void clearAllList() {
		if (tmpViews != null) {
			tmpViews.clear();
		}
		if (recycleViews != null) {
			recycleViews.clear();
		}
		if (mNews != null) {
			mNews.clear();
		}

	}

	public interface IShowContent{
		void showContent(int position, View view);
	}
}
