/*
 * Backs a list of news search results, where each row shows a result's title, creation date and
 * paper name. The list comes from the two-argument constructor or setList, and addItem appends to
 * it; each of these calls notifies the view to redraw. getView inflates a row only when no
 * recycled view is given, and caches the row's child views in a ViewHolder tag.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.news.R;
import com.jh.news.news.model.ReturnNewsDTO;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsSearchAdapter extends BaseAdapter {

	/**
	 * Service name given to getSystemService to obtain the LayoutInflater.
	 */
	private String inflater = "layout_inflater";
	private LayoutInflater layoutInflater;
	private List<ReturnNewsDTO> listInner = null;
	/**
	 * Formats dates as four-digit year, month and day separated by dots.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
	private Context context;
	
	public NewsSearchAdapter(Context context) {
		layoutInflater = (LayoutInflater) context.getSystemService(inflater);
		this.context = context;
		
	}
	public NewsSearchAdapter(Context context, List<ReturnNewsDTO> list) {
		layoutInflater = (LayoutInflater) context.getSystemService(inflater);
		listInner = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listInner.size();
	}

	@Override
	public Object getItem(int position) {

		return listInner.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}
	
	public void addItem(ReturnNewsDTO returnNewsDTO){
		// Appends to the caller's own list object, because the adapter keeps that reference rather
		// than a copy.
		listInner.add(returnNewsDTO);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.news_search_list, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.news_search_list_arrow);
			holder.title = (TextView) convertView
					.findViewById(R.id.news_search_list_title);
			holder.date = (TextView) convertView.findViewById(R.id.news_search_list_date);
			holder.paperName = (TextView)convertView.findViewById(R.id.news_search_list_paper);
			convertView.setTag(holder);
		} else {
			// The tag holds the ViewHolder stored when this view was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		
		holder.title.setText(listInner.get(position).getTitle());
		holder.date.setText(format.format(listInner.get(position).getCreatedDate()));
		holder.paperName.setText(listInner.get(position).getPaperName());
		return convertView;
	}
	
	public void setList(List<ReturnNewsDTO> list){
		listInner = list;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView date;
		private TextView paperName;
	}

}
