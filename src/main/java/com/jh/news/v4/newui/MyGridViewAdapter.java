package com.jh.news.v4.newui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.news.R;
import com.jh.news.imageandtest.bean.SideiItemDto;

import java.util.List;

/**
 * 宫格首页的一页一级栏目：背景色、图标或图片、栏目名和红点
 */
public class MyGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<SideiItemDto> list;
	private int itemHeight;

	public MyGridViewAdapter(Context context, List<SideiItemDto> list, DisplayMetrics dm) {
		this.context = context;
		this.list = list;
		// 每页两列三行
		this.itemHeight = dm.widthPixels / 3;
	}

	/** 换成另一页的栏目 */
	public void overloadedData(List<SideiItemDto> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_grid_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		SideiItemDto dto = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.grid_item_image);
		TextView name = (TextView) convertView.findViewById(R.id.grid_item_name);
		View point = convertView.findViewById(R.id.grid_item_point);

		name.setText(dto.getPartName());
		if (!TextUtils.isEmpty(dto.getWordColor())) {
			name.setTextColor(parseColor(dto.getWordColor(), Color.WHITE));
		}
		convertView.setBackgroundColor(parseColor(dto.getBgColor(), Color.TRANSPARENT));
		// 样式1：整块显示栏目图片；其他：显示栏目图标
		String url = dto.getPartStyle() == 1 && !TextUtils.isEmpty(dto.getImage()) ? dto.getImage() : dto.getIcon();
		if (TextUtils.isEmpty(url)) {
			image.setImageDrawable(null);
		} else {
			ImageLoader.load(context, image, url, R.drawable.default_news);
		}
		point.setVisibility(dto.isUpToDate() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private int parseColor(String color, int defaultColor) {
		if (TextUtils.isEmpty(color)) {
			return defaultColor;
		}
		try {
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			return defaultColor;
		}
	}
}
