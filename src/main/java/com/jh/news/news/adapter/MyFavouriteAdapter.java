/*
 * Lists the user's favourited news items, grouped under date lines, and lets each item be opened
 * or removed. Tapping a row runs a background lookup of the item's type and opens either the atlas
 * page or the news content page. Tapping the row's delete area asks for confirmation and then
 * queues a RemoveFavoriteTask. removeResult handles the outcome: it drops the local database row,
 * tells the owning FavouriteFragment to lower its count, and posts REFRESH_FAVORITE so the
 * fragment reloads. Both tasks run through the one executor built in the list constructors, and
 * the fragment link exists only when the Fragment constructor is used.
 */
package com.jh.news.news.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.favor.controller.RemoveFavoriteTask;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.bean.JudgeAtlas;
import com.jh.news.news.activity.FavouriteFragment;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏adapter
 */
public class MyFavouriteAdapter extends BaseAdapter {
	/**
	 * Message code that mHandler turns into a reload of the owning fragment.
	 */
	public static final int REFRESH_FAVORITE = 0x111;
	/**
	 * Request code passed when opening the atlas page or the news content page from a row.
	 */
	private static final int MAKE = 6685;
	private List<ReturnNewsDTO> myAllFavouriteNews;
	private Activity context;
	private LayoutInflater inflater;
	private NewsContentOnClickListener newsContentOnClickListener = new NewsContentOnClickListener();
	/**
	 * Uses the looper of the thread that constructs the adapter, so the fragment reload posted by
	 * removeResult runs on that thread. With no fragment set, the message is ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_FAVORITE:
				if (favouriteFragment != null) {
					favouriteFragment.reloadData();
				}
				break;
			}
		};
	};
	
	private ConcurrenceExcutor concurrenceExcutor;
	private NewsDialog newsDialog;
	private ProgressDialog dialogDelete;
	private FavouriteFragment favouriteFragment;
	/**
	 * Callback for RemoveFavoriteTask. Both branches first dismiss dialogDelete, which
	 * deleteCurrentFavourite creates before it queues the task. A result of true, or an error
	 * equal to the article_deleted string, counts as success: the count is lowered, the local row
	 * for this news id and the current user is deleted, and a reload is posted. Any other error
	 * only shows the failure toast.
	 */
	private IAddResult removeResult = new IAddResult() {

		@Override
		public void success(Object object) {
			dialogDelete.dismiss();

			ReturnNewsDTO returnNewsDTO;
			try {
				// A payload that is not a ReturnNewsDTO is logged and ignored, and the list is
				// left unchanged.
				returnNewsDTO = (ReturnNewsDTO) object;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			boolean result = returnNewsDTO.isResult();
			if (result) {
				if(favouriteFragment != null){
					favouriteFragment.setNumberSubtract();
				}
				Toast.makeText(context,
						context.getString(R.string.delete_success),
						Toast.LENGTH_SHORT).show();
				NewsFavouriteDBHelper.getInstance().delete(returnNewsDTO.getNewsId(), ContextDTO.getUserId(), null);
				mHandler.sendEmptyMessage(REFRESH_FAVORITE);
			}else{
				String error = returnNewsDTO.getError();
				// An article the server reports as already deleted is treated as removed. The
				// comparison ignores case and is skipped when the error is null.
				if(error != null && error.equalsIgnoreCase(context.getString(R.string.article_deleted))){
					// Removes the first held entry equal to the returned object.
					myAllFavouriteNews.remove(returnNewsDTO);
					if (favouriteFragment != null) {
						favouriteFragment.setNumberSubtract();
					}
					NewsFavouriteDBHelper.getInstance().delete(
							returnNewsDTO.getNewsId(), ContextDTO.getUserId(),
							null);

					Toast.makeText(context,
							context.getString(R.string.delete_success),
							Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(REFRESH_FAVORITE);
				}else {
					Toast.makeText(
							context,
							context.getString(R.string.delete_falied),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void fail(Object object) {
			dialogDelete.dismiss();
			Toast.makeText(context, context.getString(R.string.delete_falied),
					Toast.LENGTH_SHORT).show();
		}

	};
	private BaseTask getcommentTask;
	private DeleteOnClickListener deleteOnClickListener = new DeleteOnClickListener();
	private JudgeAtlas judgeAtlas;

	
	/**
	 * Keeps the caller's list itself, so resetData changes the caller's list too. The fragment
	 * link stays null, so a removal triggers no reload.
	 */
	public MyFavouriteAdapter(Activity context, List<ReturnNewsDTO> myAllFavouriteNews) {
		this.myAllFavouriteNews = myAllFavouriteNews;
		this.context = context;
		concurrenceExcutor = new ConcurrenceExcutor(2);
		if (context != null) {
			inflater = LayoutInflater.from(this.context);
		}
	}

	/**
	 * Sets only the context; the list, the inflater and the executor stay null.
	 */
	public MyFavouriteAdapter(Activity context) {
		this.context = context;

	}

	/**
	 * Copies the given list into a new one, so the caller's list is left untouched. The fragment
	 * is cast to FavouriteFragment and used for count updates and reloads, so it must be one.
	 */
	public MyFavouriteAdapter(Fragment context,
			List<ReturnNewsDTO> myAllFavouriteNews) {
		this.myAllFavouriteNews = new ArrayList<ReturnNewsDTO>();
		this.myAllFavouriteNews.addAll(myAllFavouriteNews);
		favouriteFragment = (FavouriteFragment) context;
		this.context = context.getActivity();
		concurrenceExcutor = new ConcurrenceExcutor(2);
		if (context.getActivity() != null) {
			inflater = LayoutInflater.from(context.getActivity());
		}
	}

	/**
	 * Replaces the contents of the held list in place rather than the reference, then redraws.
	 */
	public void resetData(List<ReturnNewsDTO> myAllFavouriteNews) {
		this.myAllFavouriteNews.clear();
		this.myAllFavouriteNews.addAll(myAllFavouriteNews);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myAllFavouriteNews.size();
	}

	@Override
	public Object getItem(int position) {

		return myAllFavouriteNews.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows as a whole are not clickable; clicks come only from the listeners that getView sets
		// on the row body and the delete area.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {// 两个列表共用的头部视图也会被回收到这里
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			// The inflater is still null if the context was null at construction, so it is created
			// here on first need.
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			view = inflater.inflate(R.layout.activity_my_favourite_item, null);
			holder = new ViewHolder();

			holder.ivLine = (ImageView) view
					.findViewById(R.id.activity_my_favourite_item_line);
			holder.tvDate = (TextView) view
					.findViewById(R.id.activity_my_favourite_item_date);
			holder.rlItem = (LinearLayout) view
					.findViewById(R.id.activity_my_favourite_item_rl);
			holder.ivPic = (ImageView) view
					.findViewById(R.id.activity_my_favourite_item_content_pic);
			holder.tvTitle = (TextView) view
					.findViewById(R.id.activity_my_favourite_item_content_title);
			holder.ivDelete = (RelativeLayout) view
					.findViewById(R.id.activity_my_favourite_item_content_delete);
			holder.news_comment_list_line =  view.findViewById(R.id.news_comment_list_line);
			holder.news_comment_list_line_bottom = view.findViewById(R.id.news_comment_list_line_bottom);
			view.setTag(holder);
		}
		// Every item needs a favourite date, because its formatted string drives the date grouping
		// below.
		ReturnNewsDTO returnNewsDTO = myAllFavouriteNews.get(position);
		String currentTime = DateUtils.getStringTime(returnNewsDTO.getFavoriteDate()
				.getTime());
		holder.tvDate.setText(currentTime);

		String photoString = returnNewsDTO.getNewsPhotoURL();
		// Reset to visible first, because a recycled row may have hidden the picture for an
		// earlier item.
		holder.ivPic.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(photoString)){
			holder.ivPic.setVisibility(View.GONE);
		}
		ImageLoader.load(context, holder.ivPic, photoString,
				R.drawable.placeholder_u7_normal);
		String title = returnNewsDTO.getTitle();
		if (title == null) {
			title = "";
		}
		holder.tvTitle.setText(title);
		
		// The first row always shows its date. Each later row compares its formatted date string
		// with the previous row's. If the two are equal, the date is hidden and the separator line
		// is shown; otherwise the date is shown and the separator is hidden.
		holder.tvDate.setVisibility(View.VISIBLE);
		holder.ivLine.setVisibility(View.GONE);
		if(position > 0){
			ReturnNewsDTO dto = myAllFavouriteNews.get(position-1);
			String time = DateUtils.getStringTime(dto.getFavoriteDate().getTime());
			if(currentTime.equals(time)){
				holder.news_comment_list_line.setVisibility(View.VISIBLE);
				holder.tvDate.setVisibility(View.GONE);
			}else{
				holder.news_comment_list_line.setVisibility(View.GONE);
				holder.tvDate.setVisibility(View.VISIBLE);
			}
		}
		
		// The bottom line is made visible on the last row.
		if(position == myAllFavouriteNews.size()-1){
			holder.news_comment_list_line_bottom.setVisibility(View.VISIBLE);
		}
		

		// 删除当前新闻配置
		holder.ivDelete.setTag(position);
		// The delete area carries the row position as its tag, and DeleteOnClickListener reads it
		// back.
		holder.ivDelete.setOnClickListener(deleteOnClickListener);

		ReturnNewsDTO returnCommentDto = (ReturnNewsDTO) returnNewsDTO;
		// The row body carries the item and its position under two keys; initdata reads the item
		// back from the clicked view.
		holder.rlItem.setTag(R.id.scrollgridview_default_news, returnCommentDto);
		holder.rlItem.setTag(R.id.scrollgridview_part_position, position);
		holder.rlItem.setOnClickListener(newsContentOnClickListener);

		return view;
	}

	/**
	 * Queries the type of the clicked news and opens the atlas or the news content page.
	 */
	private void initdata(final View v) {
		// The task shows a loading dialog, asks the server for the clicked item's type and starts
		// the matching page. The dialog is closed in both success and fail.
		getcommentTask = new BaseTask() {
			ProgressDialog progressDialog = null;

			@Override
			public void prepareTask(Void... params) {
				progressDialog = new ProgressDialog(context, true);
				progressDialog.setMessage(context.getResources().getString(
						R.string.loading));
				// The dialog is built before this check, so the check guards only the call to
				// show.
				if (context != null) {
					progressDialog.show();
				}
				super.prepareTask(params);
			}

			public void doTask() throws JHException {

				// The clicked view is the row body, whose tag was set in getView.
				ReturnNewsDTO currentReturnCommentDTO = (ReturnNewsDTO) v
						.getTag(R.id.scrollgridview_default_news);
				try {

					ReqNewsTypeDto reqDto = new ReqNewsTypeDto();
					reqDto.setNewsid(currentReturnCommentDTO.getNewsId());
					JHHttpClient client = ContextDTO.getWebClient();
					// The request body is the formatted ReqNewsTypeDto, which holds only the news
					// id.
					String str = client.requestGzip(HttpUtil.MY_COMMENT_TYPE,
							GsonUtil.format(reqDto));

					judgeAtlas = GsonUtil.parseMessage(str,
							JudgeAtlas.class);
					if(judgeAtlas.isIsSuccess()){
						// A message value of 2 opens the atlas page; any other value opens the
						// news content page.
						if(judgeAtlas.getMessage() == 2){
							context.startActivityForResult(AtlasContentActivity.getIntent(context, currentReturnCommentDTO.getNewsId(), currentReturnCommentDTO.getTitle(), null), MAKE);
						}else{
							// The content page gets a one-item list holding a fresh object, with
							// only content, title and id copied, opened at index 0.
							ReturnNewsDTO dto = new ReturnNewsDTO();
							dto.setContent(currentReturnCommentDTO.getContent());
							dto.setTitle(currentReturnCommentDTO.getTitle());
							dto.setNewsId(currentReturnCommentDTO.getNewsId());
							List<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
							list.add(dto);
							NewsContentActivity.startNewsContentActivity(context, (ArrayList<ReturnNewsDTO>)list, 0, "", "", MAKE);
						}
					}else{
						// 工作线程中不能直接提示
						context.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context, "获取内容失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
					
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
					// A web client that is not initialised is reported as a JHException.
					throw new JHException("get news error");
				}
			}

			@Override
			public void success() {
				dialogFinish();
			}

			protected void dialogFinish() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			public void fail(JHException e) {
				dialogFinish();
				super.fail(e);
			}
		};
		// Without a network the task is never queued and only a toast is shown.
		if (NetworkUtils.isNetworkAvailable(context)) {
			concurrenceExcutor.addTask(getcommentTask);
		} else {
			Toast.makeText(context, R.string.no_net_check_network_please,
					Toast.LENGTH_SHORT).show();
		}
	}

	private class NewsContentOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			initdata(v);
		}

	}

	private class DeleteOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 判断网络是否可用
			if (!NetworkUtils.isNetworkAvailable(context)) {

				Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
				return;
			}

			// The tag is the position that getView stored for this row.
			int position = (Integer) v.getTag();
			deleteCurrentFavourite(position);
		}

	}

	/**
	 * Shows a confirmation dialog; the item at position is read from the list only when the left
	 * button is pressed.
	 */
	private void deleteCurrentFavourite(final int position) {
		newsDialog = new NewsDialog(context,
				context.getString(R.string.clear_current_favourite), true);
		newsDialog
				.setLeftButtonOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						newsDialog.dismiss();
						// dialogDelete has to exist before the task is queued, because both
						// removeResult callbacks dismiss it.
						dialogDelete = new ProgressDialog(context,
								context.getString(R.string.is_deleteing),
								false);
						dialogDelete.show();
						RemoveFavoriteTask favoriteTask = new RemoveFavoriteTask(
								myAllFavouriteNews.get(position), removeResult);
						concurrenceExcutor.addTask(favoriteTask);
					}
				});

		newsDialog
				.setRightButtonOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The right button cancels without touching the list.
						newsDialog.dismiss();
					}
				});

		newsDialog.show();
	}

	/**
	 * Caches the row's child views so that recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		private ImageView ivLine;
		private TextView tvDate;
		private ImageView ivPic;
		private TextView tvTitle;
		private LinearLayout rlItem;
		private RelativeLayout ivDelete;
		private View news_comment_list_line;
		private View news_comment_list_line_bottom;

	}
	
	/**
	 * Request body for the type lookup in initdata.
	 */
	class ReqNewsTypeDto {
		private String newsid; // 资讯id

		public String getNewsid() {
			return newsid;
		}

		public void setNewsid(String newsid) {
			this.newsid = newsid;
		}

	}

}
