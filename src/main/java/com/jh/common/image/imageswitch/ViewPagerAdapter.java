/*
 * Pages are views inflated from one layout id, and the page count follows the size of the items
 * list. The items themselves are never bound to the views here. destroyItem detaches a page and
 * parks it in recycleViews. instantiateItem takes a page from that pool through getView(), or
 * inflates a new one, and records it in tmpViews under its position. getItemPosition keeps a page
 * only while its view is still in tmpViews. So resetData followed by notifyDataSetChanged makes
 * the pager drop every current page.
 */
package com.jh.common.image.imageswitch;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
    private List items;
    private Context context;
    /**
     * Pool of detached pages waiting for reuse; getView() takes the oldest first by removing index
     * 0.
     */
    private List<View> recycleViews = new ArrayList();
    private int viewId;
    /**
     * Maps each position to the view last created for it; an entry is overwritten when the
     * position is instantiated again and is removed only by resetData.
     */
    private HashMap<Integer, View> tmpViews = new HashMap();

    public ViewPagerAdapter(List items, Context context, int viewId)
    {
        this.items = items;
        this.context = context;
        this.viewId = viewId;
    }

    public List<View> getRecycleViews() {
        return this.recycleViews;
    }

    public void setitems(List items) {
        this.items = items;
    }

    public void destroyItem(View container, int position, Object object)
    {
        try
        {
            ((ViewPager)container).removeView((View)object);

            // The contains check keeps the pool free of duplicates if the same view is destroyed
            // twice.
            if (!this.recycleViews.contains((View)object))
                this.recycleViews.add((View)object);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with tmpViews holding views A and B, object A gives POSITION_UNCHANGED, while after
     * resetData the same object gives POSITION_NONE.
     */
    public int getItemPosition(Object object)
    {
        if (this.tmpViews.containsValue(object)) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    /**
     * The View overloads of finishUpdate and startUpdate do nothing, while the ViewGroup overloads
     * hand off to the base class.
     */
    public void finishUpdate(View container)
    {
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the page recorded for a position, or null if that position was never instantiated
     * since the last resetData.
     */
    public View getView(int position) {
        return this.tmpViews.get(Integer.valueOf(position));
    }

    public void finishUpdate(ViewGroup container)
    {
        super.finishUpdate(container);
    }

    public void startUpdate(ViewGroup container)
    {
        super.startUpdate(container);
    }

    /**
     * Both arguments are ignored; only the position map is emptied.
     */
    public void resetData(ViewGroup container, int position)
    {
        this.tmpViews.clear();
    }

    public Object instantiateItem(View container, int position)
    {
        // Stays null if getView throws, and that null is still what the pager receives.
        View view = null;
        try {
            view = getView();
            // The view is recorded before addView, so a later lookup by position finds it even if
            // adding it to the pager fails.
            this.tmpViews.put(Integer.valueOf(position), view);

            if (view != null)
                try {
                    ((ViewPager)container).addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Inflates viewId with no parent when the pool is empty; otherwise the oldest pooled view is
     * reused as it is.
     */
    public View getView()
    {
        View v;
        if (this.recycleViews.size() > 0) {
            v = this.recycleViews.remove(0);
        }
        else {
            v = View.inflate(this.context, this.viewId, null);
        }
        return v;
    }

    public boolean isViewFromObject(View view, Object object)
    {
        // The key object produced by instantiateItem is the page view itself, so identity
        // comparison is enough.
        return view == object;
    }

    public void restoreState(Parcelable arg0, ClassLoader arg1)
    {
    }

    /**
     * No adapter state is saved, and restoreState ignores what it receives.
     */
    public Parcelable saveState()
    {
        return null;
    }

    public void startUpdate(View arg0)
    {
    }
}
