/*
 * Binds a list of ShareInfo entries to item views that each show an icon button and an app name,
 * and reports button taps by list position to an optional ImageButtonClick. A single listener
 * serves every button and reads the position back from the tag that getView sets.
 */
package com.jh.common.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jh.common.app.activity.R;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

	private List<ShareInfo> mApps;
	private LayoutInflater inflater;
	private ImageButtonClick buttonClick;

	public void setButtonClick(ImageButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param list
	 */
	public ShareAdapter(Context context, List<ShareInfo> list) {
		// Keeps the caller's list itself rather than a copy, so later changes to it show up in
		// getCount and getView.
		this.mApps = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rVal = convertView;
		if (rVal == null) {
			// Recycled views skip inflation, and every field below is reset on each call so that a
			// reused view shows the current row and position.
			rVal = inflater.inflate(R.layout.shareviewitemlayout, null);
		}

		ImageButton imagebtn = (ImageButton) rVal
				.findViewById(R.id.shareviewitembtn);
		
		TextView shotTxt = (TextView) rVal
				.findViewById(R.id.shareviewitemtxt);
		// A drawable on the entry takes priority; the resource id is used only when the drawable
		// is null.
		if (mApps.get(position).getResDrawable() != null) {
			imagebtn.setImageDrawable(mApps.get(position).getResDrawable());
		} else {
			imagebtn.setImageResource(mApps.get(position).getResId());
		}
		imagebtn.setTag(position);
		imagebtn.setOnClickListener(onClickListener);
		shotTxt.setText(mApps.get(position).getAppName());
		return rVal;
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int localPosition = (Integer) v.getTag(); // 获取被点击的位置
			// Taps are ignored until setButtonClick is given a non-null listener.
			if (buttonClick != null) {
				buttonClick.click(localPosition);
			}
		}
	};

	public interface ImageButtonClick {
		public void click(int position);
	}

}
