/*
 * Adapter that fills an ExpandableListView with the signed-in user's comments. Group 0 is a header
 * view borrowed from the hosting activity, and group n (n ≥ 1) shows commentList[n-1], whose
 * children are that comment's reply comments. Data comes in through the constructor or the
 * two-list notifyDataSetChanged, which rebuilds commentList, the id-to-comment map used to label
 * replies, and the parent list used to show what a top-level comment answered. Tapping a title
 * starts a background lookup that opens either the atlas screen or the news content screen.
 * Tapping delete asks for confirmation, deletes remotely, then updates the list and the local
 * database and messages the handler.
 */
package com.jh.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.bean.JudgeAtlas;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.db.NewsMyCommentsDBHelper;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.DensityUtil;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评论列表Adapter
 */
public class MyCommentAdapterNew extends BaseExpandableListAdapter implements
		 OnClickListener {
	/**
	 * Comments that top-level items may be answering; getGroupView scans it linearly, matching
	 * each item's parentId against these commentIds.
	 */
	private List<ReturnCommentDTO> parentcommentsDTO = new ArrayList<ReturnCommentDTO>();
	/**
	 * Group n (n ≥ 1) is bound to commentList[n-1], so every position lookup subtracts one for the
	 * header group.
	 */
	private List<ReturnCommentDTO> commentList = new ArrayList<ReturnCommentDTO>();  // 评论的数据
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Gates the loading dialog: it is shown only while true, set false when shown and reset in
	 * success and fail, so overlapping title taps show a single dialog.
	 */
	private boolean firstIn = true;
	private ProgressDialog deleteDialog;
	private BaseTask getcommentTask;
	private JudgeAtlas judgeAtlas;
	/**
	 * Static, so every adapter instance queues title lookups on the executor built by the most
	 * recently run constructor.
	 */
	private static ConcurrenceExcutor concurrenceExcutor;
	private SmileyParser parser;
	private ExpandableListView expandableListView;
	/**
	 * Keyed by group position; in this class it is written only by the collapse listener, which
	 * stores false.
	 */
	private HashMap<Integer , Boolean> child_unfold = new HashMap<Integer, Boolean>();
	private User user;
	private Display display;
	/**
	 * Comment id to DTO for top-level comments and their direct replies, so getChildView can find
	 * the comment a reply answers; a duplicate id keeps the last one put.
	 */
	private  Map<String,ReturnCommentDTO> map = new HashMap<String,ReturnCommentDTO>();
	/**
	 * Width cap for name views: if dip2px(52) gives 156 on a 1080 px wide display, the cap is 1080
	 * - 156 - 150 = 774 px.
	 */
	private int maxpixels;
	/**
	 * Receives a message with what = 100 after each successful delete.
	 */
	private Handler handler;
	// 展开更多
	OnClickListener expandMoreOnClickListener = new OnClickListener() {
		
		public void onClick(View arg0) {

		}
	};
	
	// 收起
	OnClickListener unfoldOnClickListener = new OnClickListener() {
		
		public void onClick(View arg0) {
			// Expects the group position as the plain Integer tag and the row view under
			// R.id.mycommentitem; a null tag fails on unboxing.
			int position = (Integer) arg0.getTag();
			child_unfold.put(position, false);
			View child = (View) arg0.getTag(R.id.mycommentitem);
			// The divider is made visible before the group collapses, so the folded row is still
			// set apart from the next one.
			child.findViewById(R.id.divder).setVisibility(View.VISIBLE);
			expandableListView.collapseGroup(position);
		}
	};
	
	// 打开评论所属的新闻
	OnClickListener titleOnClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			// v is a title view whose tag was set to the group's ReturnCommentDTO in getGroupView.
			initdata(v);
		}
	};

	/**
	 * @param context
	 * @param data 数据
	 * @param expandableListView 
	 * @param ParentlistAllNewsComment 
	 */
	public MyCommentAdapterNew(Context context, List<ReturnCommentDTO> data,
			ExpandableListView expandableListView, Handler handler, List<ReturnCommentDTO> ParentlistAllNewsComment ) {
		this.context = context;
		// Both setters skip null or empty input, leaving the freshly created lists empty.
		setData(data);
		setData2(ParentlistAllNewsComment);
		layoutInflater = LayoutInflater.from(context);
		parser = SmileyParser.getInstance();
		this.expandableListView = expandableListView;
		deleteDialog = new ProgressDialog(context);
		deleteDialog.setMessage("评论删除中");
		this.handler = handler;
		// The context must be an Activity or this cast throws; getGroupView further needs it to be
		// MyCommentAndFavouriteActivity.
		display = ((Activity)context).getWindowManager().getDefaultDisplay();
		maxpixels = display.getWidth() - DensityUtil.dip2px(context, 52) - 150; 
	
		concurrenceExcutor = new ConcurrenceExcutor(1);
		// Read once here; getChildView dereferences it, so it must be non-null by the time replies
		// are drawn.
		user = NewsApplication.getUser_2();
	}

	/**
	 * 初始化数据
	 * @param data
	 */
	private void setData(List<ReturnCommentDTO> data) {
		// Null or empty input returns before touching map or commentList, so earlier entries stay
		// in place.
		if(null == data || data.isEmpty()) {
			return;
		}
		
		map.clear();
		List<ReturnCommentDTO> returnCommentDTOs = new ArrayList<ReturnCommentDTO>();
		for (ReturnCommentDTO returnCommentDTO : data) {
			// Top-level comments and their replies go into one map, so any reply's parentId can
			// point at either kind.
			map.put(returnCommentDTO.getCommentId(), returnCommentDTO);
			returnCommentDTOs.clear();
			if (null != returnCommentDTO.getReplyComments() && !returnCommentDTO.getReplyComments().isEmpty()) {
				List<ReturnCommentDTO> replyCommentList = returnCommentDTO.getReplyComments();
				for(ReturnCommentDTO replyComment : replyCommentList) {
					map.put(replyComment.getCommentId(), replyComment);
				}
			}
		}
		
		
		// Appends rather than replaces; the two-list notifyDataSetChanged clears first to avoid
		// doubling entries.
		commentList.addAll(data);
	}
	private void setData2(List<ReturnCommentDTO> data) {
		if( null == data || data.isEmpty()) {
			return ;
		}
		parentcommentsDTO.addAll(data);
	
	}
	
	/**
	 * Full reload: empties all three collections, rebuilds commentList and map through setData,
	 * copies the parent list directly (null is skipped), then redraws.
	 */
	public void notifyDataSetChanged(List<ReturnCommentDTO> data,List<ReturnCommentDTO> ParentlistAllNewsComment)
	{
		parentcommentsDTO.clear();
		commentList.clear();
		map.clear();
		setData(data);
		if(ParentlistAllNewsComment != null)
		{
			parentcommentsDTO.addAll(ParentlistAllNewsComment);
		}
		
		this.notifyDataSetChanged();
		
	
	
		
	}
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Group 0 has no children, so for it the incoming convertView is returned untouched.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

	 if(groupPosition!=0){
			HolderChild holder;
			if (convertView == null) {

				convertView = layoutInflater.inflate(
						R.layout.my_comment_list_tuwen_z, null);
				holder = new HolderChild();
				holder.name = (TextView) convertView.findViewById(R.id.name_tv1);
				holder.content = (TextView) convertView.findViewById(R.id.comment_content1);
				holder.floor = (TextView) convertView.findViewById(R.id.my_comment_floor);
				holder.hf_tv = (TextView) convertView.findViewById(R.id.hf_tv);
				
				
				
				holder.to_name_tv1 = (TextView)convertView.findViewById(R.id.to_name_tv1);
				holder.to_name_tv3 = (TextView)convertView.findViewById(R.id.to_name_tv3);
				holder.reply_ll = (LinearLayout)convertView.findViewById(R.id.reply_ll);
				// Applied only when the view is first inflated; recycled views keep the cap
				// already set.
				holder.name.setMaxWidth(maxpixels);
				
				convertView.setTag(holder);
			} else {
				holder = (HolderChild) convertView
						.getTag();
			}
			// The header offset applies here too: groupPosition 3 and childPosition 0 read
			// commentList[2].getReplyComments()[0].
			ReturnCommentDTO returnCommentDTO = commentList.get(groupPosition - 1).getReplyComments().get(childPosition);
			
			ReturnUserDTO userdto = user.getReturnUserDTO();
			String userName = userdto.getUserName();  // 读取自己的userName
			String name = returnCommentDTO.getUserName();
			// Both names are normalised to "" so equals never sees null; when both are empty the
			// reply is labelled 我.
			name = TextUtils.isEmpty(name)? "" : name;
			userName = TextUtils.isEmpty(userName)? "" : userName;
			if(userName.equals(name)){
				name = "我";
			}else{
				// A nameless author is shown as location plus the no-name label, or the label
				// alone when location is null or empty.
				if (name==null || TextUtils.isEmpty(name)) {
					if (returnCommentDTO.getLocation() != null
							&& !returnCommentDTO.getLocation().equals("")) {
						name = returnCommentDTO.getLocation()
								+ context.getString(R.string.no_name_netmate);
					} else {
						name = context.getString(R.string.no_name_netmate);
					}
				}
				// Names over six characters keep the first five plus "...": "ABCDEFG" becomes
				// "ABCDE...", while a six-character name is kept whole.
				if (name.length() > 6) {
					name = name.substring(0, 5) + "...";
				}
			}
		
			
			// This local shadows the field of the same name; the reply's parent is resolved
			// through map, not through the parent list.
			ReturnCommentDTO parentcommentsDTO = map.get(returnCommentDTO.getParentId());
			if(parentcommentsDTO!=null){
				if(!TextUtils.isEmpty(parentcommentsDTO.getUserName())){
					holder.hf_tv.setVisibility(View.VISIBLE);
					holder.to_name_tv3.setVisibility(View.VISIBLE);
					holder.to_name_tv1.setVisibility(View.VISIBLE);
					String mName = parentcommentsDTO.getUserName();
					// mName is non-empty here, so comparing it against the signed-in user's name
					// decides whether to show 我.
					if(mName.equals(userdto.getUserName())){
						holder.to_name_tv1.setText(" 我  ");
					}else{
						holder.to_name_tv1.setText(parentcommentsDTO.getUserName());
					}
					
					holder.to_name_tv3.setText(parser.replace(parentcommentsDTO
							.getContent()));
					// setFlags replaces every paint flag with underline alone rather than adding
					// it to the existing flags.
					holder.to_name_tv3.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG); // 加下划线
					holder.to_name_tv1.setTextSize(20);
					holder.to_name_tv3.setTextSize(16);
					
				}else{
					holder.to_name_tv3.setVisibility(View.VISIBLE);
					holder.to_name_tv3.setText(parser.replace(parentcommentsDTO
							.getContent()));
					holder.to_name_tv3.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG); // 加下划线
					holder.hf_tv.setVisibility(View.VISIBLE);
	
					holder.to_name_tv1.setText(" " + parentcommentsDTO.getLocation() + context.getString(R.string.no_name_netmate)  + " ");
				}
				
				
			}else{
				// Parent not found in map: the reply line is hidden with INVISIBLE, which keeps
				// its space in the layout.
				holder.to_name_tv3.setVisibility(View.INVISIBLE);
				holder.hf_tv.setVisibility(View.INVISIBLE);
				holder.to_name_tv1.setVisibility(View.INVISIBLE);
			}
		
			// Floors are 1-based: the first reply under a comment shows "1".
			holder.floor.setText("" + (childPosition+1));
			holder.name.setText(" " + name + " ");
			holder.name.setTextColor(Color.parseColor("#0061A2"));
			holder.name.setTextSize(20);
			holder.content.setText(parser.replace(returnCommentDTO.getContent()));
			holder.content.setTextSize(16);
	
			
			
			
	 }
	 	
		return convertView;
	}


	@Override
	public int getGroupTypeCount() {
		
		// Two group types keep the header's view and comment rows apart, so a recycled comment row
		// is never handed to the header position.
		return 2;
	
	}

	@Override
	public int getGroupType(int groupPosition) {
		
		if(groupPosition == 0) {
			return 0;
		} else {
			return 1;
		}

	}
	@Override
	public int getChildrenCount(int groupPosition) {

		if(groupPosition==0){
			return 0;
		}else{
			// Children are the replies of commentList[groupPosition-1]; a null reply list counts
			// as zero.
			return commentList != null && commentList.get(groupPosition-1).getReplyComments() != null ? commentList
				.get(groupPosition - 1).getReplyComments().size()
				: 0;
		}
		
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
	
		// commentList is never reassigned, so even with no comments there is one group: the
		// header.
		return commentList != null ? commentList.size() + 1 : 0;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View rootView = null;
		HolderGroup holder = null;
		// The header view comes from the activity on every call and bypasses convertView
		// recycling.
		if(groupPosition==0){
			//显示图片的Head
			rootView = ((MyCommentAndFavouriteActivity)context).getHead();
		}else{
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.my_comment_adapter, null);
				holder = new HolderGroup();
				holder.portrait = (ImageView) convertView.findViewById(R.id.user_portrait);
				holder.name = (TextView) convertView.findViewById(R.id.user_name);
				holder.time = (TextView) convertView.findViewById(R.id.news_time);
				holder.to_comment = (TextView) convertView.findViewById(R.id.to_comment);
				holder.title = (TextView) convertView.findViewById(R.id.title_and_name);
				holder.content = (TextView) convertView.findViewById(R.id.comment_content);
				holder.delete = (TextView)convertView.findViewById(R.id.delete_news);
				
				holder.user_name1 = (TextView)convertView.findViewById(R.id.user_name1);
				holder.to_comment1 = (TextView)convertView.findViewById(R.id.to_comment1);
				holder.name.setMaxWidth(maxpixels);
			
				convertView.setTag(holder);
			} else {
				holder = (HolderGroup) convertView.getTag();
			}
			ReturnCommentDTO returnCommentDTO = commentList.get(groupPosition - 1);
			// Recycled rows may still show an earlier "answered" line, so it is reset before the
			// parent list is searched.
			holder.to_comment.setText("");
			holder.user_name1.setVisibility(View.GONE);
			holder.to_comment1.setVisibility(View.GONE);
			// Every matching parent overwrites the previous fill, so with duplicate ids the last
			// match in the list wins.
			if(parentcommentsDTO!=null && returnCommentDTO.getParentId()!=null )
			{
				for(ReturnCommentDTO commentsDTO:parentcommentsDTO)
				{
					if(returnCommentDTO.getParentId().equals(commentsDTO.getCommentId()))
					{
						holder.to_comment.setText(" 评论了|| ");
						holder.user_name1.setVisibility(View.VISIBLE);
						holder.to_comment1.setVisibility(View.VISIBLE);
						//这里判断当被评论的评论人名字为空时,显示的叫xx网友
						if(TextUtils.isEmpty(commentsDTO.getUserName())){
							// An anonymous parent author is shown as location followed by 匿名.
							holder.user_name1.setText(" " + commentsDTO.getLocation() + "匿名 ");
						}else{
							holder.user_name1.setText(commentsDTO.getUserName() + " ");
						}
						holder.to_comment1.setText(parser.replace(commentsDTO.getContent()));
						holder.to_comment1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 加下划线
					}
				}
			}
			String name = returnCommentDTO.getUserName();
			// Fetched again on each bind; this local shadows the user field set in the
			// constructor.
			User user = NewsApplication.getUser_2();
			ReturnUserDTO userdto = user.getReturnUserDTO();
			String userName = userdto.getUserName();  // 读取自己的userName
			userName = TextUtils.isEmpty(userName)? "" : userName;
			name = TextUtils.isEmpty(name)? "" : name;
			if(name.equals(userName)){
				name = "我";
			}else {
				if(TextUtils.isEmpty(name)){
		
					if(returnCommentDTO.getLocation() != null && !returnCommentDTO.getLocation().equals("")){
						name = returnCommentDTO.getLocation() + context.getString(R.string.no_name_netmate);
					}else{
						// Unlike getChildView, a nameless author with no location falls back to
						// the R.string.myself label.
						name = context.getString(R.string.myself) ;
					}
					
				}
			}
			if(name.length() > 6) {
				name = name.substring(0, 5) + "...";
			}
			holder.delete.setTag(returnCommentDTO);
			// Each bind expands its group, so a comment's replies are shown without any user tap.
			expandableListView.expandGroup(groupPosition);
			
			
			holder.delete.setOnClickListener(this);
			
			// Loads the signed-in user's photo for every row at 100x100, with the default head
			// drawable as a placeholder.
			ImageLoader.load(context, holder.portrait, NewsApplication.getUser_2().getReturnUserDTO().getPhoto(),
					R.drawable.userheaddefault, 100, 100);
			holder.name.setText(name);
			holder.name.setTextSize(20);
			holder.time.setText(DateUtils.dealDate2String(returnCommentDTO.getCommentTime(), "yyyy/MM/dd HH:mm"));
			holder.title.setTextColor(Color.parseColor("#0061A2"));
			holder.title.setText(returnCommentDTO.getNewsTitle());
			// The DTO tag feeds initdata; the group position is kept under R.id.title_and_name as
			// a second, keyed tag.
			holder.title.setTag(returnCommentDTO);
			holder.title.setTag(R.id.title_and_name, groupPosition);
			holder.title.setOnClickListener(titleOnClickListener);
			holder.title.setTextSize(18);
			holder.content.setTextSize(16);
			holder.content.setText(parser.replace(returnCommentDTO.getContent()));
			
			rootView = convertView;
		}
		
		return rootView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Builds the lookup task first; with no network it only shows a toast and never queues the
	 * task.
	 */
	private void initdata(final View v ){
	
		getcommentTask = new BaseTask(){
			ProgressDialog progressDialog = null;
			@Override
			public void prepareTask(Void... params) {
				if(firstIn){
					progressDialog = new ProgressDialog(context, true);
					progressDialog.setMessage(context.getResources()
							.getString(R.string.loading));
					progressDialog.show();
					firstIn=false;
				}
				super.prepareTask(params);
			}
			@Override
			public void doTask() throws JHException{
				// The tag set in getGroupView holds the comment whose news is to be opened.
				ReturnCommentDTO currentReturnCommentDTO  = (ReturnCommentDTO)v.getTag();
				try {
					ReqNewsTypeDto reqDto = new ReqNewsTypeDto();
					reqDto.setNewsid(currentReturnCommentDTO.getNewsId());
					JHHttpClient client = ContextDTO.getWebClient();
					// Sends the news id as JSON (key newsid, from ReqNewsTypeDto's field) and
					// parses the reply into JudgeAtlas.
					String commentResult = client.requestGzip(HttpUtil.MY_COMMENT_TYPE, GsonUtil.format(reqDto));
					judgeAtlas = GsonUtil.parseMessage(commentResult, JudgeAtlas.class);
					if(judgeAtlas.isIsSuccess()){
						// A message value of 2 opens the atlas screen; any other value opens news
						// content with a one-item list built from the comment. Both use request
						// code 100.
						if (judgeAtlas.getMessage() == 2) {
							((Activity)context).startActivityForResult(AtlasContentActivity.getIntent(context,currentReturnCommentDTO.getNewsId(),currentReturnCommentDTO.getNewsTitle(),null), 100);
						}else{
							ReturnNewsDTO dto = new ReturnNewsDTO();
							dto.setContent(currentReturnCommentDTO.getContent());
							dto.setTitle(currentReturnCommentDTO.getNewsTitle());
							dto.setNewsId(currentReturnCommentDTO.getNewsId());
							List<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
							list.add(dto);
							NewsContentActivity.startNewsContentActivity((Activity) context, (ArrayList<ReturnNewsDTO>)list, 0 , "", "",100);
						}
					}else{
						// 工作线程中不能直接提示
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context, "获取内容失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
					throw new JHException("get news error");
				}

			}
			@Override
			public void success() {
				dialogFinish();
				// Resetting lets the next title tap show the loading dialog again.
				firstIn=true;
			}
			protected void dialogFinish(){
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
			public void fail(JHException e) {
				dialogFinish();
				super.fail(e);
				
				firstIn=true;
			}
		};
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.no_net_check_network_please,
					Toast.LENGTH_SHORT).show();
		} else {
			concurrenceExcutor.addTask(getcommentTask);
		}
	}
	/**
	 * Request body for the type lookup; GsonUtil serialises the field name newsid as the JSON key.
	 */
	class ReqNewsTypeDto {
		private String newsid;

		public String getNewsid() {
			return newsid;
		}

		public void setNewsid(String newsid) {
			this.newsid = newsid;
		}
	}
	
	/**
	 * Caches a comment row's views in the convertView tag so recycled rows skip findViewById.
	 */
	static class HolderGroup {
		ImageView portrait;
		TextView name;
		TextView time;
		TextView to_comment;
		TextView title;
		TextView content;
		TextView delete;
		
		TextView user_name1;
		TextView to_comment1;
	}
	

	
	static class HolderChild{
		TextView name;
		TextView content;
		TextView floor;
		TextView hf_tv;
		TextView to_name_tv1;
		LinearLayout reply_ll;
		TextView to_name_tv3;
	}

	/**
	 * Maps each comment to a news DTO carrying its content, title and news id; null or empty input
	 * gives an empty list.
	 */
	private List<ReturnNewsDTO> returnCommentDTO2ReturnNewsDTO(
			List<ReturnCommentDTO> listAllNewsComment) {
		List<ReturnNewsDTO> returnNewsDTOs = new ArrayList<ReturnNewsDTO>();

		if (null != listAllNewsComment && listAllNewsComment.size() > 0) {
			for (ReturnCommentDTO returnCommentDTO : listAllNewsComment) {
				ReturnNewsDTO news = new ReturnNewsDTO();
				news.setContent(returnCommentDTO.getContent());
				news.setTitle(returnCommentDTO.getNewsTitle());
				news.setNewsId(returnCommentDTO.getNewsId());
				returnNewsDTOs.add(news);
			}
		}
		return returnNewsDTOs;
	}

	/**
	 * Leaves parentcommentsDTO untouched and does not redraw; callers must notify the list
	 * themselves.
	 */
	public void clear() {
		map.clear();
		commentList.clear();
	}

	/**
	 * Returns a new list so callers cannot change the adapter's rows, though the DTOs inside are
	 * the same objects.
	 */
	public List<ReturnCommentDTO> getCommentDTOs() {
		List<ReturnCommentDTO> returnCommentDTOs = new ArrayList<ReturnCommentDTO>();
		returnCommentDTOs.addAll(commentList);
		return returnCommentDTOs;
	}



	/**
	 * Only views with id delete_news are handled here; their tag is the DTO set in getGroupView.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.delete_news) {
			final ReturnCommentDTO dto = (ReturnCommentDTO) v.getTag();
			
			final NewsDialog newsdialog = new NewsDialog(context,
					context.getString(R.string.deletecomment), true);
			// The left button confirms the delete and the right button only closes the dialog.
			newsdialog.setLeftButtonOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					newsdialog.dismiss();
					MyCommentAdapterNew.this.deleteDialog.show();
					if (null != dto) {
						dto.queryDeleteComment((Activity) context, new Runnable() {

							public void run() {
								if (dto.isResult()) {
									if (null != dto.getReplyComments()) {
										// The removed comment's replies are emptied along with
										// removing its row.
										dto.getReplyComments().clear();
									}
									MyCommentAdapterNew.this.commentList
											.remove(dto);
									Toast.makeText(
											context, "删除成功",
											Toast.LENGTH_SHORT).show();
									// The local copy is deleted only after a successful remote
									// delete, using the same comment id.
									NewsMyCommentsDBHelper.getInstance().deleteComment(dto.getCommentId());
									Message message = new Message();
									message.what = 100;
									// arg1 carries the remaining count: deleting one of three
									// comments sends 2.
									message.arg1 = commentList.size();
									handler.sendMessage(message);
								} else {
									Toast.makeText(
											context, "删除失败",
											Toast.LENGTH_SHORT).show();
								}
								// Runs for both outcomes: redraw, close the progress dialog, and
								// scroll the first group to 100 px from the top.
								MyCommentAdapterNew.this.notifyDataSetChanged();
								MyCommentAdapterNew.this.deleteDialog.dismiss();
								expandableListView.setSelectionFromTop(0, 100);
							}
						});
					}
				}
			});
			newsdialog.setRightButtonOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					newsdialog.dismiss();
				}
			});
			newsdialog.show();
			
		}
	}
	
	
}
