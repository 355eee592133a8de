/*
 * Shows the current user's comments with their replies in an ExpandableListView. initdata reads
 * cached comments asynchronously and binds MyCommentAdapterNew to the shared listAllNewsComment
 * list. If the network is up, it queues a task that requests up to 20 comments, merges the page
 * into that list, caches the page, and reports the server's count to the hosting activity. Tapping
 * a reply opens NewsCommentActivity with a PostCommentDTO built from it. A matching activity
 * result appends the new reply locally; any other result clears the list and reloads. Make
 * messages from the handler decrement the shown count.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.news.adapter.MyCommentAdapterNew;
import com.jh.news.news.db.NewsMyCommentsDBHelper;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnCommentsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentNewFragment extends Fragment implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private User user;
	private ExpandableListView expandableListView;
	private PullToRefreshView refreshControl;
	private LinearLayout nocomment;
	private List<ReturnCommentDTO> listAllNewsComment;
	/**
	 * Parent comments for the adapter; on success it is replaced by the reference from the server
	 * response.
	 */
	private List<ReturnCommentDTO>ParentlistAllNewsComment;
	private List<ReturnCommentDTO> templist;
	/**
	 * Set from each server response and reduced by one for every Make message the handler
	 * receives.
	 */
	private int commentCount;
	/**
	 * Used both as the handler message code and as the expected activity result code.
	 */
	public static final int Make = 100;
	private BaseTask getcommentTask;
	private MyCommentAndFavouriteActivity commentAndFavouriteActivity;
	/**
	 * Starts true, so the first request asks for the newest page (newold 0). It is cleared in
	 * fail, or in success's refresh branch.
	 */
	private boolean refresh = true;
	private boolean getMore = false;

	private int groupPosition;
	private int childPosition;
	private MyCommentAdapterNew commentAdapterNew;
	/**
	 * Static, so all instances share it, yet each onCreate replaces it with a new two-task
	 * executor.
	 */
	private static ConcurrenceExcutor concurrenceExcutor;
	private ReturnCommentsDTO commentsDTO = null;
	private ProgressDialog progressDialog;

	public CommentNewFragment() {
		super();
	}

	/**
	 * Receives comment-count updates; with the no-argument constructor it stays null, and every
	 * use checks for that.
	 */
	public CommentNewFragment(MyCommentAndFavouriteActivity commentAndFavouriteActivity) {
		super();
		this.commentAndFavouriteActivity = commentAndFavouriteActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		concurrenceExcutor = new ConcurrenceExcutor(2);
		listAllNewsComment = new ArrayList<ReturnCommentDTO>();
		ParentlistAllNewsComment=new ArrayList<ReturnCommentDTO>();

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("加载中");
		user = NewsApplication.getUser_2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_comment_new, null);
		findViewById(view);
		refreshControl.setFootviewText(R.string.loadmorecomment);
		refreshControl
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Footer pulls are completed immediately; no extra page is requested from
						// here.
						refreshControl.onFooterRefreshComplete();
					}
				});
		initdata();
		return view;
	}

	private void initdata() {
		//去掉expandableListview下面的箭头
		expandableListView.setGroupIndicator(null);
		expandableListView.setDividerHeight(0);
		expandableListView.setSelector(android.R.color.transparent);

		//点击不收缩
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				return true;
			}
		});
		// 从数据库读出数据
		try {
			// The read is asynchronous, so the code below runs before cached rows arrive;
			// listAllNewsComment may still be empty at the check further down.
			NewsMyCommentsDBHelper.getInstance().getComments(
					new DBExecutorHelper.FinishDBTask() {

						@Override
						public void finish(final Object result) {
							final Activity activity = getActivity();
							// A detached fragment has no activity to post to, so the cached result
							// is dropped.
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Cached rows are added only into an empty list, so they never
									// mix with rows already loaded; the list is null after
									// onDestroyView.
									if (listAllNewsComment == null || !listAllNewsComment.isEmpty()) {
										return;
									}
									List<ReturnCommentDTO> list = (List<ReturnCommentDTO>) result;
									listAllNewsComment.addAll(list);
								}
							});
						}
					});
		} catch (Exception e1) {

		}


		// The handler passed here is the one whose Make messages lower commentCount.
		commentAdapterNew = new MyCommentAdapterNew(getActivity(), listAllNewsComment,
				expandableListView, handler,ParentlistAllNewsComment);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setAdapter(commentAdapterNew);
		// The progress dialog is shown only when nothing is loaded yet and the fragment is
		// attached; otherwise the current count is reported.
		if (listAllNewsComment.isEmpty() && getActivity() != null) {
			progressDialog.show();
			
		} else {
			if (commentAndFavouriteActivity != null) {
				commentAndFavouriteActivity.setCommentCount(commentCount);
			}
		}

		getcommentTask = new BaseTask() {
			List<ReturnCommentDTO> dbList = null;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws JHException {
				try {
					dbList = new ArrayList<ReturnCommentDTO>();
					JHHttpClient http = ContextDTO.getWebClient();

					MyCommentReq req = new MyCommentReq();
					req.setAppId(AppSystem.getInstance().getAppId());
					req.setFetchCount(20);
					req.setUserId(ContextDTO.getCurrentUserId());
					// refresh sends newold 0. getMore sends newold 1 with the time of the last
					// loaded comment, so a list of 20 asks for items after item 19's time. With
					// neither flag set, newold stays 0 and datetime stays null.
					if (refresh) {
						req.setNewold(0);
					} else if (getMore) {
						// On an empty list this index is -1 and throws; the catch turns that into
						// the "get comment error" exception.
						req.setDatetime(listAllNewsComment.get(
								listAllNewsComment.size() - 1)
								.getCommentTime());
						req.setNewold(1);
					}
					String result = http.requestGzip(HttpUtil.URL_QUERY_MYCOMMENTS, GsonUtil.format(req));
					commentsDTO = (ReturnCommentsDTO) GsonUtil.parseMessage(
							result, ReturnCommentsDTO.class);
					// A missing response or a false result flag is treated as failure.
					if (commentsDTO == null || !commentsDTO.isResult()) {
						throw new JHException("no comment ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new JHException("get comment error");
				}
			}

			@Override
			public void fail(String exception) {
				if (progressDialog.isShowing() == true) {
					progressDialog.dismiss();
				}
				if (getMore) {
					refreshControl.onFooterRefreshComplete();
					getMore = false;
				}
				if (refresh) {
					refreshControl.onHeaderRefreshComplete();
					refresh = false;
				}
				// With nothing loaded, the empty tip turns into a retry button that hides itself
				// and reruns initdata, building a new adapter and task.
				if (listAllNewsComment == null
						|| listAllNewsComment.size() == 0) {
					refreshControl.setNoAddMore(true);
					nocomment.setVisibility(View.VISIBLE);
					((TextView) nocomment.findViewById(R.id.tip))
							.setText(R.string.get_comment_fail_click_pic_refresh);
					nocomment
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									refreshControl.setNoAddMore(false);
									nocomment.setVisibility(View.GONE);
									initdata();
								}
							});

				} else {
					refreshControl.setNoAddMore(false);
					nocomment.setVisibility(View.INVISIBLE);
				}

				if (progressDialog.isShowing() == true) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void success() {
				try {
					if (progressDialog != null) {
						if (progressDialog.isShowing() == true)
							progressDialog.dismiss();
					}
					if (commentsDTO != null && commentsDTO.isResult()) {
						templist = commentsDTO.getNewsInfoDTOs();
						ParentlistAllNewsComment =commentsDTO.getParentCommentDTOs();  
						// An empty dbList replaces the list with the server page. The refresh
						// branch puts dbList first and prepends the page. Otherwise the page is
						// appended as a further page.
						if (dbList.size() == 0) {// 没有历史数据
							if (listAllNewsComment != null) {
								listAllNewsComment.clear();
							}
							if (templist != null && templist.size() != 0) {
								listAllNewsComment.addAll(templist);
							}
						} else if (refresh) {
							listAllNewsComment.clear();
							listAllNewsComment.addAll(dbList);
							if (templist != null && templist.size() != 0) {
								listAllNewsComment.addAll(0, templist);
							}
							refreshControl.onHeaderRefreshComplete();
							refresh = false;
						} else {
							refreshControl.onFooterRefreshComplete();
							if (templist != null && templist.size() != 0) {
								listAllNewsComment.addAll(templist);
							}
							getMore = false;
						}
						if (templist != null && templist.size() != 0) {
							// Only non-empty server pages are written to the cache.
							NewsMyCommentsDBHelper.getInstance().saveComments(
									templist);
						}
					}

					// The adapter is handed the current lists, including the parent list replaced
					// above.
					commentAdapterNew.notifyDataSetChanged(listAllNewsComment,ParentlistAllNewsComment);
					// The server's total replaces any count lowered locally by handler messages.
					commentCount = commentsDTO.getCommentCount();
					if (commentAndFavouriteActivity != null) {
						commentAndFavouriteActivity
								.setCommentCount(commentCount);
					}
					if (listAllNewsComment == null
							|| listAllNewsComment.size() == 0) {
						refreshControl.setNoAddMore(true);
						nocomment.setVisibility(View.VISIBLE);

					} else {
						refreshControl.setNoAddMore(false);
						nocomment.setVisibility(View.INVISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				super.success();
			}
		};
		// Offline, no request is made: the count is reported as 0 and the tip reflects whatever
		// cached rows are present.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			concurrenceExcutor.addTask(getcommentTask);
		} else {
			progressDialog.dismiss();
			if (commentAndFavouriteActivity != null) {
				commentAndFavouriteActivity
						.setCommentCount(0);
			}
			if (listAllNewsComment == null || listAllNewsComment.size() == 0) {
				refreshControl.setNoAddMore(true);
				nocomment.setVisibility(View.VISIBLE);
			} else {
				refreshControl.setNoAddMore(false);
				nocomment.setVisibility(View.INVISIBLE);
			}

			Toast.makeText(
					getActivity(),
					"当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reply is appended to the reply list remembered from the last onChildClick, with
		// author fields copied from the logged-in user, so no reload is needed.
		if (requestCode == 2 && resultCode == Make) {
			ReturnCommentDTO currentReturnCommentDTO = (ReturnCommentDTO) data
					.getSerializableExtra("currentReturnCommentDTO");
			List<ReturnCommentDTO> currentList = listAllNewsComment
					.get(groupPosition).getReplyComments();
			String parentid = currentList.get(childPosition).getCommentId();
			currentReturnCommentDTO.setParentId(parentid);
			currentReturnCommentDTO.setUserName(user.getReturnUserDTO()
					.getUserName());
			currentReturnCommentDTO.setUserId(user.getReturnUserDTO()
					.getUserId());
			currentReturnCommentDTO
					.setUserPhoto(user.getReturnUserDTO().getPhoto());
			currentList.add(currentReturnCommentDTO);
			commentAdapterNew.notifyDataSetChanged(listAllNewsComment,ParentlistAllNewsComment);
		} else {
			listAllNewsComment.clear();
			initdata();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void findViewById(View view) {
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.mycomment_listview);
		refreshControl = (PullToRefreshView) view
				.findViewById(R.id.pulltorefresh);
		refreshControl.setNoRefresh(true);
		nocomment = (LinearLayout) view.findViewById(R.id.nocommentshow);

	}


	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}

	@Override
	public boolean onChildClick(final ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The position is reduced by one before indexing listAllNewsComment, so group 1 reads item
		// 0.
		groupPosition = groupPosition - 1;
		try {
			String commentId = listAllNewsComment.get(groupPosition)
					.getReplyComments().get(childPosition).getCommentId();
			String newsId = listAllNewsComment.get(groupPosition)
					.getReplyComments().get(childPosition).getNewsId();
			String userId = listAllNewsComment.get(groupPosition)
					.getReplyComments().get(childPosition).getUserId();
			String gradparentId = listAllNewsComment.get(groupPosition)
					.getReplyComments().get(childPosition).getGrandpaId();
			// When the grandparent id equals this fixed constant, the reply's own parent id
			// becomes the parent of the new reply.
			if(gradparentId.equals("00000000-0000-0000-0000-000000000000")){
				gradparentId = listAllNewsComment.get(groupPosition)
						.getReplyComments().get(childPosition).getParentId();
			}
			// Saved only after all lookups succeed, so onActivityResult appends to the reply that
			// was tapped.
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			PostCommentDTO postCommentDTO = new PostCommentDTO();
			postCommentDTO.setToUserId(userId);
			postCommentDTO.setParentId(gradparentId);
			postCommentDTO.setNewId(newsId);
			postCommentDTO.setCommentId(commentId);
			NewsCommentActivity.startActivityWithNameFromContent(getActivity(),
					postCommentDTO, "");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning false leaves the click unconsumed by this listener.
		return false;
	}

	@Override
	public void onClick(View arg0) {

	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Each Make message lowers the count by one; at zero the empty tip is shown and footer
			// loading is disabled.
			if (Make == msg.what) {
				commentCount = commentCount - 1;
				if (commentAndFavouriteActivity != null) {
					commentAndFavouriteActivity
							.setCommentCount(commentCount);
				}
				if (commentCount == 0) {
					refreshControl.setNoAddMore(true);
					nocomment.setVisibility(View.VISIBLE);
				}
			}
			return false;
		}
	});

	public void notifyDataSetChanged() {
		if (commentAdapterNew != null) {
			commentAdapterNew.notifyDataSetChanged();
		}
	}

	/**
	 * Request body serialized through GsonUtil.format. newold is 0 for the newest page and 1
	 * together with datetime for older comments; fetchCount is set to 20.
	 */
	private class MyCommentReq{
		private String appId;
		private String userId;
		private int fetchCount;
		public String getAppId() {
			return appId;
		}
		public void setAppId(String appId) {
			this.appId = appId;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public int getFetchCount() {
			return fetchCount;
		}
		public void setFetchCount(int fetchCount) {
			this.fetchCount = fetchCount;
		}
		public int getNewold() {
			return newold;
		}
		public void setNewold(int newold) {
			this.newold = newold;
		}
		public Date getDatetime() {
			return datetime;
		}
		public void setDatetime(Date datetime) {
			this.datetime = datetime;
		}
		private int newold;
		private Date datetime;  
	
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops a pending request from updating views that are being torn down.
		if (getcommentTask != null) {
			getcommentTask.cancel();
			getcommentTask = null;
		}

		// Nulling the list makes the cached-rows callback return early if it arrives later.
		if (listAllNewsComment != null) {
			listAllNewsComment.clear();
			listAllNewsComment = null;
		}
		if (ParentlistAllNewsComment != null) {
			ParentlistAllNewsComment.clear();
			ParentlistAllNewsComment = null;
		}
	}

}
