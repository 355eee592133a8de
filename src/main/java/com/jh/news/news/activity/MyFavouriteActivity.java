/*
 * Shows the current user's favourite news in a list. The first page loads on creation and after a
 * child activity returns; more pages load on a footer pull or an "add more" click. The User object
 * from NewsApplication runs each query and keeps the fetched list and the favourites DTO, then
 * calls back through a Runnable that reads the results back from it. The first non-empty load
 * builds the adapter. Later load-more callbacks take the list again and call notifyDataSetChanged
 * on that adapter.
 */
package com.jh.news.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.about.view.PullToRefreshView.OnFooterRefreshListener;
import com.jh.common.utils.DateUtils;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.news.adapter.MyFavouriteAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;

import java.util.List;

public class MyFavouriteActivity extends NewsBaseActivity implements
		OnClickListener {
	private Button btReturn;
	private ListView lvMyFavourite;
	private User user;
	private List<ReturnNewsDTO> myAllFavouriteNews;
	private MyFavouriteAdapter adapter;
	private LayoutInflater inflater;
	private int totalCount;
	private int todayCount;
	private TextView tvTotalnum;
	private TextView tvTodaynum;
	private ProgressDialog dialog;
	private LinearLayout nocollectshow;
	private int currentsize;
	private int newsize;
	private PullToRefreshView refreshControl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_favourite);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		setOnClick();
		user = NewsApplication.getUser_2();
		// Seeds totalCount from the DTO already held by the user, before any fetch; setNumber
		// overwrites it after each load-more.
		totalCount = user.getRetrunFavoritesDTO().getTotalCount();
		dialog = new ProgressDialog(this, getString(R.string.is_loading), true);
		loadData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 从服务端获取收藏数据
	 */
	private void loadData() {
		// The progress dialog stays up until the callback dismisses it, whatever the outcome.
		dialog.show();
		user.queryMyFavouriteNews(this, new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
				boolean result = user.getRetrunFavoritesDTO().isResult();
				myAllFavouriteNews = user.getMyFavouriteNews();
				// An empty list has two cases. If result is true, the server answered with no
				// favourites, so only the empty-state view is shown. If it is false, the request
				// failed, so the tip text changes and the whole view becomes a retry button.
				if (myAllFavouriteNews.size() == 0) {
					if (result) {
						nocollectshow.setVisibility(View.VISIBLE);
					} else {
						nocollectshow.setVisibility(View.VISIBLE);
						((TextView) nocollectshow.findViewById(R.id.tip))
								.setText(R.string.get_myfav_fail_click_pic_refresh);
						nocollectshow.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Hides the empty-state view before retrying; loadData shows the
								// dialog again, and a failed retry brings this view back.
								nocollectshow.setVisibility(View.GONE);
								loadData();
							}
						});
					}
				} else {
					// Records how many items are shown; the load-more callbacks move it forward to
					// the new size.
					currentsize = myAllFavouriteNews.size();
					adapter = new MyFavouriteAdapter(MyFavouriteActivity.this,
							myAllFavouriteNews);
					lvMyFavourite.setAdapter(adapter);

				}
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Reloads the whole list only when an activity started with request code 5000 comes back
		// with RESULT_OK.
		if (requestCode == 5000 && resultCode == RESULT_OK) {
			loadData();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获得今日收藏数
	 * 
	 * @param myAllFavouriteNews 收藏列表
	 * @return 今日收藏数
	 */
	private int getTodaynum(List<ReturnNewsDTO> myAllFavouriteNews) {
		// Counts the items whose favourite date, formatted by DateUtils.getStringTime, equals the
		// localized "today" string. For example, with three items of which two format to that
		// string, it returns 2.
		int num = 0;
		for (int x = 0; x < myAllFavouriteNews.size(); x++) {
			long time = myAllFavouriteNews.get(x).getFavoriteDate().getTime();
			String date = DateUtils.getStringTime(time);
			if (getString(R.string.today).equals(date)) {
				num++;
			}
		}
		return num;
	}

	private void setOnClick() {
		btReturn.setOnClickListener(this);
	}

	private void findView() {
		lvMyFavourite = (ListView) findViewById(R.id.activity_my_favourite_listview);
		lvMyFavourite.setDivider(null); // 去除不需要的分割线
		btReturn = (Button) findViewById(R.id.include_nav_favourite_return);
		tvTotalnum = (TextView) findViewById(R.id.include_nav_favourite_totalnum);
		tvTodaynum = (TextView) findViewById(R.id.include_nav_favourite_todaynum);
		// Both count labels start hidden, though setNumber still writes text into them.
		tvTodaynum.setVisibility(View.GONE);
		tvTotalnum.setVisibility(View.GONE);
		nocollectshow = (LinearLayout) findViewById(R.id.nocollectshow);
		refreshControl = (PullToRefreshView) findViewById(R.id.refreshcontrol);
		refreshControl.setNoRefresh(true);
		refreshControl.setOnFooterRefreshListener(new OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				user.queryMoreMyFavouriteNews(MyFavouriteActivity.this,
						new Runnable() {

							@Override
							public void run() {
								boolean result = user.getRetrunFavoritesDTO()
										.isResult();
								if (result) {
									myAllFavouriteNews = user.getMyFavouriteNews();
									newsize = myAllFavouriteNews.size();
									setNumber();
									adapter.notifyDataSetChanged();
									// Set only after the adapter is notified, so currentsize
									// tracks the size now shown.
									currentsize = newsize;			
								}else{
									showToast(getString(R.string.loadfail));
								}
								// Called on both success and failure, so the footer loading state
								// always ends.
								refreshControl.onFooterRefreshComplete();
								
							}
						});
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.include_nav_favourite_return) {
			finish();
		}else if(v.getId() == R.id.add_more_rl){
			// Same load-more flow as the footer pull, except there is no footer indicator to
			// finish.
			user.queryMoreMyFavouriteNews(this,
					new Runnable() {

						@Override
						public void run() {
							boolean result = user.getRetrunFavoritesDTO()
									.isResult();
							if (result) {
								myAllFavouriteNews = user.getMyFavouriteNews();
								newsize = myAllFavouriteNews.size();
								setNumber();
								adapter.notifyDataSetChanged();
								currentsize = newsize;
							}else{
								showToast(getString(R.string.loadfail));
							}
						}
					});
		}
	}

	/**
	 * 设置收藏的个数
	 */
	public void setNumber() {
		totalCount = user.getRetrunFavoritesDTO().getTotalCount();
		todayCount = user.getRetrunFavoritesDTO().getTodayCount();
		// Negative counts from the DTO are clamped, so -1 shows as "0".
		if (totalCount < 0) {
			totalCount = 0;
		}
		if (todayCount < 0) {
			todayCount = 0;
		}
		// Appending "" turns the int into text, because setText(int) would read it as a resource
		// id.
		tvTotalnum.setText(totalCount+"");// 总的收藏数
		tvTodaynum.setText(todayCount+"");// 今天的收藏数

	}
}
