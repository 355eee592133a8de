/*
 * Shows gold income and outgo records grouped by month in an ExpandableListView inside a
 * pull-to-refresh container, fetching three groups per request. getNetData builds a request, or
 * reuses the one kept as the refresh view's tag. It then runs a BaseTask through the host
 * GoldMainActivity, which fetches from GoldService when online or reads the local database when
 * offline. On success the results are merged into acountDtos, which the adapter reads directly. A
 * fresh load clears the database and the list and writes the new page back on a background thread.
 * Group listeners store each group's expansion on its dto, and getGroupView replays it. The
 * context must be a GoldMainActivity, since it is cast to one.
 */
package com.pelmedor.gold.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.util.GUID;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.db.GoldAcountDBHelper;
import com.pelmedor.gold.dto.GoldAcountChildDto;
import com.pelmedor.gold.dto.GoldAcountDto;
import com.pelmedor.gold.dto.GoldAcountReqDto;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.service.NetResult;

import java.util.ArrayList;
import java.util.List;

public class GoldAcountView extends LinearLayout implements PullToRefreshView.OnFooterRefreshListener {
	private Context context;
	/**
	 * Empty or failure placeholder; tapping it restarts loading from the first page.
	 */
	private LinearLayout loadingempty;
	private View view;
	private PullToRefreshView mPullToRefreshView;
	private ExpandableListView goldlist;
	private GoldListExpandableAdapter expandableadapter;
	/**
	 * Set on the calling thread before each task; doTask and success read it to choose between the
	 * service and the database.
	 */
	private boolean isNetEnable = false;
	/**
	 * True when a footer refresh found no saved request, so that call is handled like a fresh load
	 * and clears the old data.
	 */
	private boolean isDataNull = false;
	/**
	 * Result of the last fetch, written in doTask and read in success and fail.
	 */
	private List<GoldAcountDto> cachedata;
	/**
	 * Groups the adapter shows; pages are appended across calls.
	 */
	private List<GoldAcountDto> acountDtos ;
	/**
	 * Current request; its offset advances after each non-empty page.
	 */
	private GoldAcountReqDto dto ;
	private GoldAcountDBHelper dbHelper ;
	private IGoldRequestServer goldService;
	
