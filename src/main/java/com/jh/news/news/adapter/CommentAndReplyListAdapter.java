package com.jh.news.news.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHIOException;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.SpeechUtil;
import com.jh.news.com.utils.Utils;
import com.jh.news.imageandtest.bean.DateComparator;
import com.jh.news.news.activity.NewsCommentActivity;
import com.jh.news.news.activity.NewsCommentListActivity;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnCommentsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * 新闻评论列表适配器
 */
public class CommentAndReplyListAdapter extends BaseExpandableListAdapter

		implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	public static final int SET_EXLV_HEIGHT = 0X111;
	private int type;
	/**
	 * Number of replies shown per group before "展开". Any more are held in cacheMap.
	 */
	public static final int DEFAULT_COUNT = 3;// 默认显示的回复列表项
	public static final int ADD_REPLY_COUNT = 5;
	private NewsBaseActivity context;
	private String inflater = Context.LAYOUT_INFLATER_SERVICE;
	protected List<ReturnCommentDTO> listInner = null;// 数据
	private String newsId;// 新闻参数
	private DateComparator comparator;
	private SmileyParser parser;// 表情解析
	private SpeechUtil speechUtil;
	public TextToSpeech textSpeech;
	private boolean isReading = false;
	private boolean voiceEnable = false;// 语音系统是否可用
	private VoiceButtonListener voiceButtonListener = new VoiceButtonListener();// 语音播放监听
	private AddMoreReplyCommentListener addMoreReplyCommentListener = new AddMoreReplyCommentListener();
	private ReturnBtListener returnBtListener = new ReturnBtListener();
	private List<ImageButton> buttonList;// 缓存播放语音的按钮
	public HashMap<String, String> oldContentMap = new HashMap<String, String>();// 缓存没发送完成时的内容
	private LayoutInflater layoutInflater;
	private String defaultid = "";
	private Map<String, ReturnCommentDTO> map;
	private Display display;
	private ExpandableListView listView;
	private int maxpixels;
	/**
	 * This handler is bound to the looper of the thread that creates the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_EXLV_HEIGHT:
				Utils.setListViewHeightBasedOnChildren((ExpandableListView) msg.obj);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Group index mapped to the replies hidden past DEFAULT_COUNT. The indices must follow
	 * listInner whenever groups are inserted.
	 */
	private Map<Integer, List<ReturnCommentDTO>> cacheMap;
	private List<ReturnCommentDTO> cacheList;

	/**
	 * This constructor sets up only the context and smiley parser. The list, cache, map and speech
	 * fields stay unset.
	 */
	public CommentAndReplyListAdapter(NewsBaseActivity context) {
		this.parser = SmileyParser.getInstance();
		this.context = context;
	}

	public CommentAndReplyListAdapter(NewsBaseActivity context, List<ReturnCommentDTO> list,
			String newsId, ExpandableListView listView, int type) {
		this.type = type;
		this.cacheMap = new HashMap<Integer, List<ReturnCommentDTO>>();
		this.layoutInflater = (LayoutInflater) context.getSystemService(inflater);
		this.parser = SmileyParser.getInstance();

		this.speechUtil = SpeechUtil.getInstance();
		// Initialisation is asynchronous. voiceEnable stays false until onInit succeeds.
		this.textSpeech = new TextToSpeech(context, this);// 初始化转语音系统
		map = new HashMap<String, ReturnCommentDTO>();
		listInner = new ArrayList<ReturnCommentDTO>();
		setData(list);
		this.context = context;
		this.newsId = newsId;
		this.comparator = new DateComparator();
		this.buttonList = new ArrayList<ImageButton>();
		// 当有电话打进来时，停止播放
		this.listener = new MyPhoneStateListener();
		this.telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Speech is stopped when a call starts ringing.
		this.telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		this.listView = listView;
		musicBroadcastReceiver = new MusicBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.music.metachanged");
		filter.addAction("com.android.music.queuechanged");
		filter.addAction("com.android.music.playbackcomplete");
		filter.addAction("com.android.music.playstatechanged");
		// Speech is stopped when a music player reports that it is playing. This registration must
		// be undone in onDestroy.
		context.registerReceiver(musicBroadcastReceiver, filter);
		this.defaultid = "00000000-0000-0000-0000-000000000000";
		display = context.getWindowManager().getDefaultDisplay();
		// Width left for a user name: screen width minus 52dp minus 150px. On a 1080px screen
		// where 52dp is 156px, that gives 774px. Rows without a floor number get the 150px back.
		maxpixels = display.getWidth() - DensityUtil.dip2px(context, 52.0f) - 150;
	}

	private void setData(List<ReturnCommentDTO> list) {
		if (list != null && !list.isEmpty()) {
			List<ReturnCommentDTO> returnCommentDTOs = new ArrayList<ReturnCommentDTO>();
			returnCommentDTOs.addAll(list);

			// The map links every comment id, top-level or reply, to its DTO so a parentId can be
			// resolved to the comment being answered. It is filled before trimming, so cached
			// replies can still be resolved.
			map.clear();
			for (ReturnCommentDTO dto : returnCommentDTOs) {
				map.put(dto.getCommentId(), dto);
				if (dto.getReplyComments() != null && !dto.getReplyComments().isEmpty()) {
					List<ReturnCommentDTO> dtos = dto.getReplyComments();
					for (ReturnCommentDTO dto2 : dtos) {
						map.put(dto2.getCommentId(), dto2);
					}
				}
			}

			System.gc();
			listInner.addAll(returnCommentDTOs);
			returnCommentDTOs.clear();

			// 超过默认条数的回复先缓存起来，展开时再显示
			cacheMap.clear();
			// Replies past DEFAULT_COUNT are moved into cacheMap, keyed by group index, until the
			// group is expanded. Each group is expected to have a non-null reply list.
			for (int i = 0, count = listInner.size(); i < count; i++) {
				List<ReturnCommentDTO> comments = listInner.get(i).getReplyComments();
				int replyCount = comments.size();
				if (replyCount > DEFAULT_COUNT) {
					cacheList = new ArrayList<ReturnCommentDTO>();
					for (int j = DEFAULT_COUNT; j < replyCount; j++) {
						// Removing at index DEFAULT_COUNT each time keeps the original order,
						// because the next reply shifts into that slot. With 5 replies, replies 4
						// and 5 are cached and the first 3 stay visible.
						cacheList.add(comments.remove(DEFAULT_COUNT));
					}
					cacheMap.put(i, cacheList);
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns a copy, so changes to the returned list do not affect the adapter. The DTOs
	 * themselves are shared.
	 */
	public List<ReturnCommentDTO> getData() {
		List<ReturnCommentDTO> dtos = new ArrayList<ReturnCommentDTO>();
		dtos.addAll(listInner);

		return dtos;
	}

	/**
	 * 数据条目新增
	 * 
	 * @param item
	 */
	public void addItem(ReturnCommentDTO item) {
		listInner.add(item);
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新数据列表
	 * 
	 * @param lists
	 */
	public void notifyListInfo(List<ReturnCommentDTO> lists) {
		// Replaces all groups. setData also rebuilds the id map and the reply cache.
		System.gc();
		listInner.clear();
		setData(lists);
	}

	/**
	 * 添加首部
	 * 
	 * @param lists
	 */
	public void addHead(List<ReturnCommentDTO> lists) {
		setData(lists, 1);
	}

	/**
	 * 添加尾部
	 * 
	 * @param lists
	 */
	public void addEnd(List<ReturnCommentDTO> lists) {
		setData(lists, 2);
	}

	/**
	 * 首部、尾部添加
	 * 
	 * @param lists
	 * @param type
	 *            1为首部 2为尾部
	 */
	private void setData(List<ReturnCommentDTO> lists, int type) {

		if (lists != null && !lists.isEmpty()) {
			List<ReturnCommentDTO> returnCommentDTOs = new ArrayList<ReturnCommentDTO>();
			returnCommentDTOs.addAll(lists);

			// The id map is merged here rather than cleared, so earlier groups can still resolve
			// their parents. It is filled before re-rooting, so every original comment and reply
			// can be looked up by id.
			for (ReturnCommentDTO dto : returnCommentDTOs) {
				map.put(dto.getCommentId(), dto);
				if (dto.getReplyComments() != null && !dto.getReplyComments().isEmpty()) {
					List<ReturnCommentDTO> dtos = dto.getReplyComments();
					for (ReturnCommentDTO dto2 : dtos) {
						map.put(dto2.getCommentId(), dto2);
					}
				}
			}

			// Each incoming group is re-rooted on its newest reply. A top-level A with replies [B,
			// C] becomes group C with replies [B, A]. The reply lists of the passed DTOs are
			// changed in place.
			List<ReturnCommentDTO> returnCommentDTOs2 = new ArrayList<ReturnCommentDTO>();
			for (ReturnCommentDTO dto : returnCommentDTOs) {
				List<ReturnCommentDTO> dtos2 = dto.getReplyComments();
				if (!dtos2.isEmpty()) {
					int lastIndex = dtos2.size() - 1;
					ReturnCommentDTO dto2 = dtos2.remove(lastIndex);
					dtos2.add(dto);
					dto2.getReplyComments().clear();
					dto2.getReplyComments().addAll(dtos2);
					returnCommentDTOs2.add(dto2);
				} else {
					returnCommentDTOs2.add(dto);
				}
			}

			// Groups added here are not trimmed to DEFAULT_COUNT and get no cacheMap entry.
			if (type == 1) {
				listInner.addAll(0, returnCommentDTOs2);
				// 首部插入后，缓存的分组位置同步后移
				Map<Integer, List<ReturnCommentDTO>> shiftedMap = new HashMap<Integer, List<ReturnCommentDTO>>();
				for (Map.Entry<Integer, List<ReturnCommentDTO>> entry : cacheMap.entrySet()) {
					shiftedMap.put(entry.getKey() + returnCommentDTOs2.size(), entry.getValue());
				}
				cacheMap.clear();
				cacheMap.putAll(shiftedMap);
			} else if (type == 2) {
				listInner.addAll(returnCommentDTOs2);
			}
			returnCommentDTOs.clear();
			returnCommentDTOs2.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * The owner must call this when done. It shuts down text-to-speech and unregisters the phone
	 * listener and the music receiver that the full constructor registered. The listener and
	 * receiver fields are nulled, so a second call skips those steps.
	 */
	public void onDestroy() {

		if (speechUtil != null) {
			speechUtil.dataToZero();
			speechUtil.setIsReading(false);
		}

		if (textSpeech != null) {

			try {
				textSpeech.shutdown();// 释放资源
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (JHIOException e) {
				e.printStackTrace();
			}
		}

		if (listener != null) {
			this.telManager.listen(listener, PhoneStateListener.LISTEN_NONE);
			listener = null;
		}
		if (this.musicBroadcastReceiver != null) {
			// 注销广播
			this.context.unregisterReceiver(musicBroadcastReceiver);
			musicBroadcastReceiver = null;
		}
	}

	@Override
	public void onInit(int status) {
		// Voice is enabled only if the Chinese language was set successfully. The completion
		// listener is registered only in that case.
		if (status == TextToSpeech.SUCCESS) {
			int result = textSpeech.setLanguage(Locale.CHINESE);// 设置语言
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// 说明不支持该语言
			} else {
				voiceEnable = true;
				textSpeech.setOnUtteranceCompletedListener(this);
			}
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// The completion callback can arrive off the UI thread, so button backgrounds and state
		// are reset on the UI thread.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (ImageButton but : buttonList) {
					but.setBackgroundResource(R.drawable.read_button);
				}
				isReading = false;
				if (speechUtil != null) {
					speechUtil.setIsReading(false);
					// Speech data is reset only when the flag is not set.
					if (!speechUtil.isFlag()) {
						speechUtil.dataToZero();
					}
				}
			}
		});
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listInner.get(groupPosition).getReplyComments().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ReturnCommentDTO currentIndexComment = listInner.get(
				groupPosition).getReplyComments().get(childPosition);

		final HolderChild holderChild;

		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.news_comment_list_child, null);
			holderChild = new HolderChild();
			holderChild.photo = (ImageView) convertView
					.findViewById(R.id.news_comment_list_photo_image);
			// 网友姓名
			holderChild.name = (TextView) convertView
					.findViewById(R.id.news_comment_list_name);
			// 网友回复文本框
			holderChild.to_name_child = (TextView) convertView
					.findViewById(R.id.to_name_child);
			holderChild.comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);
			// 所评论的内容
			holderChild.to_name_comment_child = (TextView) convertView
					.findViewById(R.id.to_name_comment_child);
			// 评论时间
			holderChild.comment_news_time = (TextView) convertView
					.findViewById(R.id.comment_news_time);

			// 楼层数
			holderChild.my_comment_floor = (TextView) convertView
					.findViewById(R.id.my_comment_floor);
			// 给网友回复button
			holderChild.reply = (LinearLayout) convertView.findViewById(R.id.my_comment_list_reply);
			// 网友评论内容
			holderChild.content = (TextView) convertView
					.findViewById(R.id.news_comment_list_content);

			holderChild.btnContraction=(RelativeLayout)convertView.findViewById(R.id.btnContraction);
			holderChild.tvContraction=(TextView)convertView.findViewById(R.id.tvContraction);
			convertView.setTag(holderChild);

		} else {
			holderChild = (HolderChild) convertView.getTag();

		}

		// 姓名 为空显示默认
		String username = currentIndexComment.getUserName();
		String cityInfo = currentIndexComment.getLocation();
		if (cityInfo == null) {
			cityInfo = "";
		}
		if (TextUtils.isEmpty(username)
				|| context.getString(R.string.none_name_person).equals(username)) {
			username = cityInfo + context.getString(R.string.none_name_person);
		}
		// 判断是否存在二级评论，若存在显示 huifu:二级评论
		ReturnCommentDTO hfdto = map.get(currentIndexComment.getParentId());
		// When the parent is itself top-level (its parentId is the all-zero id), no "reply to"
		// line is shown. Only replies to replies name their target.
		if (hfdto != null) {
			if (hfdto.getParentId().equals(defaultid)) {
				hfdto = null;
			}
		}
		if (hfdto != null) {
			if (!TextUtils.isEmpty(hfdto.getUserName())) {
				String hfname = hfdto.getUserName();
				// Names longer than 6 characters are cut to 5 plus an ellipsis, so "ABCDEFG"
				// becomes "ABCDE...".
				if (hfname.length() > 6) {
					hfname = hfname.substring(0, 5) + "...";
				}
				holderChild.to_name_child.setText(hfname);

			} else {
				String deaultname = hfdto.getLocation()
						+ context.getString(R.string.no_name_netmate);
				if (deaultname.length() > 6) {
					deaultname = deaultname.substring(0, 5) + "...";
				}
				holderChild.to_name_child.setText(deaultname);

			}
			// The first child of a reply chain gets grey content text, and the others black. Both
			// branches set the colour because rows are recycled.
			if (childPosition == 0) {
				holderChild.content.setTextColor(Color.rgb(178, 178, 178));
			} else {
				holderChild.content.setTextColor(Color.rgb(0, 0, 0));
			}
			holderChild.comment_text.setVisibility(View.VISIBLE);
			holderChild.to_name_child.setVisibility(View.VISIBLE);
			holderChild.to_name_comment_child.setVisibility(View.VISIBLE);
			holderChild.to_name_comment_child.setText(parser.replace(hfdto.getContent()));
			holderChild.to_name_comment_child.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

			if (username.length() > 6) {
				username = username.substring(0, 5) + "...";
			}
		} else {
			holderChild.content.setTextColor(Color.rgb(0, 0, 0));
			holderChild.to_name_comment_child.setVisibility(View.INVISIBLE);
			holderChild.comment_text.setVisibility(View.INVISIBLE);
			holderChild.to_name_child.setVisibility(View.INVISIBLE);
		}
		// 评论日期
		Date date = currentIndexComment.getCommentTime();
		holderChild.comment_news_time.setText(DateUtils.setCommentReplyTime(date));
		holderChild.name.setText("" + username.trim());
		// 楼层
		if (!currentIndexComment.getParentId().equals(defaultid)) {
			holderChild.my_comment_floor.setVisibility(View.VISIBLE);
			holderChild.my_comment_floor.setText(String.valueOf(childPosition + 1));
			holderChild.name.setMaxWidth(maxpixels);
		} else {
			holderChild.name.setMaxWidth(maxpixels + 150);
			holderChild.my_comment_floor.setVisibility(View.INVISIBLE);
		}

		if (currentIndexComment.getContent() != null) {
			holderChild.content.setText(parser.replace(currentIndexComment.getContent()));
		} else {
			holderChild.content.setText("");
		}

		PostCommentDTO dtoa = new PostCommentDTO();
		dtoa.setCommentId(currentIndexComment.getCommentId());
		dtoa.setNewId(getNewsId(groupPosition));
		String toUserId = listInner.get(groupPosition).getReplyComments().get(childPosition)
				.getUserId();
		String GrandpaId = listInner.get(groupPosition).getReplyComments().get(childPosition)
				.getGrandpaId();
		// When there is no grandparent, the comment's own id becomes the reply parent, so a new
		// reply attaches to this thread.
		if (GrandpaId.equals("00000000-0000-0000-0000-000000000000")) {
			GrandpaId = listInner.get(groupPosition).getReplyComments().get(childPosition)
					.getCommentId();
		}
		dtoa.setToUserId(toUserId);
		dtoa.setParentId(GrandpaId);

		// 放回复所需的评论信息与分组位置
		holderChild.reply.setTag(R.id.scrollgridview_part_list, dtoa);

		holderChild.reply.setTag(R.id.scrollgridview_part_position, groupPosition);

		holderChild.reply.setOnClickListener(returnBtListener);
		// "展开" sits on the third child, the last one shown by default, only while the group still
		// has cached replies. The button text itself decides what a click does below.
		if(childPosition==2&&cacheMap.containsKey(groupPosition)){
			holderChild.tvContraction.setText("展开");
			holderChild.btnContraction.setVisibility(View.VISIBLE);
		}else{
			holderChild.btnContraction.setVisibility(View.GONE);
		}
		// Once expanded, "收起" shows only on the last child beyond the default three. The other
		// extra children hide the button.
		if(childPosition>2&&isLastChild){
			holderChild.tvContraction.setText("收起");
			holderChild.btnContraction.setVisibility(View.VISIBLE);
		}else if(childPosition>2&&!isLastChild){
			holderChild.btnContraction.setVisibility(View.GONE);
		}
		
		final HolderChild child=holderChild;
		holderChild.btnContraction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if("展开".equals(child.tvContraction.getText().toString())){
					contraction(groupPosition, 1);
				}else if("收起".equals(child.tvContraction.getText().toString())){
					contraction(groupPosition, 2);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * A tag of 1 restores the cached replies and drops the cache entry. A tag of 2 moves
	 * everything past DEFAULT_COUNT back into the cache.
	 */
	protected void contraction(int groupPosition, int tag) {
		if(tag==1){
			listInner.get(groupPosition).getReplyComments().addAll(cacheMap.remove(groupPosition));
		}else if(tag==2){
			List<ReturnCommentDTO> comments = listInner.get(groupPosition).getReplyComments();
			int replyCount = comments.size();
			cacheList = new ArrayList<ReturnCommentDTO>();
			for (int j = DEFAULT_COUNT; j < replyCount; j++) {
				cacheList.add(comments.remove(DEFAULT_COUNT));
			}
			cacheMap.put(groupPosition, cacheList);
		}
		notifyDataSetChanged();
		// For type 1 the list height is recomputed after the children change. The work is posted
		// as a message, so it runs after the current event on this looper.
		if (type==1) {
			handler.sendMessage(handler.obtainMessage(SET_EXLV_HEIGHT, listView));
		}
	}

	public static class HolderChild {
		ImageView photo;
		TextView comment_news_time;
		TextView name;
		TextView to_name_child;
		TextView comment_text;
		TextView to_name_comment_child;
		TextView my_comment_floor;
		TextView content;
		LinearLayout reply;
		RelativeLayout btnContraction;
		TextView tvContraction;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listInner.get(groupPosition).getReplyComments().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listInner.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listInner.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final ReturnCommentDTO currentIndexComment = listInner.get(groupPosition);

		final HolderGroup holderGroup;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.news_comment_list2, null);
			holderGroup = new HolderGroup();
			holderGroup.photo = (ImageView) convertView
					.findViewById(R.id.news_comment_list_photo_image);
			// 网友姓名
			holderGroup.name = (TextView) convertView
					.findViewById(R.id.news_comment_name);
			// 网友评论文本框
			holderGroup.comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);
			holderGroup.to_below = (RelativeLayout) convertView
					.findViewById(R.id.to_below);
			holderGroup.to_name_content = (TextView) convertView
					.findViewById(R.id.to_name_content);

			// 楼层数
			holderGroup.my_comment_floor = (TextView) convertView
					.findViewById(R.id.my_comment_floor);
			// 给网友回复button
			holderGroup.my_comment_list_reply = (LinearLayout) convertView
					.findViewById(R.id.my_comment_list_reply);
			holderGroup.userLocation = (TextView) convertView.findViewById(R.id.userLocation);
			holderGroup.userLocationIcon = (ImageView) convertView.findViewById(R.id.userLocationIcon);
			// 评论时间
			holderGroup.comment_news_time = (TextView) convertView
					.findViewById(R.id.comment_news_time);
			// 网友评论内容
			holderGroup.content = (TextView) convertView
					.findViewById(R.id.news_comment_list_content);
			// 所评论的姓名
			holderGroup.to_name = (TextView) convertView.findViewById(R.id.to_name);

			convertView.setTag(holderGroup);
			holderGroup.commentLine = convertView
					.findViewById(R.id.news_comment_list_line);
			holderGroup.name.setMaxWidth(maxpixels);
		} else {
			holderGroup = (HolderGroup) convertView.getTag();
		}

		// Groups are expanded on every bind, so they always appear open.
		this.listView.expandGroup(groupPosition);
		if (groupPosition == 0) {
			holderGroup.commentLine.setVisibility(View.INVISIBLE);
		} else {
			holderGroup.commentLine.setVisibility(View.INVISIBLE);
		}

		listView.expandGroup(groupPosition);

		// 头像
		ImageLoader.load(context, holderGroup.photo,
				currentIndexComment.getUserPhoto(), R.drawable.default_headdnew);
		// 姓名 为空显示默认
		String username = currentIndexComment.getUserName();
		String cityInfo = currentIndexComment.getLocation();
		if (cityInfo == null) {
			cityInfo = "";
		}
		if (TextUtils.isEmpty(username)
				|| context.getString(R.string.none_name_person).equals(username)) {
			username = cityInfo + context.getString(R.string.none_name_person);
		}
		// 判断是否存在二级评论，若存在显示 huifu:二级评论
		ReturnCommentDTO hfdto = map.get(currentIndexComment.getParentId());
		boolean pand = false;
		// If the parent is top-level, the row shows "评论了" with no target name. The pand flag later
		// keeps the narrower name width.
		if (hfdto != null && hfdto.getParentId().equals(defaultid)) {
			hfdto = null;
			holderGroup.comment_text.setVisibility(View.VISIBLE);
			holderGroup.comment_text.setText(" 评论了  ");
			pand = true;
		} else {
			holderGroup.comment_text.setText("  评论了||  ");
		}
		if (hfdto != null) {
			holderGroup.comment_text.setVisibility(View.VISIBLE);
			holderGroup.to_name.setVisibility(View.VISIBLE);
			holderGroup.to_below.setVisibility(View.VISIBLE);
			holderGroup.to_name_content.setVisibility(View.VISIBLE);
			holderGroup.to_name.setText(hfdto.getUserName() + "  ");
			holderGroup.to_name_content.setText(parser.replace(hfdto.getContent()));
			holderGroup.to_name_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			if (!TextUtils.isEmpty(hfdto.getUserName())) {
				String hfName = hfdto.getUserName();
				if (hfName.length() > 6) {
					hfName = hfName.substring(0, 5) + "..";
				}
				holderGroup.to_name.setText(hfName + " ");
			} else {
				String defaultName = hfdto.getLocation()
						+ context.getString(R.string.none_name_person);
				if (defaultName.length() > 6) {
					defaultName = defaultName.substring(0, 5) + "..";
				}
				holderGroup.to_name.setText(defaultName);
			}

			if (username.length() > 6) {
				username = username.substring(0, 5) + "...";
			}
		} else {
			holderGroup.to_below.setVisibility(View.VISIBLE);
			holderGroup.to_name_content.setVisibility(View.INVISIBLE);
			holderGroup.to_name.setVisibility(View.INVISIBLE);
			if (!pand) {
				holderGroup.name.setMaxWidth(maxpixels + 150);
				holderGroup.comment_text.setVisibility(View.INVISIBLE);
			} else {
				holderGroup.name.setMaxWidth(maxpixels);
			}
			holderGroup.comment_text.setText("  评论了  ");
		}
		// 楼层
		holderGroup.my_comment_floor.setText(groupPosition + 1 + "");
		holderGroup.comment_news_time.setText(DateUtils
				.setCommentReplyTime(currentIndexComment.getCommentTime()) + " ");
		holderGroup.content.setTextColor(Color.rgb(0, 0, 0));

		holderGroup.name.setText(username + " ");
		holderGroup.content.setText(parser.replace(currentIndexComment.getContent()));

		PostCommentDTO dto = new PostCommentDTO();
		dto.setCommentId(currentIndexComment.getCommentId());
		dto.setNewId(getNewsId(groupPosition));

		// The same rule as for children: without a grandparent, the reply attaches to this
		// comment.
		String GrandpaId = listInner.get(groupPosition).getGrandpaId();
		if (GrandpaId.equals("00000000-0000-0000-0000-000000000000")) {
			GrandpaId = listInner.get(groupPosition).getCommentId();
		}
		String toUserId = listInner.get(groupPosition).getUserId();

		dto.setParentId(GrandpaId);
		dto.setToUserId(toUserId);
		holderGroup.my_comment_list_reply
				.setTag(R.id.scrollgridview_part_list, dto);

		holderGroup.my_comment_list_reply.setTag(
				R.id.scrollgridview_part_position, groupPosition);

		holderGroup.my_comment_list_reply.setOnClickListener(returnBtListener);
		
		String information = currentIndexComment.getGeographicInformation();
		if (!TextUtils.isEmpty(information)) {
			holderGroup.userLocation.setText(information);
			holderGroup.userLocation.setVisibility(View.VISIBLE);
			holderGroup.userLocationIcon.setVisibility(View.VISIBLE);
		} else {
			holderGroup.userLocation.setText("");
			holderGroup.userLocation.setVisibility(View.GONE);
			holderGroup.userLocationIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class HolderGroup {
		View commentLine;
		ImageView photo;
		TextView comment_news_time;
		TextView name;
		TextView comment_text;
		TextView to_name;
		RelativeLayout to_below;
		TextView my_comment_floor;

		LinearLayout my_comment_list_reply;
		TextView to_name_content;
		TextView content;
		TextView userLocation;
		ImageView userLocationIcon;
	}

	public String getNewsId(int groupPosition) {
		return newsId;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	// 给 子评论 增加回复的button值
	class ReturnBtListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a network connection, only a toast is shown.
			if (NetworkUtils.isNetworkAvailable(context)) {
				PostCommentDTO dto = (PostCommentDTO) v
						.getTag(R.id.scrollgridview_part_list);
				int position = (Integer) v
						.getTag(R.id.scrollgridview_part_position);

				// Any draft saved for this comment is passed to the editor and then dropped. The
				// comment id is also stored statically for both activities.
				NewsCommentActivity.startActivityWithNameFromReply(
						context, dto, position,
						oldContentMap.get(dto.getCommentId()), true);
				
				NewsCommentListActivity.CachecommentId = dto.getCommentId();
				NewsContentActivity.CachecommentId = dto.getCommentId();
				oldContentMap.remove(dto.getCommentId());
			} else {
				Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 清空数据
	public void clear() {
		if (listInner != null) {
			this.listInner.clear();
		}
		if (buttonList != null) {
			this.buttonList.clear();
		}
		if (oldContentMap != null) {
			this.oldContentMap.clear();
		}
		if (map != null) {
			map.clear();
		}
	}

	class AddMoreReplyCommentListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Expects four tags on the clicked view: the reply, its parent, the group position,
			// and a ProgressBar.
			final ReturnCommentDTO dto = (ReturnCommentDTO) v
					.getTag(R.id.scrollgridview_part_list);
			final ReturnCommentDTO parentDto = (ReturnCommentDTO) v
					.getTag(R.id.scrollgridview_default_news);
			final int groupPosition = (Integer) v
					.getTag(R.id.scrollgridview_part_position);
			final ProgressBar bar = (ProgressBar) v
					.getTag(R.id.scrollgridview_part_name);
			bar.setVisibility(View.VISIBLE);
			// The query runs on the shared thread pool. The results are appended on the UI thread,
			// to the group captured at click time.
			NewsApplication.getmThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					// 查找更多回复列表数据
					final ReturnCommentsDTO returnCommentsDTO = ReturnNewsDTO
							.queryMoreNewsReplyList(context, dto, parentDto);

					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							bar.setVisibility(View.GONE);
							listInner.get(groupPosition).getReplyComments()
									.addAll(returnCommentsDTO.getNewsInfoDTOs());
							notifyDataSetChanged();
						}
					});

				}
			});

		}
	}

	/**
	 * 语音按钮监听类
	 */
	class VoiceButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (ImageButton but : buttonList) {
				but.setBackgroundResource(R.drawable.read_button);
			}
			// The clicked view's tag must be the ReturnCommentDTO to read aloud.
			ReturnCommentDTO commentDTO = (ReturnCommentDTO) v.getTag();
			String comment = commentDTO.getContent();

			speechUtil.playVoice(context, comment, true, voiceEnable, v,
					textSpeech);

		}
	}

	// 当其他情况接通电话时，语音停止播放
	private MyPhoneStateListener listener;
	private TelephonyManager telManager;

	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			// Only the ringing state stops speech. Idle does nothing.
			case TelephonyManager.CALL_STATE_RINGING:
				if (textSpeech != null) {
					textSpeech.stop();
					for (ImageButton but : buttonList) {
						but.setBackgroundResource(R.drawable.read_button);
					}
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	private MusicBroadcastReceiver musicBroadcastReceiver;

	private class MusicBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast whose "playing" extra is true stops speech. A missing extra counts
			// as false.
			boolean playing=intent.getBooleanExtra("playing", false);
			if (playing) {
				if (textSpeech != null) {
					textSpeech.stop();
					for (ImageButton but : buttonList) {
						but.setBackgroundResource(R.drawable.read_button);
					}
				}
			}
		}
	}
}
