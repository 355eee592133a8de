/*
 * Shows the signed-in user's favourite news in a list fragment. loadData first fills the list from
 * a local database query, then, when the network is up, replaces it with the server list fetched
 * through the User object. A footer pull or an add-more click pages in further items. A separate
 * background task asks the server for the favourite total and pushes it to the host activity.
 * myAllFavouriteNews is shared by the adapter and every callback, and network loads reassign it to
 * the user's own list.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.news.adapter.MyFavouriteAdapter;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.QueryViewCountDto;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>标题：我的收藏Frament</p>
 * 描述：我的收藏 
 */
public class FavouriteFragment extends Fragment implements View.OnClickListener{
	/**
	 * Host activity that supplies the list header and receives the favourite count; it stays null
	 * after the no-argument constructor, and every use checks for that.
	 */
	private MyCommentAndFavouriteActivity commentAndFavouriteActivity;
	private ListView lvMyFavourite;
	private List<ReturnNewsDTO> myAllFavouriteNews;//所有我的收藏列表
	private MyFavouriteAdapter  adapter;//adapter适配器
	private User user;
	private ProgressDialog dialog;//等待框对象
	private PullToRefreshView refreshControl;
	private LinearLayout nocollectshow;
	/**
	 * Favourite total returned by the server count query; setNumberSubtract decrements it and
	 * setNuberCount pushes it to the host.
	 */
	private int newTotalCount ;
	private int totalCount;
	private int todayCount;
	private ConcurrenceExcutor concurrenceExcutor;
	private BaseTask baseTask;
	/**
	 * List sizes before and after a page load; currentsize is updated to newsize once the adapter
	 * is reset.
	 */
	private int currentsize;
	private int newsize;

	/**
	 * Leaves commentAndFavouriteActivity null, so no header is added and count updates to the host
	 * are skipped.
	 */
	public FavouriteFragment(){
		
	}
	
	/**
	 * 传入宿主Activity，用于设置列表头部和收藏个数
	 * @param commentAndFavouriteActivity
	 */
	public FavouriteFragment(MyCommentAndFavouriteActivity commentAndFavouriteActivity){
		this.commentAndFavouriteActivity=commentAndFavouriteActivity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Requires NewsApplication to already hold a user; totalCount is read from that user's
		// favourites DTO.
		user = NewsApplication.getUser_2();
		totalCount=user.getRetrunFavoritesDTO().getTotalCount();
		myAllFavouriteNews = new ArrayList<ReturnNewsDTO>();
		// The count query built by QueryFavoriteCount is queued on this executor.
		concurrenceExcutor = new ConcurrenceExcutor(1);
		//设置dialog
		dialog = new ProgressDialog(getActivity(), getString(R.string.is_loading), true);
		//请求个人收藏的总数
        QueryFavoriteCount();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_favourite, null);
		// findView must run before loadData, because loadData uses the list, refresh control and
		// empty-state panel that it looks up.
		findView(view);
		setOnClick();
		loadData();
		