	/**
	 * Reads acountDtos directly, so it must be notified after every change to that list.
	 */
	class GoldListExpandableAdapter extends BaseExpandableListAdapter {
		private final String monthPatterndate="MM-dd";
		private final String datePatterndate="HH:mm";
		/**
		 * Colours are resolved once, when the adapter is created.
		 */
		private int green = context.getResources().getColor(
				R.color.green);
		private int red = context.getResources()
				.getColor(R.color.red);
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return acountDtos.get(groupPosition).getRecords().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			// Ids are plain positions, which is why hasStableIds returns false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			// Cached child row views, kept as the row's tag so recycled rows skip findViewById.
			GoldAcountChildBean bean;
			if (convertView == null) {
				bean = new GoldAcountChildBean();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.elv_child_item_view, null);
				bean.tv_child_date = (TextView) convertView.findViewById(R.id.tv_child_date);
				bean.tv_child_dosome = (TextView) convertView.findViewById(R.id.tv_child_dosome);
				bean.tv_child_acount = (TextView) convertView.findViewById(R.id.tv_child_acount);
				bean.tv_child_object = (TextView) convertView.findViewById(R.id.tv_child_object);
				convertView.setTag(bean);
			}else{
				bean = (GoldAcountChildBean) convertView.getTag();
			}
			GoldAcountChildDto dto = acountDtos.get(groupPosition).getRecords().get(childPosition);
			// Two lines: month-day, a blank line, then hour:minute of the same record time.
			bean.tv_child_date.setText(DateUtils.SimpleDateFormat(monthPatterndate, dto.getDate())+"\n\n"+DateUtils.SimpleDateFormat(datePatterndate, dto.getDate()));
			bean.tv_child_acount.setText(""+ dto.getGold());
			bean.tv_child_object.setText(dto.getOtherSide());
			// Negative amounts show in red, and every occurrence of the R.string.shouyi text in
			// the description is replaced with the R.string.feeyong text. A null description shows
			// as empty.
			if (dto.getGold()<0) {
				bean.tv_child_acount.setTextColor(red); 
				if (dto.getDescription() != null) {
					bean.tv_child_dosome.setText(dto.getDescription().replace(context.getString(R.string.shouyi), context.getString(R.string.feeyong)));
				}else {
					bean.tv_child_dosome.setText("");
				}
				
			}else {
				// Overwrites the text set above with a plus sign; zero counts as non-negative and
				// shows as "+0".
				bean.tv_child_acount.setText("+"+dto.getGold());
				if (dto.getDescription() != null) {
					bean.tv_child_dosome.setText(dto.getDescription());
				}else {
					bean.tv_child_dosome.setText("");
				}
				bean.tv_child_acount.setTextColor(green); 
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group with null records has no children.
			return acountDtos.get(groupPosition).getRecords() != null ? acountDtos.get(groupPosition).getRecords().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return acountDtos.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return acountDtos != null ? acountDtos.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GoldAcountDto dto = acountDtos.get(groupPosition);
			GoldAcountBean acountBean;
			if (convertView == null) {
				acountBean = new GoldAcountBean();
				convertView = View.inflate(context,
						R.layout.elv_parent_item_view, null);
				acountBean.tv_parent_layout = (RelativeLayout) convertView.findViewById(R.id.tv_parent_layout);
				acountBean.tv_parent_date = (TextView) convertView.findViewById(R.id.tv_parent_date);
				acountBean.tv_parent_out_acount_in = (TextView) convertView.findViewById(R.id.tv_parent_out_acount_in);
				acountBean.tv_parent_out_acount_out = (TextView) convertView.findViewById(R.id.tv_parent_out_acount_out);
				convertView.setTag(acountBean);
			}else{
				acountBean = (GoldAcountBean) convertView.getTag();
			}
			
			  //获取日期
			  if(!TextUtils.isEmpty(dto.getTimespan())){
				  // Timespan is split on '-'. The first part loses its first two characters, so a
				  // four-digit year keeps its last two, and it is followed by the year and month
				  // strings. It needs at least two parts.
				  String nr[] = dto.getTimespan().split("-");
				  String year = (nr[0].substring(2,nr[0].length())) + context.getString(R.string.year);
				  String date = nr[1] + context.getString(R.string.month) ;
				  acountBean.tv_parent_date.setText(year + date);
			  }
			  //获取收入
			  acountBean.tv_parent_out_acount_in.setText(""+dto.getIncome());
			  //获取支出
			  acountBean.tv_parent_out_acount_out.setText(""+dto.getOutgo());
			  // Recycled rows lose expansion, so the flag stored on the dto by the expand listener
			  // is applied again.
			  if (!isExpanded && dto.isExpanded()) {
				  goldlist.expandGroup(groupPosition);
			  }
			return convertView;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	/**
	 * Cached group row views, stored as the row's tag.
	 */
	class GoldAcountBean{
		TextView tv_parent_date;
		RelativeLayout tv_parent_layout;
		TextView tv_parent_out_acount_in;
		TextView tv_parent_out_acount_out;
	}
	
	class GoldAcountChildBean{
		TextView tv_child_date;
		TextView tv_child_dosome;
		TextView tv_child_acount;
		TextView tv_child_object;
	}
	
	public GoldAcountView(Context context,AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		// The database helper and service are set before init so that all later loads can use
		// them.
		this.dbHelper = GoldAcountDBHelper.getdbHelper(context);
		this.goldService = new GoldService();
		init();
	}
	public GoldAcountView(Context context) {
		this(context,null);
	}
	
	void init(){
		// Inflating with this as the root attaches the layout's children directly to this view.
		view = LayoutInflater.from(context).inflate(R.layout.activity_gold_acount, this);
		loadingempty = (LinearLayout) view.findViewById(R.id.loadingchongzhiempty);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setNoRefresh(false);
		goldlist = (ExpandableListView) view.findViewById(R.id.goldlist);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		loadingempty.setOnClickListener(clickListener);
		acountDtos = new ArrayList<GoldAcountDto>();
		// These listeners keep each dto's expanded flag in step with the list, so that
		// getGroupView can restore it.
		goldlist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				GoldAcountDto dto = acountDtos.get(groupPosition);
				if (dto != null) {
					dto.setExpanded(true);
				}
				
			}
		});
		goldlist.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				GoldAcountDto dto = acountDtos.get(groupPosition);
				if (dto != null) {
					dto.setExpanded(false);
				}
				
			}
		});
	}
	
	/**
	 * b true starts from offset 0 and hides the list until success. b false continues from the
	 * request saved as the refresh view's tag. Offline, dto is left as it was and the task reads
	 * the database instead.
	 */
	public void getNetData(final boolean b, final NetResult result) { 
		loadingempty.setVisibility(View.GONE);
		if (NetworkUtils.isNetworkAvailable(context)) {
			isNetEnable = true;
			if (b) {
				dto = new GoldAcountReqDto();
				// Page size 3, request type 1.
				dto.setCount(3);
				dto.setFrom(0);
				if (!TextUtils.isEmpty(GoldMainActivity.userId)) {
					dto.setOwnerId(GoldMainActivity.userId);
				} else {
					// Without a user id, a new GUID is used as the owner.
					dto.setOwnerId(GUID.getGUID());
				}
				dto.setType(1);
				mPullToRefreshView.setVisibility(View.GONE);
			}else{
				// The tag holds the request whose offset the previous success advanced.
				dto = (GoldAcountReqDto) mPullToRefreshView.getTag();
				if (dto == null) {
					dto = new GoldAcountReqDto();
					dto.setCount(3);
					dto.setFrom(0);
					if (!TextUtils.isEmpty(GoldMainActivity.userId)) {
						dto.setOwnerId(GoldMainActivity.userId);
					} else {
						dto.setOwnerId(GUID.getGUID());
					}
					dto.setType(1);
					isDataNull = true;
				}else {
					isDataNull = false;
				}
				
			}
		}else {
			isNetEnable = false;
		}
		
		BaseTask baseTask = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				((GoldMainActivity) context).registerTask();
				try {
					if (isNetEnable) {
							cachedata = goldService.GetGoldAcountList(dto);
							if (b || isDataNull) {
								try {
									// Old rows are cleared before a fresh first page is saved;
									// delete failures are only printed.
									dbHelper.delete();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
					}else {
						// Offline, the whole cached list from the database is used.
						cachedata = dbHelper.getlist();
					}
					if (cachedata != null) {
						if (isNetEnable && (b || isDataNull)) {
							// The constructor starts the thread itself, so the page is written in
							// the background and the UI does not wait for it.
							new GoldAcountDBHelperThread(cachedata) ;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					// Any error is rethrown as JHException for BaseTask to handle.
					throw new JHException();
				}
			}

			@Override
			public void fail(String remind) {
				if (result != null) {
					result.fail();
				}
				((GoldMainActivity) context).showToast(R.string.shouzhijilu_load_fail);
				mPullToRefreshView.onFooterRefreshComplete();
				if (b) {
					((GoldMainActivity) context).stopAnimation();
				}
				// Only when nothing is shown: the placeholder appears, and the request is saved so
				// the next footer refresh retries the same offset.
				if (acountDtos != null && acountDtos.isEmpty() ) {
					loadingempty.setVisibility(View.VISIBLE);
					mPullToRefreshView.setTag(dto);
				}
			}

			@Override
			public void success() {
				if (result != null) {
					result.success();
				}
				if (mPullToRefreshView.getVisibility() == View.GONE) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
				}
				if (b) {
					((GoldMainActivity) context).stopAnimation();
				}
				
				if (!isNetEnable) {
					Toast.makeText(context,
							R.string.current_network_is_unavilable, Toast.LENGTH_SHORT)
							.show();
				}
				// A fresh load or restart replaces the list rather than appending to it.
				if (isNetEnable && (b || isDataNull) && acountDtos != null) {
					acountDtos.clear() ;
				}
				if (cachedata != null) {
					int len = acountDtos.size();
					// Appends the page after the existing items. Only the item at overall index 0
					// starts expanded: with 3 items already shown, the new ones at 3..5 start
					// collapsed.
					for (int i = len; i < cachedata.size() + len; i++) {
						GoldAcountDto acountDto = cachedata.get(i - len);
						if (i == 0 ) {
							acountDto.setExpanded(true);
						}else {
							acountDto.setExpanded(false);
						}
						acountDtos.add(cachedata.get(i - len));
					}
				}
				if (cachedata != null && !cachedata.isEmpty()) {
					if (dto != null) {
						// Advances the offset by the page size, for example 0 to 3; an empty page
						// leaves it unchanged.
						dto.setFrom(dto.getFrom() + dto.getCount());
						mPullToRefreshView.setTag(dto);
					}
				}else {
					if (acountDtos.isEmpty()) {
						loadingempty.setVisibility(View.VISIBLE);
						mPullToRefreshView.setTag(dto);
					}
				}
				// The first success creates and attaches the adapter; later successes only notify
				// it.
				if (expandableadapter == null) {
					expandableadapter = new GoldListExpandableAdapter();
					goldlist.setAdapter(expandableadapter);
				}else {
					BaseAdapter adapter = ((BaseAdapter) goldlist.getAdapter());
					adapter.notifyDataSetChanged();
				}
			}
		};
		((GoldMainActivity) context).excuteTask(baseTask);
	}
	
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loadingempty.setVisibility(View.GONE);
			// Restarts from the first page, with no callback.
			getNetData(true,null);
			
		}
	};
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		// Online, the next page is loaded and either outcome ends the footer refresh. Offline, a
		// toast is shown and the refresh ends at once.
		if (NetworkUtils.isNetworkAvailable(context)) {
			getNetData(false,new NetResult() {
				@Override
				public void success() {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				
				@Override
				public void fail() {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			});
		}else {
			Toast.makeText(context,R.string.current_network_is_unavilable, Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	
	/**
	 * Saves a freshly fetched page to the database off the task thread; insert errors are only
	 * printed.
	 */
	class GoldAcountDBHelperThread extends Thread {
		
		List<GoldAcountDto> cachedataList;

		public GoldAcountDBHelperThread(List<GoldAcountDto> cachedata) {
			this.cachedataList = cachedata;
			// Starting in the constructor means a bare new expression already runs the insert.
			start() ;
		}
		
		@Override
		public void run() {
			try {
				dbHelper.insert(cachedataList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
