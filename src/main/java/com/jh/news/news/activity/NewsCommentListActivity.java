/*
 * Shows the comments of one news item in an expandable list with pull-to-refresh at both ends, and
 * lets the user start a new comment from the title bar. The news item arrives as a JSON string
 * extra built by startActivityWithName, and onCreate parses it before building the views and the
 * adapter. Each load goes through a query method on news, and its callback copies
 * news.getReturnCommentsDTO().getNewsInfoDTOs() into the shared newsCommentList and hands that to
 * the adapter. onActivityResult handles results for the FROMCOMMENT and FROMREPLY request codes:
 * it reloads or appends a reply on code 100, and otherwise keeps the unsent draft text.
 */
package com.jh.news.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.contact.util.NetUtils;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.adapter.CommentAndReplyListAdapter;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentListActivity extends NewsBaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Parsed from the intent extra in onCreate. Every load calls a query on it and reads the
	 * result back from its getReturnCommentsDTO().
	 */
	private ReturnNewsDTO news;

	private PullToRefreshView mPullToRefreshView;

	private View footProcessBar;
	/**
	 * The one list instance given to the adapter's constructor; loads clear and refill it instead
	 * of replacing it, so the adapter and this activity keep seeing the same object.
	 */
	private List<ReturnCommentDTO> newsCommentList;
	private TextView textMore;

	private ImageView nocomment;

	private TextView tip;

	/**
	 * Comment count after the last full load (loadData or loadData2); PullToUpRefresh compares
	 * against it but never updates it.
	 */
	private int size;
	private CommentAndReplyListAdapter adapter;

	/**
	 * Static, so it is shared across instances; reset to an empty string in onCreate and read as
	 * the parent id of a reply appended in onActivityResult.
	 */
	public static String CachecommentId;

	/** 上一个评论的内容，（用于，保留上次没发布出去的评论） */
	private String oldCommentContent;

	private ExpandableListView actualListView;

	private LayoutInflater inflater;
	/**
	 * Holds the footer view after intiView, but showPersonalInfo replaces it with the
	 * personal-info popup view, which initInfo then searches.
	 */
	private View layout_2;

	private SmileyParser parser;

	private PopupWindow pop;

	/**
	 * Passed to the adapter as its mode and used as the request code matched in onActivityResult,
	 * alongside FROMREPLY.
	 */
	private static final int FROMCOMMENT = 0;
	public static final int FROMREPLY = 1;

	/**
	 * Written on every scroll event with the first visible flat list position.
	 */
	private int currentFirstGroupPosition = -1;

	private ImageView mTopImageView;

	/**
	 * Intent extra key shared by startActivityWithName and onCreate.
	 */
	private static final String NEWS = "news";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment_list);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		parser = SmileyParser.getInstance();

		// Cleared on each creation so a reply cannot pick up a comment id left by an earlier
		// instance.
		CachecommentId = "";
		View titleBar = findViewById(R.id.activity_news_comment_list_titlebar);
		initTitleBar(titleBar);

		// getExtras() must be non-null, so the activity has to be started with the NEWS extra, as
		// startActivityWithName does.
		String newsStr = this.getIntent().getExtras().getString(NEWS);
		news = GsonUtil.parseMessage(newsStr, ReturnNewsDTO.class);

		// Must follow the parse, because intiView builds the adapter with news.getNewsId().
		intiView();
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadData();
		} else {
			// When offline, shows the empty placeholder; tapping it retries through loadData.
			nocomment.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the adapter release its own resources before the reference is dropped.
		if (adapter != null) {
			adapter.clear();
			adapter.onDestroy();
			adapter = null;
		}
		if (newsCommentList != null && !newsCommentList.isEmpty()) {
			newsCommentList.clear();
		}
		System.gc();
	}

	/**
	 * 初始化视图
	 */
	private void intiView() {
		nocomment = (ImageView) findViewById(R.id.nocomment);
		tip = (TextView) findViewById(R.id.tip);
		// The empty-state image doubles as a retry button.
		nocomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadData();
			}
		});
		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.activity_news_comment_list_pull_refresh_list);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		mTopImageView = (ImageView) findViewById(R.id.activity_news_comment_list_lv_backtotop);
		mTopImageView.setVisibility(View.GONE);

		mTopImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actualListView != null) {
					actualListView.setSelectedGroup(0);
				}
			}
		});

		layout_2 = inflater.inflate(R.layout.foot, null);
		footProcessBar = layout_2.findViewById(R.id.add_mores_pb);
		textMore = (TextView) layout_2.findViewById(R.id.add_moredata_tv);

		actualListView = (ExpandableListView) findViewById(R.id.elv_detail_news_comment);
		// A cache colour hint of 0 is transparent.
		actualListView.setCacheColorHint(0);
		actualListView.setDivider(null);

		// 取消所有sitem点击事件
		actualListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Returning true consumes every group click, so tapping a group never
						// collapses or expands it.
						return true;
					}
				});

		if (newsCommentList == null) {
			newsCommentList = new ArrayList<ReturnCommentDTO>();
		}

		// FROMCOMMENT tells the adapter it is showing the top-level comment list.
		adapter = new CommentAndReplyListAdapter(this, newsCommentList,
				news.getNewsId(), actualListView, FROMCOMMENT);

		actualListView.setAdapter(adapter);

		// 添加监听
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				currentFirstGroupPosition = firstVisibleItem;
				// The back-to-top button is hidden only while the first list item is at the top.
				if (firstVisibleItem == 0) {
					mTopImageView.setVisibility(View.GONE);
				} else {
					mTopImageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 弹出人员信息框
	 * 
	 * @param position
	 */
	private void showPersonalInfo(int position) {

		try {
			// Inflated before initInfo runs, because initInfo looks up its views in layout_2.
			layout_2 = inflater.inflate(R.layout.personal_info_dialog, null);

			initInfo(position);

			Display d = getWindowManager().getDefaultDisplay();

			// The popup spans the full display width and wraps its content height.
			pop = new PopupWindow(layout_2, d.getWidth(),
					WindowManager.LayoutParams.WRAP_CONTENT);
			pop.setAnimationStyle(R.style.AnimationFade);

			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.update();
			// A background drawable is what lets the outside-touch setting dismiss the popup.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation(layout_2, Gravity.CENTER, 0, 0);
			pop.showAsDropDown(layout_2);

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化人员信息
	 * 
	 * @param position
	 */
	private void initInfo(final int position) {

		ImageView back = (ImageView) layout_2
				.findViewById(R.id.personal_info_dialog_back);

		final TextView name = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_name);

		final ImageView sex = (ImageView) layout_2
				.findViewById(R.id.personal_info_dialog_sex);

		final TextView sign = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_sign_content);

		final TextView country = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_country_content);

		final TextView address = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_address_content);

		final TextView hometag = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_hometag_content);

		final ImageView photo = (ImageView) layout_2
				.findViewById(R.id.personal_info_dialog_photo_image);

		try {
			// Looks the comment up by position in news's own comment list, not in newsCommentList;
			// an out-of-range position is caught below and leaves the fields empty.
			final ReturnCommentDTO commentDTO = news.getReturnCommentsDTO()
					.getNewsInfoDTOs().get(position);

			// Fields are filled only in the callback after the user info is queried, and each one
			// is read again by position.
			commentDTO.queryUserInfo(this, new Runnable() {

				@Override
				public void run() {
					String username = commentDTO.getReturnUserDTO()
							.getUserName();
					if (TextUtils.isEmpty(username)) {
						username = getString(R.string.none_name_person);
					}
					name.setText(username);
					sign.setText(news.getReturnCommentsDTO().getNewsInfoDTOs()
							.get(position).getReturnUserDTO().getPersonalized());
					country.setText(news.getReturnCommentsDTO()
							.getNewsInfoDTOs().get(position).getReturnUserDTO()
							.getHometown());
					address.setText(news.getReturnCommentsDTO()
							.getNewsInfoDTOs().get(position).getReturnUserDTO()
							.getLiveCity());
					hometag.setText(news.getReturnCommentsDTO()
							.getNewsInfoDTOs().get(position).getReturnUserDTO()
							.getMissHome());
					ImageLoader.load(NewsCommentListActivity.this, photo, news
							.getReturnCommentsDTO().getNewsInfoDTOs()
							.get(position).getReturnUserDTO().getPhoto(),
							R.drawable.user_center);

					String sexStr = news.getReturnCommentsDTO()
							.getNewsInfoDTOs().get(position).getReturnUserDTO()
							.getSex();
					// An empty sex value leaves the sex image unchanged.
					if (!TextUtils.isEmpty(sexStr)) {
						if (sexStr.equalsIgnoreCase("2")) {
							// 2为男，否则为女
							sex.setImageResource(R.drawable.male);
						} else {
							sex.setImageResource(R.drawable.female);
						}
					}
				}
			});
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pop != null) {
					pop.dismiss();
				}
			}
		});
	}

	/**
	 * 初始化头部导航栏
	 * 
	 * @param titleBar
	 */
	private void initTitleBar(View titleBar) {

		final TextView title = (TextView) titleBar
				.findViewById(R.id.include_nav_textview_title); // 顶部标题

		final Button leftBtn = (Button) titleBar
				.findViewById(R.id.include_nav_save_button_return); // 左侧按钮

		final Button rightBtn = (Button) titleBar
				.findViewById(R.id.include_nav_save_button_save); // 右侧按钮

		title.setText(getString(R.string.comment_list)); // 显示评论列表
		rightBtn.setBackgroundResource(R.drawable.write_comment);

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 监听返回按钮的反应事件
				finish();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkNewWork(false)) {
					// Builds the post for a new comment on this news item, with the current user
					// as recipient and an empty comment id.
					PostCommentDTO dto = new PostCommentDTO();
					dto.setNewId(news.getNewsId());
					dto.setParentId("00000000-0000-0000-0000-000000000000");
					dto.setToUserId(ContextDTO.getUserId());
					dto.setCommentId("");

					// Passes any draft kept from an earlier cancelled attempt, then clears it
					// here; a result code of 200 restores it in onActivityResult.
					NewsCommentActivity.startActivityWithNameFromComment(
							NewsCommentListActivity.this, dto, oldCommentContent);

					oldCommentContent = "";
					if (adapter != null) {
						// Stops any text-to-speech playback the adapter started before leaving the
						// screen.
						TextToSpeech textSpeech = adapter.textSpeech;
						if (textSpeech != null) {
							textSpeech.stop();
						}
					}
				} else {
					Toast.makeText(NewsCommentListActivity.this,
							"网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ReturnCommentDTO dto = null;
		int groupPosition = -1;
		// The result intent can be missing or lack these extras; any exception is caught, so dto
		// stays null and groupPosition stays -1, which skips the local append below.
		try {
			dto = (ReturnCommentDTO) data
					.getSerializableExtra("currentReturnCommentDTO");
			// The extra key is read exactly as spelled here and must match the sender.
			groupPosition = data.getIntExtra("groupPositioin", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 对应NewsCommentActivity回复时
		if (requestCode == FROMREPLY) {
			// Code 100 reloads the list from the server and also appends the returned reply to its
			// group at once.
			if (resultCode == 100) {
				loadData();
				if (groupPosition != -1 && dto != null) {
					// A logged-in user's name and photo go on the reply; otherwise only the city
					// is set, or an empty string when there is no location.
					if (User.isLogined()) {
						dto.setUserName(NewsApplication.getUser_2()
								.getReturnUserDTO().getUserName());

						dto.setUserPhoto(NewsApplication.getUser_2()
								.getReturnUserDTO().getPhoto());
					} else {
						if (NewsApplication.getUser_2().getLocationInfo() != null) {
							dto.setLocation(NewsApplication.getUser_2()
									.getLocationInfo().getCity());
						} else {
							dto.setLocation("");
						}
					}

					// Rebuilds the list from the adapter's data first, so groupPosition indexes
					// the list the adapter is showing.
					newsCommentList.clear();
					newsCommentList.addAll(adapter.getData());
					// 设置parentId为当前一级评论id
					dto.setParentId(CachecommentId);

					newsCommentList.get(groupPosition).getReplyComments()
							.add(dto);

					adapter.notifyListInfo(newsCommentList);
				}
			} else { // 取消或者失败情况
				// On any other result the draft is stored per comment id. The old entry is always
				// removed and put back only when text is left, so an empty draft clears it: id "a"
				// with "" leaves no entry.
				String comContent = data.getStringExtra("commentContent");
				String comId = data.getStringExtra("oldCommentId");

				if (!TextUtils.isEmpty(comId)) {
					adapter.oldContentMap.remove(comId);
					if (!TextUtils.isEmpty(comContent)) {
						adapter.oldContentMap.put(comId, comContent);
					}
				}
			}
		} else if (requestCode == FROMCOMMENT) {
			// Code 100 means the comment was posted: reload, jump to the top and drop the draft.
			// Code 200 keeps the returned text for the next launch.
			if (resultCode == 100) {
				loadData();
				actualListView.setSelection(0);
				oldCommentContent = "";
			} else if (resultCode == 200) {
				String comContent = data.getStringExtra("commentContent");
				oldCommentContent = comContent;
			}
		}
	}

	private void loadData() {
		// The dialog is dismissed first in the callback, whether or not the query succeeded.
		final ProgressDialog progressDialog = new ProgressDialog(this, true);
		progressDialog.setMessage(this.getResources().getString(
				R.string.loading));
		progressDialog.show();
		
		news.queryMoreNewsCommentList(this, new Runnable() {
			public void run() {
				progressDialog.dismiss();
				// On failure the list and the placeholders stay as they were.
				if (news.getReturnCommentsDTO().isResult()) {
					newsCommentList.clear();
					newsCommentList.addAll(news.getReturnCommentsDTO()
							.getNewsInfoDTOs());
					size = newsCommentList.size();
					if (size == 0) {
						nocomment.setVisibility(View.VISIBLE);
						tip.setVisibility(View.VISIBLE);
					} else {
						nocomment.setVisibility(View.INVISIBLE);
						tip.setVisibility(View.INVISIBLE);
					}

					if (adapter != null) {
						adapter.notifyListInfo(newsCommentList);
					}
				}
			}
		}, true, true);
	}

	public static void startActivityWithName(Context context, ReturnNewsDTO news) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// News is passed as a GsonUtil JSON string and parsed back in onCreate.
		String newDTO = GsonUtil.format(news);
		bundle.putString(NEWS, newDTO);
		intent.putExtras(bundle);
		
		intent.setClass(context, NewsCommentListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		PullToUpRefresh();
	}

	private void PullToUpRefresh() {
		// Footer pull. The callback replaces the whole list with news's list, so the query is
		// expected to return the accumulated comments rather than one page.
		news.queryMoreNewsCommentList(this, new Runnable() {

			@Override
			public void run() {
				footProcessBar.setVisibility(View.GONE);
				mPullToRefreshView.onFooterRefreshComplete();
				if (news.getReturnCommentsDTO().isResult()
						&& !news.isEmptyData()) {
					newsCommentList.clear();
					newsCommentList.addAll(news.getReturnCommentsDTO()
							.getNewsInfoDTOs());
					adapter.notifyListInfo(newsCommentList);
					// If the count has not changed since the last full load, for example 20 before
					// and 20 after, the text reads "no more"; otherwise it reads "loading more".
					// The text view stays hidden either way.
					if (newsCommentList.size() == size) {
						textMore.setVisibility(View.GONE);
						textMore.setText(getString(R.string.nomore));
					} else {
						textMore.setVisibility(View.GONE);
						textMore.setText(getString(R.string.loadingmore));
					}
				} else {
					// With no error text, a toast appears only if the network is down; a non-empty
					// error from the server is shown as it is.
					if(news.getReturnCommentsDTO().getError() == null) {
						if(!NetUtils
								.isNetworkConnected(NewsCommentListActivity.this)) {
							showToastShort("网络连接失败，请检查网络");
						} 
					} else {
						if(!TextUtils.isEmpty(news.getReturnCommentsDTO().getError())) {
							showToastShort(news.getReturnCommentsDTO().getError());
						}
					}
				}
			}
		}, false, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData2();
	}

	/**
	 * Same as loadData but with no progress dialog; it ends the header refresh animation instead.
	 */
	private void loadData2() {
		news.queryMoreNewsCommentList(this, new Runnable() {
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				if (news.getReturnCommentsDTO().isResult()) {
					newsCommentList.clear();
					newsCommentList.addAll(news.getReturnCommentsDTO()
							.getNewsInfoDTOs());
					size = newsCommentList.size();
					if (size == 0) {
						nocomment.setVisibility(View.VISIBLE);
						tip.setVisibility(View.VISIBLE);
					} else {
						nocomment.setVisibility(View.INVISIBLE);
						tip.setVisibility(View.INVISIBLE);
					}

					if (adapter != null) {
						adapter.notifyListInfo(newsCommentList);
					}
				}
			}
		}, true, true);
	}

	private void PullToDownRefresh() {
		// Uses the refresh-latest query and replaces the list only when the result succeeds and
		// news reports non-empty data.
		news.queryRefreshLastNewsCommentList(this, new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				if (news.getReturnCommentsDTO().isResult()
						&& !news.isEmptyData()) {
					newsCommentList.clear();
					newsCommentList.addAll(news.getReturnCommentsDTO()
							.getNewsInfoDTOs());
					adapter.notifyListInfo(newsCommentList);
				}
			}
		});
	}

}
