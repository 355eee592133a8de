/*
 * Binds news items to rows that show a picture, title, summary and counts for comments, favourites
 * and praise, plus a line joining the created date with the view count. Rows are recycled through
 * a ViewHolder kept as the view's tag.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.news.R;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.Date;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	/**
	 * Holds the string value of Context.LAYOUT_INFLATER_SERVICE, used to fetch the inflater.
	 */
	private String inflater = "layout_inflater";
	private LayoutInflater layoutInflater;
	private List<ReturnNewsDTO> listInner = null;
	private Context context;
	
	/**
	 * Leaves the inflater and the list null; only the two-argument constructor prepares them for
	 * getView and getCount.
	 */
	public NewsListAdapter(Context context) {
		this.context = context;
		
	}
	
	/**
	 * Keeps the caller's list itself, so addItem also appends to it.
	 */
	public NewsListAdapter(Context context, List<ReturnNewsDTO> list) {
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

		return position;
	}
	
	/**
	 * Appends to the end of the list and redraws at once.
	 */
	public void addItem(ReturnNewsDTO returnNewsDTO){
		listInner.add(returnNewsDTO);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.simple_news_list, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.simple_news_list_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.simple_news_list_title);
			holder.abstractContent = (TextView) convertView.findViewById(R.id.simple_news_list_abstract_content);
			holder.commentCount = (TextView)convertView.findViewById(R.id.simple_news_list_textView1);
			holder.favoriteCount = (TextView)convertView.findViewById(R.id.simple_news_list_textView2);
			holder.praisesCount = (TextView)convertView.findViewById(R.id.simple_news_list_textView3);
			holder.viewCount = (TextView)convertView.findViewById(R.id.simple_news_list_textView4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset to visible for recycled rows, then hidden again when the item has no picture URL.
		holder.img.setVisibility(View.VISIBLE);
		// Any exception while binding is logged, and the row keeps whatever was set before it.
		try {
			
			String imageUrl = listInner.get(position).getNewsPhotoURL();
			if(TextUtils.isEmpty(imageUrl)){
				holder.img.setVisibility(View.GONE);
			}
			ImageLoader.load(context, holder.img, listInner.get(position).getNewsPhotoURL(), R.color.transparent);
			
			holder.title.setText(listInner.get(position).getTitle());
			holder.abstractContent.setText(listInner.get(position).getContent());
			// Counts are turned into text by appending an empty string.
			holder.commentCount.setText(listInner.get(position).getCommentCount()+"");
			holder.favoriteCount.setText(listInner.get(position).getFavoriteCount()+"");
			holder.praisesCount.setText(listInner.get(position).getPraisesCount()+"");
			Date date = listInner.get(position).getCreatedDate();
			// With a date, the text is the formatted date, six spaces, then the view count;
			// without a date it is the view count alone.
			if(date != null){
				long time = date.getTime();
				String strDate = DateUtils.getStringTime(time);
				holder.viewCount.setText(strDate+"      "+listInner.get(position).getViewCount());
			}else{
				holder.viewCount.setText(listInner.get(position).getViewCount()+"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so that recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView abstractContent;
		private TextView commentCount;//评论数量
		private TextView favoriteCount;//收藏量
		private TextView praisesCount;//点赞数量
		private TextView viewCount;//阅读量
		

	}

}
