/*
 * Builds a paged emoji picker inside a given layout. Expression strings and drawable ids are kept
 * as two parallel lists, split into pages of 24 shown as GridViews in a MyViewPagerChild, with a
 * row of dot images below marking the current page. Both constructors fill the lists and the root
 * view before calling init, which reads them. Tapping a cell builds a SpannableString whose whole
 * text is covered by an ImageSpan of the drawable, then passes it with the drawable id to
 * IItemSelected.
 */
package com.jh.news.news.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.news.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ExpressionGroup{
	
	private void log(String str){
	}
	
	private ArrayList<View> 			pageViews;
	private LayoutInflater		 		inflater;
	private Context                     context;
	private MyViewPagerChild			viewPager;
	/**
	 * Page size; it decides both the number of dots and where each grid's slice of the lists
	 * starts and ends.
	 */
	private int 						onPageCount = 24;//一页显示数量
	private ArrayList<ImageView> 		pointViews; //下方显示页点
	private LinearLayout 				pointsll;//下方显示页点LinearLayout 
	private ArrayList<GridViewExpressionAdapter> adapters;
	private View view;
	/**
	 * A TreeMap iterates in ascending key order, so the i-th id and the i-th string come from the
	 * same entry and the pages follow key order. The del argument is not kept.
	 */
	public ExpressionGroup(final Context context ,final View view,TreeMap<String, Integer> expressionStr,
			final ExpressionWindow.IDel del,final ExpressionWindow.IItemSelected iItemSelected) {
		this.context=context;
		this.view=view;
		this.iItemSelected=iItemSelected;
		pageViews=new ArrayList<View>();
		pointViews=new ArrayList<ImageView>();
		expressionId=new ArrayList<Integer>();
		this.expressionStr=new ArrayList<String>();
		adapters=new ArrayList<ExpressionGroup.GridViewExpressionAdapter>();
		Set<Map.Entry<String,Integer>> key = expressionStr.entrySet();
		
		for (Map.Entry<String, Integer> entry : key) {
			expressionId.add(entry.getValue());
			this.expressionStr.add(entry.getKey());
		}
		inflater = LayoutInflater.from(context);
		init();
	}
	private ExpressionWindow.IItemSelected iItemSelected;
	private int dot_focused_pic = R.drawable.dot_focused_pic;
	private int dot_normal_pic = R.drawable.dot_normal_pic;
	/**
	 * data[0] holds the strings and data[1] the ids, in matching order. Both lists are sliced with
	 * the same bounds, so the strings list must be at least as long as the ids list.
	 */
	public ExpressionGroup(Context context,View view,Object[] data,ExpressionWindow.IDel del,
			ExpressionWindow.IItemSelected selected) {
		this.context=context;
		this.view=view;
		this.iItemSelected=selected;
		pageViews=new ArrayList<View>();
		pointViews=new ArrayList<ImageView>();
		adapters=new ArrayList<ExpressionGroup.GridViewExpressionAdapter>();
		expressionStr=(List<String>) data[0];
		expressionId=(List<Integer>) data[1];
		inflater = LayoutInflater.from(context);
		init();
	}

	private List<String> expressionStr;
	private List<Integer> expressionId;
	
	
	
	private void init(){
		pointsll = (LinearLayout) view.findViewById(R.id.expressionGroup_pointsLL);
		viewPager = (MyViewPagerChild)view.findViewById(R.id.expressionGroup_vp);
		// Float division keeps the remainder before rounding up: 50 ids gives 50/24 ≈ 2.08, so 3
		// pages. An empty list gives 0 pages and no dots.
		float size = expressionId.size();
		int ceil = (int) Math.ceil(size/onPageCount);
		
		for(int i =0;i< ceil; i++){
			
			ImageView img = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int)context.getResources().getDimension(R.dimen.expression_point_WH),(int)context.getResources().getDimension(R.dimen.expression_point_WH));
			img.setLayoutParams(layoutParams);
			img.setPadding((int)context.getResources().getDimension(R.dimen.expression_point_P), 0, (int)context.getResources().getDimension(R.dimen.expression_point_P), 0);
			// Only the first dot starts focused, matching page 0 shown first.
			if (i==0) {
				img.setImageResource(dot_focused_pic);
			}else {
				img.setImageResource(dot_normal_pic);
			}
			pointViews.add(img);
			pointsll.addView(img);
			
		}
		
		for(int i=0;i<ceil;i++){
			View view = inflater.inflate(R.layout.activity_news_comment_expression_gridview, null);
			GridView gv_expression = (GridView) view.findViewById(R.id.activity_news_comment_expression_popupwindow_gv);
			// With 50 ids the slices are [0,24), [24,48) and [48,50); the last page ends at the
			// list size, so it may hold fewer than 24 cells.
			int start = i*onPageCount;
			int last;
			if(i == ceil - 1){
				last = (int) size;
			}else{
				last = start + onPageCount;
			}
			
			// subList returns views over the backing lists, so each adapter reads the shared data
			// rather than a copy.
			GridViewExpressionAdapter expressionAdapter = new GridViewExpressionAdapter(expressionId.subList(start, last),expressionStr.subList(start, last));
			gv_expression.setAdapter(expressionAdapter);
			pageViews.add(view);
			adapters.add(expressionAdapter);
		}
		setViewPager();
	}

	private void setViewPager(){
		viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page object is its view itself, so identity comparison is enough.
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return pageViews.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The pager adds and removes the same view instances kept in pageViews; pages are
				// never inflated again.
				container.removeView(pageViews.get(position));
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}
		});
		
		
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at 0 to match the dot that init marks as focused.
			private int oldPosition=0;
			@Override
			public void onPageSelected(int position) {
				// Moves the focus from the previous dot to the new one, then remembers the new
				// position for the next change.
				pointViews.get(position).setImageResource(R.drawable.dot_focused_pic);
				pointViews.get(oldPosition).setImageResource(R.drawable.dot_normal_pic);
				oldPosition=position;
				log(position+"  onPageSelected  "+viewPager.getCurrentItem() +"   "+viewPager.getChildCount());
				// Passes a 1-based page number, the same base as the setCurrentIndex(1) call made
				// after setup.
				viewPager.setCurrentIndex(position+1) ;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				log("onPageScrolled");
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				log("onPageScrollStateChanged");
			}
		});
		// Tells the pager how many pages there are; the same count as the dots.
		viewPager.setPageNum(pageViews.size());
		viewPager.setCurrentIndex(1);
	}
	
	/**
	 * One adapter per page, holding only that page's slice of ids and strings.
	 */
	class GridViewExpressionAdapter extends BaseAdapter{

		private List<Integer> expressionId;
		private List<String> expressionStr;
		
		public GridViewExpressionAdapter(List<Integer> expressionId,List<String> expressionStr) {
			this.expressionId=expressionId;
			this.expressionStr=expressionStr;
			log(expressionId.size()+"数据   ");
		}
		
		@Override
		public int getCount() {
			return expressionId.size();
		}

		@Override
		public Object getItem(int position) {
			return expressionId.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell and its holder when the GridView supplies one, so the layout
			// is inflated only for new cells.
			HolderView holderView=null;
			if (null==convertView) {
				holderView=new HolderView();
				convertView=LayoutInflater.from(context).inflate(R.layout.expression_item, null);
				holderView.imageView=(ImageView) convertView.findViewById(R.id.expression_item_imageview);
				convertView.setTag(holderView);
			}else {
				holderView=(HolderView) convertView.getTag();
			}
			// A fresh listener is set on every bind, so a recycled cell always reports the item it
			// now shows.
			final int index=position;
			log(expressionId.size()+" 布置界面："+position+"  ");
			holderView.imageView.
			setBackgroundResource(expressionId.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no listener a tap does nothing.
					if (iItemSelected!=null) {
						SpannableString spannableString = new SpannableString(expressionStr.get(index));
						Drawable drawable = context.getResources().getDrawable(expressionId.get(index));
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
						// The span covers the whole string, so the text is drawn as the image
						// while still holding the original characters.
						spannableString.setSpan(span, 0, expressionStr.get(index).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						iItemSelected.itemSelected(spannableString,expressionId.get(index));
					}
				}
			});
			return convertView;
		}
		
		class HolderView{
			ImageView imageView;
		}
	}
}