		return view;
	}

	/**
	 * 获取个人用户收藏
	 */
	private void loadData() {
		// On the first call the adapter is still null, so the reset is skipped; on later calls it
		// is reset to the current list before reloading.
		try {
			//设置adapter数据集合为0（防止切换用户，显示的数据有问题）
			if (adapter != null) {
				adapter.resetData(myAllFavouriteNews);//我的收藏新闻
			}
            
            // The database callback may arrive off the UI thread, so the list update is posted
            // with runOnUiThread. A null or empty result leaves the list untouched, and nothing is
            // posted once the fragment is detached.
            NewsFavouriteDBHelper.getInstance().getFavourites(ContextDTO.getUserId(),new DBExecutorHelper.FinishDBTask() {
							
						@Override
						public void finish(final Object result) {
							final List<ReturnNewsDTO> returnNewsDTOs = (List<ReturnNewsDTO>) result;
							if (returnNewsDTOs!=null&&!returnNewsDTOs.isEmpty()) {
								if (getActivity()!=null) {
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if (adapter!=null) {
												myAllFavouriteNews.clear();
												myAllFavouriteNews.addAll(returnNewsDTOs);
												adapter.resetData(myAllFavouriteNews);//收藏的新闻
											}
										}
									});
								}
							}
							
						}
					});
			
		} catch (Exception e) {
		}

		// 设置listview的adapter
		adapter = new MyFavouriteAdapter(this, myAllFavouriteNews);
		//把这个适配器赋给ListView
		lvMyFavourite.setAdapter(adapter);
		
		
		// By this point the adapter has been created and attached, so the callbacks below can
		// reset it without a null check.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			
				//获取网络数据，显示个人收藏列表
				user.queryMyFavouriteNews(getActivity(), new Runnable() {
					
					@Override
					public void run() {
						// myAllFavouriteNews is reassigned to the user's own list here, so the
						// adapter and the later paging code share that list.
						dialog.dismiss();
						//结果是否成功。
						boolean result = user.getRetrunFavoritesDTO().isResult();
						//获取我的收藏新闻
						myAllFavouriteNews = user.getMyFavouriteNews();
						//如果集合的长度为0
						if(myAllFavouriteNews.size()==0){
							// A successful request with an empty list means the user has no
							// favourites. A failed request shows the failure tip instead, and
							// tapping the panel hides it and calls loadData again.
							if (result) {
								refreshControl.setNoAddMore(true);
								adapter.resetData(myAllFavouriteNews);
								nocollectshow.setVisibility(View.VISIBLE);//呈现你没有收藏任何新闻的画面
							} else {
								refreshControl.setNoAddMore(true);
								nocollectshow.setVisibility(View.VISIBLE);
								//请求失败的提示
								TextView textView = (TextView) nocollectshow.findViewById(R.id.tip);
								textView.setText(R.string.get_myfav_fail_click_pic_refresh);
								
								nocollectshow.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										refreshControl.setNoAddMore(false);
										nocollectshow.setVisibility(View.GONE);
										//请求接口
										loadData();
									}
								});
							}
							
						}else {
							//重置adapter数据集合（重新刷新一下数据）
							currentsize=myAllFavouriteNews.size();
							nocollectshow.setVisibility(View.GONE);
							if (getActivity()!=null) {
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (adapter!=null) {
											adapter.resetData(myAllFavouriteNews);//收藏的新闻
										}
									}
								});
							}
						}
					}
				});
			
		}else{
			//在没网络的情况下，展示画面提醒重新加载
			if (myAllFavouriteNews==null||myAllFavouriteNews.isEmpty()) {
				// Offline, the retry panel appears only when no items are held from an earlier
				// load; otherwise the existing list stays on screen.
				refreshControl.setNoAddMore(true);
				nocollectshow.setVisibility(View.VISIBLE);
				//请求失败的提示
				TextView textView = (TextView) nocollectshow.findViewById(R.id.tip);
				textView.setText(R.string.get_myfav_fail_click_pic_refresh);
				
				nocollectshow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						refreshControl.setNoAddMore(false);
						nocollectshow.setVisibility(View.GONE);
						//请求接口
						loadData();
					}
				});
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5000 with RESULT_OK reloads only the list; any other result also queries
		// the count again through reloadData.
		if (5000==requestCode&&resultCode==Activity.RESULT_OK) {
			loadData();
		}else {
			reloadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//重新设置收藏新闻的数据。
	public void reloadData(){
			// The count query is queued in the background first, then the list is reloaded.
			QueryFavoriteCount();
    		loadData();

	}
	
	
	/**
	 * Counts items whose favourite date, formatted by DateUtils.getStringTime, equals the
	 * localized "today" string; for example, three items with two saved today return 2.
	 */
	private int getTodaynum(List<ReturnNewsDTO> dtos) {
		//统计集合里面有多少条数据是今天的
		int num = 0;
		
		for (int x = 0; x < dtos.size(); x++) {
			long favoriteDate = dtos.get(x).getFavoriteDate().getTime();
			String stringTime = DateUtils.getStringTime(favoriteDate);
			if (getString(R.string.today).equals(stringTime)) {
				num = num + 1;
			}
		}
		return num;
	}

	private void setOnClick() {
		
	}

	private void findView(View view) {
		//获取到显示界面
		lvMyFavourite = (ListView) view.findViewById(R.id.activity_my_favourite_listview);
		//去个listview的下边线。
		lvMyFavourite.setDivider(null);
		//处于无数据的情况展示的画面
		nocollectshow = (LinearLayout) view.findViewById(R.id.nocollectshow);
		//刷新控件
		refreshControl = (PullToRefreshView) view.findViewById(R.id.refreshcontrol);
		// Only a footer listener is registered below, so loading is driven from the footer.
		refreshControl.setNoRefresh(true);
		
		refreshControl.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Each footer pull asks the user object to fetch the next page and then reads its
				// accumulated list.
				user.queryMoreMyFavouriteNews(getActivity(), new Runnable() {
					
					@Override
					public void run() {
						//结果是否成功。
						boolean result = user.getRetrunFavoritesDTO().isResult();
						
						// On success the whole list is replaced, the counts are clamped by
						// setNumber and the adapter is reset. On failure a toast is shown only
						// while the fragment is added, because getString needs an attached
						// fragment.
						if (result) {
							myAllFavouriteNews = user.getMyFavouriteNews();
							newsize=myAllFavouriteNews.size();
							setNumber();
							adapter.resetData(myAllFavouriteNews);//重新设置数据
							currentsize=newsize;
						} else if (isAdded()) {
							showToast(getString(R.string.loadfail));
						}
						// Called on both paths so the footer always leaves its loading state.
						refreshControl.onFooterRefreshComplete();
					}
				});
			}
		});
		
		//设置listview的头部（默认的显示样式）
		if (commentAndFavouriteActivity!=null) {
			// The header is added here, before loadData sets the adapter.
			lvMyFavourite.addHeaderView(commentAndFavouriteActivity.getHead());
		}
	}
	
	private void showToast(String string) {
		// Null or empty messages produce no toast.
		if (!TextUtils.isEmpty(string)) {
			Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
		}
	}
	

	
	@Override
	public void onClick(View v) {
		// The return button is matched but takes no action.
		if (v.getId()==R.id.include_nav_favourite_return) {
		} else if(v.getId()==R.id.add_more_rl){
			// Same paging as the footer pull, but there is no footer state to complete.
			user.queryMoreMyFavouriteNews(getActivity(), new Runnable() {
				
				@Override
				public void run() {
					//结果是否成功。
					boolean result = user.getRetrunFavoritesDTO().isResult();
					
					if (result) {
						myAllFavouriteNews = user.getMyFavouriteNews();
						newsize=myAllFavouriteNews.size();
						setNumber();
						adapter.resetData(myAllFavouriteNews);//重新设置数据
						currentsize=newsize;
					} else if (isAdded()) {
						showToast(getString(R.string.loadfail));
					}
				}
			});
		}
	}
	
	

	/**
	 * Copies both counts from the favourites DTO and clamps negative values to zero, so -1 becomes
	 * 0; the host is not updated here.
	 */
	public void setNumber(){
		totalCount=user.getRetrunFavoritesDTO().getTotalCount();
		todayCount =  user.getRetrunFavoritesDTO().getTodayCount();
		
		if (totalCount<0) {
			totalCount=0;
		}
		
		if (todayCount<0) {
			todayCount=0;
		}
	}
	
	/**
	 * Pre-decrement, so a total of 5 sends 4 to the host and stays 4.
	 */
	public void setNumberSubtract(){
		if (commentAndFavouriteActivity!=null) {
			commentAndFavouriteActivity.setFavourite(--newTotalCount);
		}
	}
	
	public void setNuberCount(){
		if (commentAndFavouriteActivity!=null) {
			commentAndFavouriteActivity.setFavourite(newTotalCount);
		}
	}
	
	//刷新显示样式
	public void notifyDataSetChanged(){
		// Rebuilds the adapter only when the list has items and the fragment is attached; an empty
		// list keeps the current adapter.
		if (myAllFavouriteNews!=null&&!myAllFavouriteNews.isEmpty()) {
			if (adapter!=null) {
				adapter=null;
			}
			if (getActivity()!=null) {
				adapter = new MyFavouriteAdapter(this, myAllFavouriteNews);
				lvMyFavourite.setAdapter(adapter);
			}
		}
	}
	
	
	/**
	 * Posts the user id and app id as JSON through a gzip request and parses the reply into
	 * QueryViewCountDto. Any exception is rethrown as JHException, and the task is queued only
	 * when the network is available.
	 */
	private void QueryFavoriteCount(){

		 baseTask = new BaseTask() {
			
			@Override
			public void doTask() throws JHException {
				try {
					JHHttpClient client =  ContextDTO.getWebClient();
		    		JsonObject param = new JsonObject();
		    		param.addProperty("userId", ContextDTO.getUserId());
		    		param.addProperty("appId", AppSystem.getInstance().getAppId());
					String columns  = client.requestGzip(HttpUtil.QUERYFAVORITECOUNT,param.toString());//参数数据流
					if(!TextUtils.isEmpty(columns)){
						QueryViewCountDto viewCountDto =  GsonUtil.parseMessage(columns,  QueryViewCountDto.class);;
						// A negative count is ignored, which keeps the previous newTotalCount.
						if (viewCountDto.getData()>=0) {
							newTotalCount =  viewCountDto.getData(); 	
						}
					}
		            } catch (Exception e) {
				throw new JHException(e);
			}
			}
		    @Override
		    public void success() {
		    	super.success();
		    	// Pushes the fetched total to the host activity after the task completes.
		    	setNuberCount();
		    }
		    
		};
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			concurrenceExcutor.addTask(baseTask);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the pending count query and drops the reference; the next QueryFavoriteCount
		// call builds a new task.
		if(baseTask!=null){
			baseTask.cancel();
			baseTask=null;
		}
	}
	


	
}
