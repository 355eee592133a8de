/*
 * Shows the logged-in user's recent conversations in a list and keeps that in-memory list in step
 * with chat-change events, pushed messages, activity results and parent refreshes. The list is
 * loaded by a task that the hosting ContactActivity runs. Each update path finds an existing entry
 * with indexOf, so entry equality decides between replacing and appending. It then toggles the
 * empty-state view and hands the list to the adapter. A tap marks the entry read, saves that and
 * opens the chat. A long press opens a delete dialog whose confirm button removes the entry and
 * deletes it through the service. The context must be a ContactActivity, because several methods
 * cast it.
 */
package com.jh.contact.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.ContactActivity;
import com.jh.contact.R;
import com.jh.contact.adapter.SessionAdapter;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.ContactComponentService;
import com.jh.contact.service.MessageControler;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.exception.JHException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 对话列表
 */
public class SessionsView extends LinearLayout implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ContactComponentService service;
	private Context context;
	/**
	 * Set only by loadSessions and null until the first load finishes; every update path checks
	 * for null and does nothing before then.
	 */
	private List<NewlyContactsDto> sessions;
	private ListView lv_contacts;
	private View loadingView;
	private View contactsView;
	private View noData;

	private SessionAdapter sessionAdapter;

	/**
	 * The same array and handler are used in addEventHandler and removeEventHandler, so both must
	 * stay the same objects for removal to match.
	 */
	private EventHandler.Event[] evts;
	private EventHandler handler;
	/**
	 * Filled by loadSessions and updateDBCache; updateDataBase passes it to the service as the
	 * owner of the deleted contact.
	 */
	private String userid;
	/**
	 * Created once and reused for every long press; the entry to delete reaches it through the
	 * delete button's tag, not through a position.
	 */
	private Dialog builder=null;
	private TextView deletebut;
	private TextView deletecancel;

	public SessionsView(Context context) {
		super(context);
		initView(context);
	}

	public SessionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The dialog is built before the list so that the long-press handler can show it. Loading
	 * starts before the event handler is registered. Chat changes that arrive before the load
	 * completes are dropped by the null check in refreshSessionList.
	 */
	private void initView(Context context) {
		this.context = context;
		service = ContactComponentService.getInstance();
		sessionAdapter = new SessionAdapter(context);
		
		//长按删除
		builder = new Dialog(getContext(), R.style.process_dialog);
		View alertview = View.inflate(context, R.layout.listlongselectdel, null);
		deletebut = (TextView) alertview.findViewById(R.id.listselect_deletebut);
		deletecancel = (TextView) alertview.findViewById(R.id.listselect_deletecancel);
		deletebut.setOnClickListener(listener);
		deletecancel.setOnClickListener(listener);
		builder.setContentView(alertview);
		
		contactsView = View.inflate(context, R.layout.session_listview, null);
		addView(contactsView);
		loadingView = contactsView.findViewById(R.id.loading_layout);
		lv_contacts = (ListView) contactsView.findViewById(R.id.lv_contacts);
		noData = contactsView.findViewById(R.id.rl_reload);
		noData.setClickable(false);
		TextView tvHint = (TextView) contactsView.findViewById(R.id.tv_hint);
		tvHint.setText(context.getString(R.string.str_contact_nodata));
		lv_contacts.setAdapter(sessionAdapter);
		lv_contacts.setOnItemClickListener(this);
		lv_contacts.setOnItemLongClickListener(this);
		refreshSessionView();

		evts = new EventHandler.Event[] { EventHandler.Event.onChatChanged };

		handler = new EventHandler() {
			@Override
			public void onChatChanged(Object... args) {
				// Only the first argument is read, and only when it is a NewlyContactsDto; other
				// payloads are ignored.
				if (args != null && args.length > 0) {
					if (args[0] instanceof NewlyContactsDto) {
						NewlyContactsDto session = (NewlyContactsDto) args[0];
						refreshSessionList(session);
					}
				}
			}
		};
		EventHandler.addEventHandler(evts, handler);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters the handler added in initView so chat changes stop reaching a view that has
		// left the window.
		EventHandler.removeEventHandler(evts, handler);
	}

	/**
	 * 刷新列表
	 */
	public void refreshSessionView() {
		((ContactActivity) context).excuteTask(new RefreshContactTask());
	}

	/**
	 * position is used directly as an index into sessions, so adapter rows must follow the list
	 * order. The entry is marked read in memory, redrawn and saved through NewlyContactsHelper
	 * before the chat opens with a ContactDTO built from it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		sessions.get(position).setRead(true);
		NewlyContactsDto contact = sessions.get(position);
		contact.setRead(true);
		sessionAdapter.notifyDataSetChanged();
		NewlyContactsHelper.getInstance(context).updateRead(contact);
		ContactDTO contactDTO = new ContactDTO();
		contactDTO.setName(contact.getName());
		contactDTO.setUrl(contact.getHeadsculpture());
		contactDTO.setUserid(contact.getOthersideuserid());
		contactDTO.setTalked(true);
		((ContactActivity) context).startSessionView(contactDTO);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so no item click follows. The entry itself is
		// stored, so the confirm handler removes it by equality even if the list changed while the
		// dialog was open.
		NewlyContactsDto newlyContact = sessions.get(position);
		deletebut.setTag(newlyContact);
		builder.show();
		return true;
	}

	/**
	 * Removes the entry at the stored position, updates the empty-state view and adapter, then
	 * deletes it through the service; setPosition must be called before the click arrives.
	 */
	class DialogOnClickListener implements
			android.content.DialogInterface.OnClickListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			NewlyContactsDto contact = sessions.remove(position);
			if (sessions.size() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				noData.setVisibility(View.GONE);
			}
			sessionAdapter.notifyData(sessions);
			updateDataBase(contact);
		}

	}

	/**
	 * 更新数据库，移除最近联系人列表
	 * 
	 * @param contact
	 */
	protected void updateDataBase(NewlyContactsDto contact) {
		// Any failure from the service is only printed, so the entry stays removed from the
		// on-screen list either way.
		String fromid = contact.getOthersideuserid();
		try {
			service.deleteContact(userid, fromid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * doTask wraps any exception from loadSessions in JHException. fail and success both end in
	 * notifyListView, so the loading view is hidden in either case.
	 */
	@SuppressLint("HandlerLeak")
	class RefreshContactTask extends BaseTask {
		@Override
		public void doTask() throws JHException {
			try {
				loadSessions();
			} catch (Exception e) {
				throw new JHException(e);
			}
		}

		@Override
		public void fail(String msg) {
			notifyListView();
		}

		@Override
		public void success() {
			notifyListView();
		}

		private void notifyListView() {
			loadingView.setVisibility(View.GONE);
			// After a failed load sessions can still be null; then only the loading view is hidden
			// and neither list nor hint is updated.
			if (sessions != null) {
				if (sessions.size() == 0) {
					noData.setVisibility(View.VISIBLE);
				} else {
					noData.setVisibility(View.GONE);
				}
				sessionAdapter.notifyData(sessions);
			}
		}
	}

	public void onViewForResult(Intent data) {
		if (data != null && sessions != null) {
			// Expects a serialized NewlyContactsDto under "session"; a missing extra yields null,
			// which refreshSessionList ignores.
			NewlyContactsDto session = (NewlyContactsDto) data
					.getSerializableExtra("session");
			refreshSessionList(session);
		}
	}

	/**
	 * Replaces the equal entry if one exists, else appends. A new entry without a date gets the
	 * current time, while a replacing entry without a date keeps the old entry's date.
	 */
	private void refreshSessionList(NewlyContactsDto session) {
		if (session != null && sessions != null) {
			session.setLoginUserId(ContextDTO.getCurrentUserId());
			// Entries from this one fixed other-side id get type 0 here; updateDBCache assigns
			// types again when saving.
			if(session.getOthersideuserid().equals("d7b256b1-9376-4b1b-110f-71b22b338bb9")){
				session.setType(0);
			}
			int index = sessions.indexOf(session);
			if (index == -1) {
				if (session.getDate() == null) {
					session.setDate(new Date());
				}
				sessions.add(session);
			} else {
				if (session.getDate() == null) {
					session.setDate(sessions.get(index).getDate());
				}
				sessions.set(index, session);
			}
			if (sessions.size() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				noData.setVisibility(View.GONE);
			}
			sessionAdapter.notifyData(sessions);
		}
	}

	/**
	 * 推送消息
	 * 
	 * @param messages
	 */
	@SuppressWarnings("unchecked")
	public void onMessage(List<MessageBody> messages) {
		// Turns each pushed message into an entry and merges it by equality, like
		// refreshSessionList but without keeping an old date. When a chat is open, meaning the
		// session id is non-empty, messages from that sender arrive already marked read.
		if (messages != null && sessions != null) {
			String sessionId = MessageControler.getInstance().getSessionId();
			boolean notsession = TextUtils.isEmpty(sessionId);
			for (MessageBody message : messages) {
				NewlyContactsDto contact = new NewlyContactsDto();
				String fromid = message.getFromid();
				if (!notsession && sessionId.equals(fromid)) {
					contact.setRead(true);
				}
				contact.setOthersideuserid(message.getFromid());
				contact.setHeadsculpture(message.getIconPath());
				contact.setName(message.getUserName());
				contact.setDate(new Date(message.getDate()));
				int contentType = message.getType();
				String content = message.getMessage();
				// Type 1 fills the text, 2 the sound, 3 the image; any other type sets only
				// msgType.
				if (contentType == 1) {// 文字
					contact.setMsgContent(content);
				} else if (contentType == 2) {// 语音
					contact.setSound(content);
				} else if (contentType == 3) {// 图片
					contact.setImg(content);
				}
				contact.setMsgType(contentType);
				contact.setLoginUserId(ContextDTO.getCurrentUserId());
				int index = sessions.indexOf(contact);
				if (index == -1) {
					sessions.add(contact);
				} else {
					sessions.set(index, contact);
				}
			}
			// Redraws on the UI thread only when no chat is open; otherwise the merged entries
			// appear at the next notifyData call.
			if (notsession) {
				((ContactActivity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (sessions.size() == 0) {
							noData.setVisibility(View.VISIBLE);
						} else {
							noData.setVisibility(View.GONE);
						}
						sessionAdapter.notifyData(sessions);
					}
				});
			}
		}
	}

	/**
	 * Sets a type on every entry and writes the whole list through NewlyContactsHelper.insert. The
	 * fixed id gets 2, an id equal to subId from assets/appId.xml gets 1, and all others get 0.
	 * The fixed id is checked first, so it keeps 2 even if it equals subId.
	 */
	public void updateDBCache(){
		userid = ContextDTO.getUserId();
		String appMaster = AppSystem.getInstance().readXMLFromAssets(
				"appId.xml", "subId");
		if (sessions != null) {
			List<NewlyContactsDto> dtos = new ArrayList<NewlyContactsDto>();
			for (NewlyContactsDto session : sessions) {
				if("d7b256b1-9376-4b1b-110f-71b22b338bb9".equals(session.getOthersideuserid())){//微信
					session.setType(2);
				}else if(appMaster.equals(session.getOthersideuserid())){//管理员
					session.setType(1);
				}else{
					session.setType(0);
				}
				dtos.add(session);
			}
			NewlyContactsHelper.getInstance(context).insert(dtos);
		}
	}
	
	/**
	 * Replaces the whole list reference with the service's result, so entries merged in memory
	 * before this are discarded. Exceptions go to the caller, which is RefreshContactTask.
	 */
	public void loadSessions() throws Exception{
		userid = ContextDTO.getUserId();
		sessions = service.queryNewlyContacts(userid);
	}
	
	/**
	 * Same equality merge as refreshSessionList, without the date or type handling.
	 */
	public void parentRefreshUi(NewlyContactsDto dto){
			if (dto != null && sessions != null) {
				int index = sessions.indexOf(dto);
				dto.setLoginUserId(ContextDTO.getCurrentUserId());
				if (index == -1) {
					sessions.add(dto);
				} else {
					sessions.set(index, dto);
				}
				if (sessions.size() == 0) {
					noData.setVisibility(View.VISIBLE);
				} else {
					noData.setVisibility(View.GONE);
				}
				sessionAdapter.notifyData(sessions);
			}
	}
	
	
	
	public ListView getListView() {
		return lv_contacts;
	}

	/**
	 * Handles both dialog buttons. Confirm removes the tagged entry, redraws and closes the
	 * dialog. For a type 2 entry it also clears the current user's cached ad data in both stores
	 * and turns off its ad display. Finally it deletes the entry through the service.
	 */
	private android.view.View.OnClickListener listener=new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(deletebut==v){
				NewlyContactsDto contact = (NewlyContactsDto) deletebut.getTag();
				sessions.remove(contact);
				if (sessions.size() == 0) {
					noData.setVisibility(View.VISIBLE);
				} else {
					noData.setVisibility(View.GONE);
				}
				sessionAdapter.notifyData(sessions);
				builder.dismiss();
				
				//清楚广告缓存
				if(contact.getType()==2){//如果是微信消息	移除广告数据
					String userId = ContextDTO.getCurrentUserId();
					try {
						NewlyContactsHelper.getInstance(context).deleteAllAdData(userId);//移除对话列表缓存
						ContactDetailHelper.getInstance(context).deleteAllAdData(userId);//移除聊天界面缓存
					} catch (Exception e) {
						e.printStackTrace();
					}
					AdvertiseSetting.getInstance(context).readMessage(ContextDTO.getCurrentUserId());//关闭指定广告展示
					AdvertiseSetting.getInstance(context).setDisplayAdviewsItem(ContextDTO.getCurrentUserId(), false);
				}
				updateDataBase(contact);
			}
			if(deletecancel==v){
				builder.dismiss();
			}
		}
	};
}
