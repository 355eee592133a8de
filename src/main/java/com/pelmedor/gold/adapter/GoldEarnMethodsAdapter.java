/*
 * Presents ways to earn gold from GoldTupleDTO tuples. The list is re-sorted by GoldEarnItemsSort,
 * and a blank placeholder is appended when it is non-empty. getView draws the last position as a
 * "coming soon" image. Every other row gets a logo loaded through ImageLoader, sized to the error
 * drawable, plus a name and a "new" marker decided per code by NewEarnGoldMethodMessageManager.
 * Tapping a logo forwards its link, name and code to the registered IClickEarnItemCallBack.
 */
package com.pelmedor.gold.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.pelmedor.gold.R;
import com.pelmedor.gold.controller.IClickEarnItemCallBack;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.dto.GoldTupleDTO;
import com.pelmedor.gold.util.GoldEarnItemsSort;

import java.util.List;

/***
 * 赚钱方法  适配器
 */
public class GoldEarnMethodsAdapter extends BaseAdapter {
	
	/**
	 * Holds the list passed to the constructor, so the placeholder is appended to the caller's own
	 * list, and notifyAdapter refills it in place.
	 */
	private List<GoldTupleDTO> data;
	private Context context;
	private Drawable error;
	/**
	 * Taken from the error drawable's intrinsic size. Every logo and every label container uses
	 * these width and height values.
	 */
	private int height;
	private int width;
	private IClickEarnItemCallBack callBack;
	
	public IClickEarnItemCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(IClickEarnItemCallBack callBack) {
		this.callBack = callBack;
	}

	public GoldEarnMethodsAdapter(List<GoldTupleDTO> data, Context context) {
		this.data = data;
		this.context = context;
		// The error drawable is read here only for its size. ImageLoader uses the same resource as
		// its fallback.
		error = context.getResources().getDrawable(R.drawable.glod_load_error);
		height = error.getIntrinsicHeight();
		width = error.getIntrinsicWidth();
		GoldEarnItemsSort.reSortData(this.data);
		addDefaultItem();
	}
	
	public void notifyAdapter(List<GoldTupleDTO> data) {
	    // Clearing drops the old placeholder too, so addDefaultItem below adds exactly one new one
	    // after sorting.
	    this.data.clear();
	    this.data.addAll(data);
		GoldEarnItemsSort.reSortData(this.data);
		addDefaultItem();
		this.notifyDataSetChanged();
	}
	
	private void addDefaultItem() {
        GoldTupleDTO defaultItem = new GoldTupleDTO();
        // An empty list gets no placeholder, so the count stays 0. Otherwise n real items give a
        // count of n+1.
        if (data != null && data.size() > 0)
            data.add(defaultItem);
    }
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh Holder is only kept for newly inflated rows. Recycled rows switch to the one
		// stored in their tag.
		Holder holder = new Holder();
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.earn_method_item, null);
			ImageView earn_method_item_iv = (ImageView)convertView.findViewById(R.id.earn_method_item_iv);
			TextView earn_method_item_tv = (TextView)convertView.findViewById(R.id.earn_method_item_tv);
			LinearLayout earn_method_item_ll = (LinearLayout)convertView.findViewById(R.id.earn_method_item_ll);
			ImageView earn_method_item_new_iv = (ImageView) convertView.findViewById(R.id.earn_method_item_new_iv);
			holder.setEarn_method_item_iv(earn_method_item_iv);
			holder.setEarn_method_item_tv(earn_method_item_tv);
			holder.setEarn_method_item_ll(earn_method_item_ll);
			holder.setEarn_method_item_new_iv(earn_method_item_new_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		// 最后一项为默认的"敬请期待"项
		if(position == data.size() - 1) {
			holder.getEarn_method_item_ll().setVisibility(View.GONE);
			holder.getEarn_method_item_iv().setBackgroundResource(R.drawable.expect_more_app);
			// Clears the image and click listener a recycled real row may still carry, so the
			// placeholder shows only its background and ignores taps.
			holder.getEarn_method_item_iv().setImageDrawable(null);
			holder.getEarn_method_item_iv().setOnClickListener(null);
		} else {
			holder.getEarn_method_item_ll().setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams ll_params = holder.getEarn_method_item_ll().getLayoutParams();
			// The label container gets back the logo width, since the placeholder branch hid it on
			// recycled rows.
			ll_params.width = width;
			holder.getEarn_method_item_ll().setLayoutParams(ll_params);
			
			GoldTupleDTO item = data.get(position);
			// Tuple slots map to code (item 1), display name (item 2), logo URL (item 3) and link
			// (item 4).
			String code = item.getM_Item1();
			String logoUrl = item.getM_Item3();
			String hrefUrl = item.getM_Item4();
			String webName = item.getM_Item2();
			
			ImageView logo=holder.getEarn_method_item_iv();
			TextView name=holder.getEarn_method_item_tv();
			ImageView newLogo = holder.getEarn_method_item_new_iv();
			
			// The "new" spot is decided per item code on each bind, so recycled rows never keep a
			// stale marker.
			if (NewEarnGoldMethodMessageManager.getManager(context).showNewEarnSpotOnItem(code)) {
				newLogo.setVisibility(View.VISIBLE);
			} else {
				newLogo.setVisibility(View.GONE);
			}
			name.setText(webName);
			ViewGroup.LayoutParams params = logo.getLayoutParams();
			params.width = width;
			params.height = height;
			logo.setLayoutParams(params);
			ImageLoader.load(context, logo, logoUrl, R.drawable.glod_load_error);
			// A new listener is built on each bind so it carries this row's link, name and code,
			// not those of a row the view showed before.
			logo.setOnClickListener(new logoOnclickListener(hrefUrl, webName, code));
		}
		return convertView;
	}
	
	class Holder {
		ImageView earn_method_item_iv;
		TextView earn_method_item_tv;
		LinearLayout earn_method_item_ll;
		ImageView earn_method_item_new_iv;

		public ImageView getEarn_method_item_new_iv() {
			return earn_method_item_new_iv;
		}

		public void setEarn_method_item_new_iv(ImageView earn_method_item_new_iv) {
			this.earn_method_item_new_iv = earn_method_item_new_iv;
		}

		public LinearLayout getEarn_method_item_ll() {
			return earn_method_item_ll;
		}

		public void setEarn_method_item_ll(LinearLayout earn_method_item_ll) {
			this.earn_method_item_ll = earn_method_item_ll;
		}

		public TextView getEarn_method_item_tv() {
			return earn_method_item_tv;
		}

		public void setEarn_method_item_tv(TextView earn_method_item_tv) {
			this.earn_method_item_tv = earn_method_item_tv;
		}

		public ImageView getEarn_method_item_iv() {
			return earn_method_item_iv;
		}

		public void setEarn_method_item_iv(ImageView earn_method_item_iv) {
			this.earn_method_item_iv = earn_method_item_iv;
		}
		
	}
	
	class logoOnclickListener implements View.OnClickListener {
		private String hrefUrl = null;
		private String webName = null;
		private String code;
		
		public logoOnclickListener(String href, String webName, String code) {
			this.hrefUrl = href;
			this.webName = webName;
			this.code = code;
		}		
		
		@Override
		public void onClick(View v) {
			// With no callback registered, taps are ignored.
			if (callBack != null)
				callBack.doClickTask(hrefUrl, webName, code);
			
		}

	}
	
}
