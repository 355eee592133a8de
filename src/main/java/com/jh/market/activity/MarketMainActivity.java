/*
 * Main market screen built on ContactActivity, reusing the parent's session ListView and its
 * SessionAdapter. From onResume until onDestroy it is registered with MessageManager.
 * Advertisement pushes passed to hasMessage are posted to mHandler, converted into a type-2
 * session entry with a fixed other-side id, and passed to notifiParentRefreshUi. Clicking a type-2
 * session opens AdvertisiterListActivity, and other sessions open contact details. Back may first
 * start a configured home class and then finishes.
 */
package com.jh.market.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.ContactActivity;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.adapter.SessionAdapter;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.market.R;
import com.jh.market.callback.AdvertiseMessageHandler;
import com.jh.market.callback.MessageManager;

import java.util.List;

public class MarketMainActivity extends ContactActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
		AdvertiseMessageHandler {
	private ImageView btnBack;
	/** 装载session的list */
	private ListView mListView;
	private TextView tvTitle;
	/** 刷新首页 */
	public static final int REFRESH_UI = 0x111;
	/**
	 * Holds the last push handled by mHandler after its name and read flag were overwritten.
	 */
	private AdvertiseMessageDto dto;
	private AdvertiseSetting mAdvertiseSetting;
	private SessionAdapter sessionAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This class sets no content view, so the views looked up in buildComponents depend on
		// super.onCreate having run first.
		super.onCreate(savedInstanceState);
		buildComponents();
		bindListeners();
		initData();
	}

	private void buildComponents() {
		btnBack = (ImageView) findViewById(R.id.iv_retu);
		mListView = getParentListview();
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	private void bindListeners() {
		mListView.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
	}

	private void initData() {
		mAdvertiseSetting = AdvertiseSetting.getInstance(this);
		// Assumes the parent's list adapter is a SessionAdapter; any other adapter type makes this
		// cast throw ClassCastException.
		sessionAdapter = (SessionAdapter) mListView.getAdapter();
		// The title comes from the "componentTitle" entry of appId.xml in assets; an empty result
		// keeps the layout's default title.
		String text = AppSystem.getInstance().readXMLFromAssets(
				"appId.xml",
				"componentTitle");
		if (!TextUtils.isEmpty(text)) {
			tvTitle.setText(text);
		}
		
		// An "isMessage" extra switches the parent's pager to page index 1.
		boolean isMessage = getIntent().getBooleanExtra("isMessage", false);
		if (isMessage) {
			mPager.setCurrentItem(1);
		}
	}

	@Override
	public void onClick(View v) {
		// The parent's click handling runs first, and only the back button is added here.
		super.onClick(v);
		if (v.getId() == R.id.iv_retu) {
			exit();
		}
	}

	/**
	 * Asks for at most two running tasks; with no result or a top task of at most one activity, it
	 * starts the class named by getHomePaper. An unknown class name is ignored, and the screen
	 * always finishes.
	 */
	private void exit() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> mRunningTaskList = mActivityManager.getRunningTasks(2);
		if (mRunningTaskList == null || mRunningTaskList.get(0).numActivities <= 1) {
			AdvertiseSetting setting = AdvertiseSetting.getInstance(this);
			String url = setting.getHomePaper();
			if (!TextUtils.isEmpty(url)) {
				Class<?> userAppClass;
				try {
					userAppClass = Class.forName(url);
					Intent backIntent = new Intent();
					backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					backIntent.setClass(MarketMainActivity.this, userAppClass);
					startActivity(backIntent);
				} catch (ClassNotFoundException e) {
				}
			}
		}
		MarketMainActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		// Returns true for every key, consuming all key events.
		return true;
	}

	/**
	 * listview 的itemclick
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
        // Reads from the adapter's own list so the clicked position maps directly to a session.
        List<NewlyContactsDto> listSession = sessionAdapter.getAdapterListData();
		final NewlyContactsDto session = listSession.get(position);
		session.setRead(true);
		sessionAdapter.notifyDataSetChanged();
		// The read flag is written to the database after the on-screen refresh.
		NewlyContactsHelper.getInstance(this).updateRead(session);
		// Type 2 is the value advertiseToNewlyContact gives advertisement sessions.
		if (session.getType() == 2) {
			Intent intent = new Intent();
			intent.setClass(MarketMainActivity.this,AdvertisiterListActivity.class);
			mAdvertiseSetting.readMessage(ContextDTO.getCurrentUserId());
			startActivity(intent);
		} else {
			ContactDTO contactDTO = new ContactDTO();
			contactDTO.setName(session.getName());
			contactDTO.setUrl(session.getHeadsculpture());
			contactDTO.setUserid(session.getOthersideuserid());
			Intent i = new Intent(this, ContactDetailActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("ContactDTO", contactDTO);
			startActivity(i);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 有消息推过来，刷新ui
			case REFRESH_UI:
				// Runs on the UI thread and renames the push and marks it unread before converting
				// it for the parent's list.
				dto = (AdvertiseMessageDto) msg.obj;
				dto.setUserName("广告消息");
				dto.setRead(false);
				mAdvertiseSetting.setDisplayAdviewsItem(ContextDTO.getCurrentUserId(), true);
				NewlyContactsDto nowPerDto = advertiseToNewlyContact(dto);
				notifiParentRefreshUi(nowPerDto);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 注册消息管理对象监听
		MessageManager.getInstance().addHandler(this);
		// 隐藏通知栏栏
		NotificationUtilAdviews.getInstance().cancelNotification();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 注销消息管理对象监听
		MessageManager.getInstance().removeHandler(
				this);
		super.onDestroy();
	}

	/**
	 * 
	 * @see com.jh.market.callback.AdvertiseMessageHandler#hasMessage(com.jh.contact.domain.AdvertiseMessageDto)
	 */
	@Override
	public boolean hasMessage(AdvertiseMessageDto dto) {
		if (dto != null) {
			dto.setRead(false);
			// The conversion is deferred to mHandler; the method always returns false.
			mHandler.sendMessage(mHandler.obtainMessage(REFRESH_UI, dto));
		}
		return false;
	}

	/**
	 * 广告消息-》本地会话对象
	 */
	private NewlyContactsDto advertiseToNewlyContact(AdvertiseMessageDto dto) {
		// Returns null for a null dto; otherwise every advertisement maps to the same fixed
		// other-side id and avatar text.
		NewlyContactsDto mContactsDto = null;
		if (dto != null) {
			mContactsDto = new NewlyContactsDto();
			mContactsDto.setOthersideuserid("d7b256b1-9376-4b1b-110f-71b22b338bb9");
			mContactsDto.setName(dto.getUserName());
			mContactsDto.setHeadsculpture("广告消息头像");
			mContactsDto.setRead(dto.isRead());
			mContactsDto.setDate(dto.getDate());
			mContactsDto.setMsgId(dto.getMsgid());
			mContactsDto.setType(2);
		}
		return mContactsDto;
	}
}
