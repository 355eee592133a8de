// Stand-in for RomanTruba's AndroidTouchGallery (ru.truba.touchgallery), written for this project: pages of photos loaded from their URLs (or ready views), a single tap reported to the app.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jh.common.image.ImageLoader;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.v4.AtlasContentImageDto;

import java.util.List;

public class UrlPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<Object> items;
	private final AtlasContentActivity.SingleClick singleClick;

	public UrlPagerAdapter(Context context, List<Object> items, AtlasContentActivity.SingleClick singleClick) {
		this.context = context;
		this.items = items;
		this.singleClick = singleClick;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = items.get(position);
		View page;
		if (item instanceof AtlasContentImageDto) {
			ImageView image = new ImageView(context);
			ImageLoader.load(context, image, ((AtlasContentImageDto) item).getPhotoAdress(), 0);
			page = image;
		} else {
			page = (View) item;
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
		}
		final GestureDetector taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				singleClick.isSingleClick();
				return true;
			}
		});
		page.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return taps.onTouchEvent(event);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
