/*
 * Shows the current user's advertisement conversations as a sorted list. Entries are loaded from a
 * local database on a worker thread and handed to the UI thread through mHandler messages. New
 * entries arrive from pushes through hasMessage, from notification-bar messages picked up in
 * onResume, and from a "session" extra on the starting or a new intent; each path merges the entry
 * into list by indexOf, sorts with SessionsComparator and refreshes the adapter. A long click
 * opens a dialog whose delete button removes the entry from list and database. Leaving marks
 * messages read and opens MarketMainActivity.
 */
package com.jh.market.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.SessionsComparator;
import com.jh.market.R;
import com.jh.market.adapter.AdViewsListAdapter;
import com.jh.market.callback.AdvertiseMessageHandler;
import com.jh.market.callback.MessageManager;
import com.jh.market.db.AdvertisiterDBOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用广告消息列表
 * 
 */
public class AdvertisiterListActivity extends BaseCollectActivity implements
		AdvertiseMessageHandler, AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private ImageView btnBack;
	/** 广告数据 */
	private List<NewlyContactsDto> list = new ArrayList<NewlyContactsDto>();
	private ListView mListView;
	/** 线程池 */
	private ExecutorService mExecutorService;
	/** 比较器 */
	private SessionsComparator mComparator;
	/** listview适配器 */
	private AdViewsListAdapter mAdapter;
	/**
	 * Sent by the loading worker once list has been replaced with the database result; mHandler
	 * then sorts the list and builds the adapter.
	 */
	public static final int GETADVIEWSRESULTOK = 0x111;
	/** 更多数据加载完成 */
	public static final int ADDMOREFINISH = 0x333;
	/** 刷新列表 */
	public static final int REFRESH_UI = 0x222;
	/**
	 * Read only by the ADDMOREFINISH case, where a false value also removes footView from the
	 * list.
	 */
	private boolean isFinish = true;
	/**
	 * Inflated in initView with no parent and hidden again when ADDMOREFINISH is handled.
	 */
	private View footView;
	/** 当前数据的页数 */
	private int page = 0;
	/** 提示无数据的控件 */
	private View noData;
	/**
	 * Confirmation dialog for deleting one entry; its content view and button listeners are set in
	 * initData.
	 */
	private Dialog mDialog;
	private LayoutInflater mInflater;
	/** 删除当前item */
	private TextView btnDelete;
	/** 取消当前操作 */
	private TextView btnCancel;
	private LinearLayout loadingLayout;
	private TextView tvTitle;
	/**
	 * Captured once in initData and used for the database query, the deletion and most readMessage
	 * calls, so every query on this screen uses the same user id.
	 */
	private String lastUserId;
	private AdvertiseSetting mAdvertiseSetting;

	/**
	 * The order matters: initView creates the views, executor and dialog that bindListeners and
	 * initData dereference.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		initView();
		bindListeners();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		noData = findViewById(R.id.rl_reload);
		noData.setClickable(false);
		TextView hintInfo = (TextView) findViewById(R.id.tv_hint);
		hintInfo.setText(getString(R.string.str_contact_nodata));
		btnBack = (ImageView) findViewById(R.id.iv_retu);
		mListView = (ListView) findViewById(R.id.lv_contacts);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// Two worker threads are shared by the initial load and updateListItemStatus writes, so
		// these tasks may run at the same time.
		mExecutorService = Executors.newFixedThreadPool(2);
		mComparator = new SessionsComparator();
		mDialog = new Dialog(this, R.style.process_dialog);
		mInflater = LayoutInflater.from(this);
		footView = mInflater.inflate(R.layout.addmore_view, null);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mAdvertiseSetting = AdvertiseSetting.getInstance(getApplicationContext());
	}

	/**
	 * 绑定listener
	 */
	private void bindListeners() {
		// 注册消息管理对象监听
		MessageManager.getInstance().addHandler(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * The loading layout is hidden at once, and messages are marked read for lastUserId before the
	 * database load is queued.
	 */
	private void initData() {
		loadingLayout.setVisibility(View.GONE);
		tvTitle.setText("广告消息");
		lastUserId = ContextDTO.getCurrentUserId();
		mAdvertiseSetting.readMessage(lastUserId);
		// 加载数据(数据库读取)
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread and replaces the whole list reference with the rows for
				// page, which is 0 at startup; sorting and display happen later on the UI thread.
				list = AdvertisiterDBOperator.getInstance().getAdvertisiters(lastUserId,page);
				mHandler.sendEmptyMessage(GETADVIEWSRESULTOK);
			}
		});

		// 初始化弹出框
		View alertView = View.inflate(this, R.layout.listlongselectdel, null);
		// 删除
		btnDelete = (TextView) alertView
				.findViewById(R.id.listselect_deletebut);
		btnCancel = (TextView) alertView
				.findViewById(R.id.listselect_deletecancel);
		// Both dialog buttons are routed to onClick, which tells them apart by view id.
		btnDelete.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// 设置自定义布局
		mDialog.setContentView(alertView);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// 返回
		if (viewId == R.id.iv_retu) {
			exit();
		// 删除一条记录
		} else if (viewId == R.id.listselect_deletebut) {
			// The entry was stored as this tag by onItemLongClick just before the dialog was
			// shown.
			final NewlyContactsDto newlyContactsDto = (NewlyContactsDto) btnDelete
					.getTag();
			// list.remove(Object) drops the first element equal to the tagged entry; the
			// empty-view toggle and adapter refresh then reflect the shorter list.
			list.remove(newlyContactsDto);
			if (list.size() == 0) {
				// 显示
				noData.setVisibility(View.VISIBLE);
			} else {
				// 隐藏
				noData.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
			// 数据库删除
			AdvertisiterDBOperator.getInstance().deleteAdviewsListItemContent(lastUserId,newlyContactsDto.getOthersideuserid());
			mDialog.dismiss();
		// 取消操作
		} else if (viewId == R.id.listselect_deletecancel) {
			mDialog.dismiss();
		}

	}

	/**
	 * Returns true for every key, so no key reaches default handling; back is routed through exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return true;
	}

	/**
	 * Marks messages read and, if list is non-empty, overwrites the first sorted entry with fixed
	 * name, avatar text, read flag and other-side id. It then starts MarketMainActivity and
	 * finishes this screen.
	 */
	private void exit() {
		mAdvertiseSetting.readMessage(lastUserId);
		Intent intent = new Intent();
		intent.setClass(AdvertisiterListActivity.this,MarketMainActivity.class);
		if(list!=null&&!list.isEmpty()){
			NewlyContactsDto dto = list.get(0);
			dto.setName("广告消息");
			dto.setHeadsculpture("广告消息头像");
			dto.setRead(true);
			dto.setOthersideuserid("d7b256b1-9376-4b1b-110f-71b22b338bb9");
		}
		startActivity(intent);
		AdvertisiterListActivity.this.finish();
	}

	/**
	 * Copies the entry's name, avatar, other-side id and message id into a ContactDTO passed as
	 * the "ContactDTO" extra to the chat screen.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		final NewlyContactsDto dto = list.get(position);

		Intent intent = new Intent();
		intent.setClass(AdvertisiterListActivity.this,AdvertisiterChatActivity.class);
		ContactDTO mContextDTO = new ContactDTO();
		mContextDTO.setName(dto.getName());
		mContextDTO.setUrl(dto.getHeadsculpture());
		mContextDTO.setUserid(dto.getOthersideuserid());
		mContextDTO.setMsgId(dto.getMsgId());
		intent.putExtra("ContactDTO", mContextDTO);
		startActivity(intent);

	}

	/**
	 * Returning true consumes the long press, so no item click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final NewlyContactsDto dto = list.get(position);
		btnDelete.setTag(dto);
		mDialog.show();
		return true;
	}

	/**
	 * Created on the UI thread with the activity, so each list sort and adapter update triggered
	 * by a message runs there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 获得数据成功后，启动适配器,显示数据
			case GETADVIEWSRESULTOK:
				// 加载框消失
				loadingLayout.setVisibility(View.GONE);
				if (list != null && !list.isEmpty()) {// 排序
					Collections.sort(list, mComparator);
				}

				if (list.size() == 0) {
					// 显示
					noData.setVisibility(View.VISIBLE);
				} else {
					// 隐藏
					noData.setVisibility(View.GONE);
				}

				// A new adapter is built for each load result because the worker replaced the list
				// reference.
				mAdapter = new AdViewsListAdapter(getApplicationContext(),list);
				mListView.setAdapter(mAdapter);

				// 判断是否有点击后过来的消息
				NewlyContactsDto sessionExtra = (NewlyContactsDto) getIntent().getSerializableExtra("session");
				if (sessionExtra != null) {
					// 表示已读
					sessionExtra.setRead(true);
					sessionExtra.setLoginUserId(ContextDTO.getCurrentUserId());
					// indexOf relies on NewlyContactsDto equality: an unknown entry is appended
					// and then placed by the sort, and a known one is replaced in place.
					int position = list.indexOf(sessionExtra);
					if (position == -1) {
						list.add(sessionExtra);
					} else {
						list.set(position, sessionExtra);
					}
					Collections.sort(list, mComparator);

					if (list.size() == 0) {
						// 显示
						noData.setVisibility(View.VISIBLE);
					} else {
						// 隐藏
						noData.setVisibility(View.GONE);
					}

					mAdapter.notifyDataSetChanged();
					// The read state is persisted on the executor; the UI does not wait for it.
					updateListItemStatus(sessionExtra);
				}
				break;
			// 有消息推过来，刷新ui
			case REFRESH_UI:
				Collections.sort(list, mComparator);
				if (list.size() == 0) {
					// 显示
					noData.setVisibility(View.VISIBLE);
				} else {
					// 隐藏
					noData.setVisibility(View.GONE);
				}
				// The null check covers a push handled before the first load has created the
				// adapter.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;

			case ADDMOREFINISH:
				footView.setVisibility(View.GONE);
				if (!isFinish) {
					mListView.removeFooterView(footView);
				}
				Collections.sort(list, mComparator);
				if (list.size() == 0) {
					// 显示
					noData.setVisibility(View.VISIBLE);
				} else {
					// 隐藏
					noData.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				break;

			}
		}
	};

	/**
	 * 
	 * @see com.jh.market.callback.AdvertiseMessageHandler#hasMessage(com.jh.contact.domain.AdvertiseMessageDto)
	 */
	@Override
	public boolean hasMessage(AdvertiseMessageDto dto) {
		// Takes the pushed message and merges its converted entry into list, inserting at the
		// front when no equal entry exists. It then posts a summary entry with the message's date
		// as an onChatChanged event. The UI refresh is deferred to mHandler, and the method always
		// returns false.
		if (dto != null) {
			NewlyContactsDto newlyContactsDto = advertiseToNewlyContacts(dto);
			int position = list.indexOf(newlyContactsDto);
			if (position == -1) {
				list.add(0, newlyContactsDto);
			} else {
				list.set(position, newlyContactsDto);
			}
			NewlyContactsDto newlyContactsDto_ = new NewlyContactsDto();
			newlyContactsDto_.setName("广告消息");
			newlyContactsDto_.setHeadsculpture("广告消息头像");
			newlyContactsDto_.setRead(true);
			newlyContactsDto_.setDate(dto.getDate());
			newlyContactsDto_.setOthersideuserid("d7b256b1-9376-4b1b-110f-71b22b338bb9");
			EventHandler.notifyEvent(EventHandler.Event.onChatChanged, newlyContactsDto_);
			mHandler.sendEmptyMessage(REFRESH_UI);
		}
		// Messages are marked read even when dto is null.
		mAdvertiseSetting.readMessage(lastUserId);
		return false;
	}

	/**
	 * 广告消息-》本地会话对象
	 */
	private NewlyContactsDto advertiseToNewlyContacts(AdvertiseMessageDto dto) {
		NewlyContactsDto mContactsDto = new NewlyContactsDto();
		mContactsDto.setOthersideuserid(dto.getFromid());
		mContactsDto.setName(dto.getUserName());
		mContactsDto.setHeadsculpture(dto.getIconPath());
		mContactsDto.setRead(false);
		AdvertiseMessageDto.MessageDetal detal = dto.getContent().get(0);
		mContactsDto.setImg(detal.getImg());
		mContactsDto.setUrl(detal.getUrl());
		mContactsDto.setMsgContent(detal.getText());
		mContactsDto.setDate(dto.getDate());
		mContactsDto.setMsgId(dto.getMsgid());
		return mContactsDto;
	}

	/**
	 * 把消息更新到本地
	 * @param advertiseMessageDto
	 */
	private void updateListItemStatus(final NewlyContactsDto advertiseMessageDto) {
		// Fire-and-forget database update on the shared executor; the caller continues without
		// waiting for it.
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				AdvertisiterDBOperator.getInstance().updateAdviewsListStatus(advertiseMessageDto);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 判断是否有顶部通知栏过来的消息 */
		if (NotificationUtilAdviews.getInstance().isNotificationChatMsg() && mAdapter != null) {
			List<AdvertiseMessageDto> bodys = NotificationUtilAdviews.getInstance().getNotificationChatMsgList();
			for (AdvertiseMessageDto dto : bodys) {
				if (dto != null) {
					NewlyContactsDto newlyContactsDto = advertiseToNewlyContacts(dto);
					int position = list.indexOf(newlyContactsDto);
					if (position == -1) {
						list.add(0, newlyContactsDto);
					} else {
						list.set(position, newlyContactsDto);
					}
					// One REFRESH_UI is queued per non-null message, and the handler sorts each
					// time.
					mHandler.sendEmptyMessage(REFRESH_UI);
				}
				mAdvertiseSetting.readMessage(lastUserId);
			}
			mAdvertiseSetting.readMessage(ContextDTO.getCurrentUserId());
			mAdvertiseSetting.setDisplayAdviewsItem(ContextDTO.getCurrentUserId(),true);
			// The notification is cancelled only after its messages have been merged into list.
			NotificationUtilAdviews.getInstance().cancelNotification();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Unregisters from MessageManager so pushes stop reaching hasMessage after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeHandler(
				this);
		mAdvertiseSetting.readMessage(lastUserId);
	}

	/**
	 * Follows the same merge-and-persist steps as the "session" handling in GETADVIEWSRESULTOK,
	 * except that an existing entry keeps its date when the incoming one has none.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// 取出Bundle中的session
			NewlyContactsDto sessionExtra = (NewlyContactsDto) intent.getSerializableExtra("session");
			if (sessionExtra != null) {
				// 表示已读
				sessionExtra.setRead(true);
				sessionExtra.setLoginUserId(ContextDTO.getCurrentUserId());
				int position = list.indexOf(sessionExtra);
				if (position == -1) {
					list.add(sessionExtra);
				} else {
					// 没有时间时沿用列表中已有的时间
					if (sessionExtra.getDate() == null) {
						Date date = list.get(position).getDate();
						sessionExtra.setDate(date);
					}
					list.set(position, sessionExtra);
				}
				Collections.sort(list, mComparator);

				if (list.size() == 0) {
					// 显示
					noData.setVisibility(View.VISIBLE);
				} else {
					// 隐藏
					noData.setVisibility(View.GONE);
				}

				mAdapter.notifyDataSetChanged();
				updateListItemStatus(sessionExtra);
			}
		}
	}

}
