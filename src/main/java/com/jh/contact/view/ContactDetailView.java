/*
 * Chat screen for one conversation, built as a LinearLayout inside ContactDetailActivity: it lists
 * messages, pages in older ones on pull-down, shows sent and received messages, records voice
 * clips, and offers copy and delete-all on long press. With an empty square id, history comes from
 * the local database through ContactDetailHelper and LoadMoreTask, and sent messages are stored
 * with ContactDetailThread. Otherwise older pages come from GetSquareHistoryChatTask, keyed by a
 * message-id cursor. New messages enter through sendMessCall, background work runs on a
 * five-thread pool, and list changes are posted back through handler, sharing colls, the unread
 * counter and the activity's static contactDTO and reqEntity.
 */
package com.jh.contact.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.R;
import com.jh.contact.adapter.ChatMsgAdapter;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.domain.ReqHistoryChatDTO;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.task.GetSquareHistoryChatTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.task.LoadMoreTask;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.ContactDetailThread;
import com.jh.contact.util.DateUtil;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.NetUtils;
import com.jh.exception.JHException;
import com.jh.util.GUID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联系人详情信息以及发送接收页面
 */
public class ContactDetailView extends LinearLayout implements
		android.view.View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

	private static final int LOAD = 2;
	private static final int REFRESH = 1;
	/**
	 * Message codes for handler: 6 starts recording, 8 stops and sends the clip, 12 stops without
	 * sending, 18 refreshes and scrolls to the end, and 668 only refreshes.
	 */
	private int AUTOSATRTMAKE = 6;
	/**
	 * Number of messages asked for in each square-history request; local paging asks for 10
	 * instead.
	 */
	private int HISTORY_PAGE_SIZE = 20;
	private int AUTOSTOPMAKE = 8;
	private int AUTOCANCALMAKE = 12;
	/**
	 * Incoming batches that arrived while the list was not at its end; shown on mTvToBottom and
	 * reset when the user scrolls to the bottom.
	 */
	private int notReadCount = 0;
	private int REFRESHMAKE = 18;
	private int refreshListView = 668;
	// 聊天的适配器
	public ChatMsgAdapter msgAdapter;
	private LayoutInflater inflater;

	private View view;
	// 聊天ListView
	private volatile ListView listView;
	private SoundRecordingView recordingView;
	private Dialog alertDialog;
	private Dialog deleteDialog;
	// copyTextView的tag
	private TextView copyCharacter;
	private TextView deleteAll;
	private TextView deletebut;
	private TextView deletecancel;
	private ClipboardManager cmb;
	private FaceRelativeView faceRelativeView;
	private List<ChatMsgEntity> colls;
	private ProgressDialog progressDialog;
	private SoundRecordingView.CallMess callMess;
	private BaseToastV mToast;
	private PullToRefreshView pullRefreshView;
	private TextView mTvToBottom;
	private ConcurrenceExcutor excutor;
	/**
	 * Fixed pool of five threads for database writes and message preparation; shut down when the
	 * view leaves the window.
	 */
	private ExecutorService executorService;
	private ContactDetailActivity context;
	private ICallBack<List<MessageBody>> callBack;
	/**
	 * Cursor for square-history paging: the message id to page back from. Empty means take it from
	 * colls; it is cleared on delete-all so paging restarts.
	 */
	String historyMsgId = "";

	public ContactDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast makes this view usable only inside ContactDetailActivity; initView must run
		// before initData, which uses listView and mTvToBottom.
		this.context = (ContactDetailActivity) context;
		initView();
		initData();
	}

	public ContactDetailView(Context context) {
		super(context);
		this.context = (ContactDetailActivity) context;
		initView();
		initData();
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// shutdown lets queued tasks finish but rejects new ones, so a submit after detachment
		// throws RejectedExecutionException.
		if (executorService != null) {
			executorService.shutdown();
		}
	}

	private void initView() {
		// The loading dialog is shown here and dismissed by getFristPage on success or failure.
		progressDialog = new ProgressDialog(getContext(), true);
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.contactdetailview, this);
		progressDialog.setMessage(getContext().getString(R.string.loading));
		progressDialog.show();
		listView = (ListView) view.findViewById(R.id.contactlistview);
		recordingView = (SoundRecordingView) view
				.findViewById(R.id.recordingview);
		faceRelativeView = (FaceRelativeView) view
				.findViewById(R.id.facerelative);
		pullRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		mTvToBottom = (TextView) view.findViewById(R.id.bt_to_bottom);
		// sendMessCall is a field initializer, which runs before the constructor body, so it is
		// already set when handed over here.
		faceRelativeView.setSendMessCall(sendMessCall);
		faceRelativeView.setContactDetailView(this);
		recordingView.setContactDetailView(this);
		callMess = recordingView.getCallMess();
		listView.setOnItemLongClickListener(longClickListener);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setNoAddMore(true);
		context.getSquareId();
		// With the footer hidden, only the header pull triggers paging, through onHeaderRefresh.
		pullRefreshView.setFootViewVisible(false);
	}

	private void initData() {
		executorService = Executors.newFixedThreadPool(5);
		excutor = ConcurrenceExcutor.getInstance();
		String historyId = context.getSquareId();
		msgAdapter = new ChatMsgAdapter(getContext(), historyId);
		listView.setAdapter(msgAdapter);
		// colls is the list the adapter returns; every later change to it is followed by a notify
		// on msgAdapter.
		colls = msgAdapter.getList();
		mToast = BaseToastV.getInstance(getContext());
		mTvToBottom.setOnClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// At the last row the unread batches count as seen, so the badge hides and the
				// counter resets; elsewhere the badge shows only while the counter is above zero.
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					mTvToBottom.setVisibility(View.GONE);
					notReadCount = 0;
				} else {
					if (notReadCount > 0) {
						mTvToBottom.setVisibility(View.VISIBLE);
					} else {
						mTvToBottom.setVisibility(View.GONE);
					}
				}
			}
		});
		// Only one-to-one chats load a first page from the database; square chats wait for a
		// pull-down.
		if (TextUtils.isEmpty(historyId)) {
			getFristPage();
		}
	}

	public void getFristPage() {
		BaseTask task = new BaseTask() {

			List<ChatMsgEntity> adviewsChatMsg;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws JHException {
				// Reads the latest page with a null cursor and a limit of 10; a failure is only
				// logged and leaves adviewsChatMsg null, which success treats as nothing loaded.
				try {
					adviewsChatMsg = ContactDetailHelper
							.getInstance(context)
							.queryAdviewsChatMsg(ContextDTO.getCurrentUserId(),
									ContactDetailActivity.contactDTO.getUserid(), null, 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (adviewsChatMsg != null && adviewsChatMsg.size() > 0) {
					for (ChatMsgEntity msgEntity : adviewsChatMsg) {
						String message = msgEntity.getMessage();
						// Still in the background, text holding both brackets is turned into a
						// SpannableString for expressions, and images are preloaded at 100 by 100
						// from the remote path or else the local one.
						if (message.contains("[") && message.contains("]")) {
							SpannableString expressionString = FaceConversionUtil.getInstace().getExpressionString(
									context, msgEntity.getMessage().toString());
							msgEntity.setSpannableString(expressionString);
						}
						if (!TextUtils.isEmpty(msgEntity.getImg())) {
							ImageLoader.getInstance(context).preLoadImage(
									msgEntity.getImg(), 100, 100);
						} else {
							if (!TextUtils.isEmpty(msgEntity.getLocalPath())) {
								ImageLoader.getInstance(context).preLoadImage(
										msgEntity.getLocalPath(), 100, 100);
							}
						}
					}
					// Mode 1 runs before these rows join colls, so the batch's first message is
					// dated with no predecessor.
					setMessageDate(adviewsChatMsg, 1);
				}
			}

			@Override
			public void success() {
				super.success();
				progressDialog.dismiss();
				if (adviewsChatMsg != null) {
					colls.addAll(adviewsChatMsg);
				}
				msgAdapter.notifyDataSetChanged();
				// Scrolls to the newest row; when colls has rows, contactDTO is marked talked and
				// reqEntity becomes the newest message.
				listView.setSelection(colls.size() - 1);
				if (colls.size() > 0) {
					ContactDetailActivity.contactDTO.setTalked(true);
					ContactDetailActivity.reqEntity = colls.get(colls.size() - 1);
				}
			}

			@Override
			public void fail(JHException e) {
				super.fail(e);
				progressDialog.dismiss();
			}

			@Override
			public void fail(String exception) {
				progressDialog.dismiss();
				super.fail(exception);
			}
		};
		context.excuteTask(task);
	}


	/**
	 * Fills each entity's date label from the entity before it. Mode 2 appends: the chain starts
	 * from the current last row of colls. Mode 1 prepends: the batch starts with no predecessor,
	 * then the old first row of colls is re-dated against the batch's last entity, which now
	 * precedes it. Example: colls holds C at 10:05 and the batch is A at 9:00, B at 9:30; A is
	 * dated against null, B against 9:00, then C against 9:30. Entities without a contact get the
	 * activity's contactDTO.
	 */
	private void setMessageDate(List<ChatMsgEntity> adviewsChatMsg, int refreshOrLoad) {
		ChatMsgEntity preChatMsg = null;
		if (refreshOrLoad == 2 && colls.size() > 0) {
			preChatMsg = colls.get(colls.size() - 1);
		}
		for (ChatMsgEntity msgEntity : adviewsChatMsg) {
			if (msgEntity.getContactDTO() == null) {
				msgEntity.setContactDTO(ContactDetailActivity.contactDTO);
			}
			if (preChatMsg != null) {
				msgEntity.setDateChar(DateUtil.getChatMsgDate(
						preChatMsg.getDate(), msgEntity.getDate()));
			} else {
				msgEntity.setDateChar(DateUtil.getChatMsgDate(null,
						msgEntity.getDate()));
			}
			preChatMsg = msgEntity;
		}
		// Callers pass a non-empty list here, since preChatMsg is read whenever colls has rows.
		if (refreshOrLoad == 1 && colls.size() > 0) {
			colls.get(0).setDateChar(
					DateUtil.getChatMsgDate(preChatMsg.getDate(), colls.get(0)
							.getDate()));
		}
	}


	/**
	 * Created during field initialization on the constructing thread's looper; list updates from
	 * pool threads and task callbacks are routed through it.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == AUTOSATRTMAKE) {
				recordingView.startAudio();
			} else if (msg.what == AUTOSTOPMAKE) {
				recordingView.stopAudio();
				long millionSeconds = recordingView.getMillionSeconds();
				// Clips under one unit of getMillionSeconds are dropped with a toast; longer ones
				// become an own type 2 message sent through sendMessCall like typed text.
				if (millionSeconds >= 1) {
					ChatMsgEntity coll = new ChatMsgEntity();
					coll.setOurSelf(true);
					coll.setMessage(recordingView.getAudioPath());
					coll.setSoundTime(Math.max((int) millionSeconds, 1));
					coll.setType(2);
					coll.setRead(true);
					coll.setComMeg(2);
					sendMessCall.MessCall(coll);
				} else {
					BaseToastV.getInstance(context).showToastShort("说话时间太短");
				}
			} else if (AUTOCANCALMAKE == msg.what) {
				recordingView.stopAudio();
			} else if (REFRESHMAKE == msg.what) {// 需要刷新
				if (listView != null) {
					msgAdapter.notifyDataSetChanged();
					// The scroll to the end is delayed 300 ms so it comes after the notify has
					// been handled by the list.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							listView.setSelection(msgAdapter.getCount());
						}
					}, 300);
				}

			} else if (refreshListView == msg.what) {
				if (listView != null) {
					msgAdapter.notifyDataSetChanged();
				}
			}
			return false;
		}
	});

	public FaceRelativeView.SendMessCall getSendMessCall() {
		return sendMessCall;
	}

	/**
	 * Entry point for messages shown here, both own and received; both methods synchronize on this
	 * callback object.
	 */
	private FaceRelativeView.SendMessCall sendMessCall = new FaceRelativeView.SendMessCall() {
		@Override
		public synchronized void MessCall(ChatMsgEntity charMsgEntity) {
			// reqEntity and talked are updated even when listView is null, and the chat-changed
			// event fires in every case.
			ContactDetailActivity.reqEntity = charMsgEntity;
			ContactDetailActivity.contactDTO.setTalked(true);
			if (listView != null) {
				Date date = new Date();
				charMsgEntity.setShow(true);
				charMsgEntity.setRead(true);
				// Own messages get the current time, a fresh GUID as msgid and comMeg 2; in
				// one-to-one chats they are also stored in the background by ContactDetailThread.
				if (charMsgEntity.isOurSelf()) {
					charMsgEntity.setDate(date);
					if (charMsgEntity.getContactDTO() == null) {
						charMsgEntity.setContactDTO(ContactDetailActivity.contactDTO);
					}
					charMsgEntity.setUserid(ContextDTO.getUserId());
					// 信息ID
					charMsgEntity.setMsgid(GUID.getGUID());
					charMsgEntity.setComMeg(2);
					String historyId = context.getSquareId();
					if (TextUtils.isEmpty(historyId)) {
						executorService.submit(new ContactDetailThread(charMsgEntity, getContext()));
					}
				}
				if (charMsgEntity.isOurSelf()) {
					if (msgAdapter != null) {
						if (msgAdapter.getCount() > 0) {
							// The date label compares with the adapter's last row, or with null
							// when the list is empty; getMessage must not be null because of the
							// bracket check below.
							charMsgEntity.setDateChar(DateUtil
									.getChatMsgDate(msgAdapter.getItemChat(msgAdapter.getCount() - 1).getDate(), date));
						} else {
							charMsgEntity.setDateChar(DateUtil.getChatMsgDate(null, date));
						}
						String message = charMsgEntity.getMessage();
						if (message.contains("[") && message.contains("]")) {
							SpannableString expressionString = FaceConversionUtil.getInstace()
									.getExpressionString(context, message);
							charMsgEntity.setSpannableString(expressionString);
							msgAdapter.addItem(charMsgEntity, listView);
						} else {
							msgAdapter.addItem(charMsgEntity, listView);
						}
					}
				} else {
					// Received entities of types 2 and 3 stay hidden until downloadSound fetches
					// the file; every received entity then goes through sendChatMsgEntity for
					// dating and adding.
					if (charMsgEntity.getType() == 2 || charMsgEntity.getType() == 3) {
						charMsgEntity.setShow(false);
						msgAdapter.downloadSound(charMsgEntity, 0, SoundRecordingView.getSoundPath(getContext()));
					}
					sendChatMsgEntity(charMsgEntity, null);
				}

			}
			NewlyContactsDto session = context.getSession(charMsgEntity);
			EventHandler.notifyEvent(EventHandler.Event.onChatChanged, session);
		}

		@Override
		public synchronized void MessCall(List<ChatMsgEntity> charMsgEntitys) {
			if (charMsgEntitys != null) {
				for (ChatMsgEntity cm : charMsgEntitys) {
					cm.setShow(true);
					if (cm.getType() == 2) {
						cm.setShow(false);
						msgAdapter.downloadSound(cm, 0, SoundRecordingView.getSoundPath(getContext()));
					}
				}
				ContactDetailActivity.contactDTO.setTalked(true);
				ContactDetailActivity.reqEntity = charMsgEntitys.get(charMsgEntitys.size() - 1);
				sendChatMsgEntity(null, charMsgEntitys);
			}
		}

	};

	/**
	 * 1 shows the recorder and starts it, 2 hides it and sends, 3 also sends and then reports a
	 * timeout to faceRelativeView, and any other value cancels without sending.
	 */
	public void CallinputAudioType(int message) {
		if (message == 1) {
			recordingView.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(AUTOSATRTMAKE);
		} else if (message == 2) {
			recordingView.setVisibility(View.GONE);
			handler.sendEmptyMessage(AUTOSTOPMAKE);
		} else if (message == 3) {
			recordingView.setVisibility(View.GONE);
			handler.sendEmptyMessage(AUTOSTOPMAKE);
			faceRelativeView.callTimeOut();
		} else {
			handler.sendEmptyMessage(AUTOCANCALMAKE);
			recordingView.setVisibility(View.GONE);
		}
	}

	public void CallMess(int message) {
		callMess.Call(message);
	}

	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			longSelectedItem(position);
			return true;
		}
	};

	private void longSelectedItem(int position) {
		// The dialog is built once and reused; the pressed position travels in copyCharacter's tag
		// to onClick.
		if (alertDialog == null) {
			alertDialog = new Dialog(getContext(), R.style.process_dialog);
			View alertview = inflater.inflate(R.layout.listlongselect, null);
			copyCharacter = (TextView) alertview
					.findViewById(R.id.listselect_copycharacter);
			deleteAll = (TextView) alertview
					.findViewById(R.id.listselect_deleteall);
			copyCharacter.setOnClickListener(this);
			deleteAll.setOnClickListener(this);
			alertDialog.setContentView(alertview);
		}
		copyCharacter.setTag(position);
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (copyCharacter == v) {
			alertDialog.dismiss();
			int tag = (Integer) v.getTag();
			ChatMsgEntity itemChat = msgAdapter.getItemChat(tag);
			// Only type 1 entities are copied; other types get a toast instead.
			if (itemChat.getType() == 1) {
					if (cmb == null) {
						cmb = (ClipboardManager) getContext().getSystemService(
								Context.CLIPBOARD_SERVICE);
					}
				cmb.setText(itemChat.getMessage());
				BaseToastV.getInstance(context).showToastShort("复制成功");
			} else {
				BaseToastV.getInstance(context).showToastShort("图片和语音不提供复制");
			}
		} else if (deleteAll == v) {
			alertDialog.dismiss();
			showdeletedialog();
		} else if (deletebut == v) {
			// Stored rows are deleted only in one-to-one chats, but in both modes playback stops,
			// colls is emptied, historyMsgId resets and reqEntity's message is blanked.
			String historyId = context.getSquareId();
			if (TextUtils.isEmpty(historyId)) {
				deleteUserData();
			}
			msgAdapter.stopAnim();
			AudioTool.getInstance().StopPlayRecord();
			colls.clear();
			historyMsgId = "";
			msgAdapter.notifyDataSetChanged();
			ContactDetailActivity.reqEntity.setMessage("");
			deleteDialog.dismiss();
		} else if (deletecancel == v) {
			deleteDialog.dismiss();
		} else if (mTvToBottom == v) {
			if (msgAdapter.getCount() > 0) {
				listView.setSelection(msgAdapter.getCount());
			}
		}

	}

	private void deleteUserData() {
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					ContactDetailHelper.getInstance(getContext()).
						deleteother(ContextDTO.getUserId(), ContactDetailActivity.contactDTO.getUserid());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showdeletedialog() {
		if (deleteDialog == null) {
			deleteDialog = new Dialog(getContext(), R.style.process_dialog);
			View alertview = inflater.inflate(R.layout.listlongselectdel, null);
			deletebut = (TextView) alertview
					.findViewById(R.id.listselect_deletebut);
			deletecancel = (TextView) alertview
					.findViewById(R.id.listselect_deletecancel);
			deletebut.setOnClickListener(this);
			deletecancel.setOnClickListener(this);
			deleteDialog.setContentView(alertview);
		}
		deleteDialog.show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		String historyId = context.getSquareId();
		if (TextUtils.isEmpty(historyId)) {
			getMoreData();
		} else {
			getHistorySquareChat();
		}
	}

	private void getHistorySquareChat() {
		String squareId = context.getSquareId();
		// Without a cursor, the first entity in colls for which isComMeg holds supplies it; if
		// none does, the request goes out with an empty id.
		if (TextUtils.isEmpty(historyMsgId)) {
			for (ChatMsgEntity msgEntity : colls) {
				if (msgEntity.isComMeg()) {
					historyMsgId = msgEntity.getMsgid();
					break;
				}
			}
		}
		ReqHistoryChatDTO reqDTO = new ReqHistoryChatDTO();
		if (TextUtils.isEmpty(historyMsgId)) {
			historyMsgId = "";
		}
		reqDTO.setMsgId(historyMsgId);
		reqDTO.setPageCount(HISTORY_PAGE_SIZE);
		reqDTO.setSquareId(squareId);
		// The callback is built once and reused by every later request, so it reads historyMsgId
		// and colls at reply time.
		if (callBack == null) {
			callBack = new ICallBack<List<MessageBody>>() {

				@Override
				public void success(List<MessageBody> models) {
					pullRefreshView.onHeaderRefreshComplete();
					List<ChatMsgEntity> temps = new ArrayList<ChatMsgEntity>();
					if (models != null) {
						for (MessageBody msgBody : models) {
							String msgId = msgBody.getMsgId();
							if (!TextUtils.isEmpty(msgId)) {
								// The first non-empty msgId in the reply becomes the cursor for
								// the next pull.
								historyMsgId = msgId;
								break;
							}
						}
						for (MessageBody msgBody : models) {
							// Entries of type 10 are skipped; the others are converted, marked
							// read and flagged as own when sent by the current user.
							if (msgBody.getType() == 10) {
								continue;
							}
							ChatMsgEntity chatMsg = initChatMsgEntity(msgBody);
							chatMsg.setRead(true);
							String currentUserId = ContextDTO
									.getCurrentUserId();
							if (currentUserId != null
									&& currentUserId.equals(msgBody.getFromid())) {
								chatMsg.setOurSelf(true);
							}
							// Entities already in colls, as judged by contains, are left out so a
							// repeated page adds no duplicates.
							if (!colls.contains(chatMsg)) {
								temps.add(chatMsg);
							}
						}
						if (temps.size() > 0) {
							// The batch is dated in mode 1 and put at the front of colls.
							setMessageDate(temps, 1);
							colls.addAll(0, temps);
							msgAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void fail(List<MessageBody> list) {
					pullRefreshView.onHeaderRefreshComplete();
				}
			};
		}
		if (NetUtils.isNetworkConnected(context)) {
			excutor.appendTask(new GetSquareHistoryChatTask(reqDTO, callBack));
		} else {
			// Offline, the header is completed at once so the pull indicator stops.
			mToast.showToastShort("请检查网络");
			pullRefreshView.onHeaderRefreshComplete();
		}
	}

	/**
	 * Builds a received entity from a server body: the sender becomes its contact, userid is the
	 * current user, comMeg is 1, and it counts as read unless it is type 2, the type this view
	 * gives voice clips.
	 */
	private ChatMsgEntity initChatMsgEntity(MessageBody msgBody) {
		ContactDTO contact = new ContactDTO();
		contact.setUserid(msgBody.getFromid());
		contact.setName(msgBody.getUserName());
		contact.setUrl(msgBody.getIconPath());
		ChatMsgEntity chatMsg = new ChatMsgEntity();
		chatMsg.setDate(new Date(msgBody.getDate()));
		chatMsg.setMessage(msgBody.getMessage());
		chatMsg.setUserid(ContextDTO.getCurrentUserId());
		chatMsg.setType(msgBody.getType());
		chatMsg.setOurSelf(false);
		chatMsg.setComMeg(1);
		chatMsg.setRead(msgBody.getType() != 2);
		chatMsg.setContactDTO(contact);
		chatMsg.setMsgid(msgBody.getMsgId());
		chatMsg.setSoundTime(msgBody.getSoundtime());
		return chatMsg;
	}

	private void getMoreData() {
		// The oldest loaded message's date is the paging cursor, null when nothing is loaded; 10
		// entities are asked for.
		Date date = null;
		if (colls.size() > 0) {
			date = colls.get(0).getDate();
		}
		((ContactDetailActivity) getContext())
		.excuteTask(new LoadMoreTask(ContactDetailActivity.contactDTO
				.getUserid(), date, 10,
				new ICallBack<List<ChatMsgEntity>>() {

						@Override
						public void success(List<ChatMsgEntity> models) {
							pullRefreshView.onHeaderRefreshComplete();
							if (models != null && models.size() > 0) {
								setMessageDate(models, 1);
								colls.addAll(0, models);
								// The redraw goes through handler so notifyDataSetChanged runs on
								// the handler's thread.
								handler.sendEmptyMessage(refreshListView);
							} else {
								mToast.showToastShort(getContext().getString(R.string.str_no_more_data));
							}
						}

						@Override
						public void fail(List<ChatMsgEntity> models) {
							pullRefreshView.onHeaderRefreshComplete();
						}
				}));
	}

	/**
	 * Exactly one of entity and entityList is used, the list when non-null. Dating in mode 2 runs
	 * on the pool; adding and redrawing are posted to handler.
	 */
	private void sendChatMsgEntity(final ChatMsgEntity entity,
			final List<ChatMsgEntity> entityList) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final List<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
					if (entityList != null) {
						entities.addAll(entityList);
					} else {
						entities.add(entity);
					}
					if (entities.size() > 0) {
						setMessageDate(entities, 2);
						handler.post(new Runnable() {

							@Override
							public void run() {
								colls.addAll(entities);
								int firstVisiblePosition = listView
										.getFirstVisiblePosition();
								int childCount = listView.getChildCount();
								msgAdapter.notifyDataSetChanged();
								// Positions are read before the notify while getCount is read
								// after it. Example: 10 rows, rows 3 to 9 visible, one new row: 3
								// + 7 equals 11 - 1, so the list scrolls to the end; otherwise the
								// batch counts as unread.
								if (firstVisiblePosition + childCount == msgAdapter
										.getCount() - 1) {
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											listView.setSelection(msgAdapter
													.getCount());
										}
									}, 300);
								} else {
									notReadCount++;
									mTvToBottom.setVisibility(View.VISIBLE);
									// The badge text stops at 99 once the counter passes it.
									if (notReadCount > 99) {
										mTvToBottom.setText("99");
									} else {
										mTvToBottom.setText("" + notReadCount);
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
