/*
 * Runs a one-to-one chat screen between the current user and one advertiser account. Cached
 * history is loaded from the local database, older pages are pulled in on a header refresh, and
 * live messages pushed through MessageManager are shown only when their sender id matches
 * otherSideId. Outgoing text and picture messages are added to the list first, saved, uploaded
 * when they carry a picture, and then sent as a reply request. Network and database work runs on
 * background task executors and reports back through mHandler, which refreshes the adapter on the
 * main thread. Unread incoming messages can earn gold rewards; these are queued in golds and shown
 * as toasts.
 */
package com.jh.market.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.task.ICallBack;
import com.jh.contact.task.LoadMoreTask;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactDetailThread;
import com.jh.contact.util.DateUtil;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.PhotoSubmitManager;
import com.jh.contact.view.FaceRelativeView;
import com.jh.exception.JHException;
import com.jh.market.R;
import com.jh.market.adapter.AdChatAdapter;
import com.jh.market.callback.AdvertiseMessageHandler;
import com.jh.market.callback.MessageManager;
import com.jh.market.db.AdvertisiterDBOperator;
import com.jh.market.entity.AdReplyReqDTO;
import com.jh.market.entity.GoldSubLedgerReqDTO;
import com.jh.market.task.GoldSubLedgerTask;
import com.jh.market.task.ReplyAdTask;
import com.jh.net.NetStatus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdvertisiterChatActivity extends BaseCollectActivity implements
		AdvertiseMessageHandler, View.OnClickListener {
	private TextView mTvTitle;
	private ImageView mSendSound;
	private ImageView mSendExpression;
	private View mBtBack;
	private PullToRefreshView mRefreshView;
	private ListView mListViewAdChat;
	private FaceRelativeView mSendWidget;
	private AdChatAdapter adapter;
	private BaseToastV mToast;
	/**
	 * Set from the "ContactDTO" intent extra or from the newest notification message. finish and
	 * outgoing message building call methods on it, so it must be non-null by then.
	 */
	public ContactDTO contactDTO;
	private NewlyContactsDto newlyDTO;
	private ConcurrenceExcutor excutor;
	
	/**
	 * Starts as an empty string rather than null, so the sender comparison in hasMessage works
	 * before any contact is known.
	 */
	private String otherSideId = "";
	private List<ChatMsgEntity> messageList;
	/**
	 * Reused as the msgid of every outgoing message in this conversation; a random UUID is used
	 * only while it is empty.
	 */
	private String messageId;
	private TextView mTvToBottom;
	/**
	 * Counts incoming messages that arrived while the list was scrolled up. It is reset when the
	 * last row becomes visible.
	 */
	private int notReadCount = 0;
	private LayoutInflater mInflater;
	private AdvertiseSetting advertiseSetting;
	/**
	 * Set by a long press and read later by the copy, delete and confirm buttons, so those dialogs
	 * always act on the last long-pressed entry.
	 */
	private ChatMsgEntity deleteChatMsgEntity;
	private TextView copyCharacter;
	private TextView deleteItem;
	private TextView confirmBt;
	private TextView cancleBt;
	private Context mContext;
	private PhotoSubmitManager.PicCallBack picCallBack;
	private Dialog itemDialog;
	private Dialog confirmDialog;
	private ProgressDialog progressDialog;
	/**
	 * Queue of gold amounts awaiting display. Each is removed from the front as its toast is
	 * shown, so each reward is shown once.
	 */
	private ArrayList<Integer> golds=new ArrayList<Integer>();
	private KeyguardManager mKeyguardManager;
	private ExecutorService  executorService;
	public static void startActivity(Context context, String userId) {

	}

	@Override
	public boolean hasMessage(AdvertiseMessageDto adMessage) {
		if (otherSideId != null
				&& otherSideId.equalsIgnoreCase(adMessage.getFromid())) {
			ChatMsgEntity chatMsg = adMessage2ChatMsgEntity(adMessage);
			adMessage = removeRepeat(adMessage);
			if (adMessage != null) {
				messageId = adMessage.getMsgid();
				// Drains any rewards still queued, for example ones held back while the screen was
				// locked.
				while (golds.size()>0) {
					GoldToast.getInstance(mContext).setGoldNum(golds.remove(0)).show();
				}
				contactDTO.setMsgId(messageId);
				goldSubLedger(chatMsg);
				messageList.add(chatMsg);
				int firstVisiblePos = mListViewAdChat
						.getFirstVisiblePosition();
				int count = mListViewAdChat.getChildCount();
				mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGED);
				// The new message is already in messageList here, so equality means the previous
				// last row was on screen. With first visible 5, 10 children and 16 items, 5 + 10
				// equals 15, so the list follows the new message.
				if ((firstVisiblePos + count) == adapter.getCount() - 1) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mListViewAdChat.setSelection(messageList.size() - 1);
						}
					}, 300);
				} else {
					notReadCount++;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mTvToBottom.setVisibility(View.VISIBLE);
							// The badge is capped at two digits: a count of 150 is shown as "99".
							if (notReadCount > 99) {
								mTvToBottom.setText("99");
							} else {
								mTvToBottom
										.setText("" + notReadCount);
							}
						}
					});

				}
			}
		}
		return false;
	}

	/**
	 * Walks the list from newest to oldest and returns null as soon as an entry has the same
	 * msgid. Entries with a null msgid never match, and an incoming null msgid is never treated as
	 * a duplicate.
	 */
	public AdvertiseMessageDto removeRepeat(AdvertiseMessageDto adMessage) {
		AdvertiseMessageDto tempMsg = adMessage;
		for (int i = messageList.size() - 1; i >= 0; i--) {
			if (messageList.get(i).getMsgid() != null
					&& messageList.get(i).getMsgid().equals(adMessage.getMsgid())) {
				tempMsg = null;
				break;
			}
		}
		return tempMsg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_chat);
		mContext = this;
		// Registered before the views exist and removed in onDestroy, so pushed messages only
		// reach a live activity.
		MessageManager.getInstance().addHandler(this);
		initView();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The callback is set again on each result so the picture chosen in another screen comes
		// back as a new outgoing message here.
		PhotoSubmitManager.getInstance(this).setPicCallBack(picCallBack);
		PhotoSubmitManager.getInstance(this).resultWithCode(requestCode,
				resultCode, data);
	}

	private void initView() {
		mTvTitle = (TextView) this.findViewById(R.id.tv_title);
		mBtBack = this.findViewById(R.id.iv_retu);
		mRefreshView = (PullToRefreshView) this
				.findViewById(R.id.pull_refresh_view);
		mListViewAdChat = (ListView) this.findViewById(R.id.lv_ad_chat);
		mSendWidget = (FaceRelativeView) this
				.findViewById(R.id.custom_send_chat_widget);
		mTvToBottom = (TextView) this.findViewById(R.id.bt_to_bottom);
		mSendSound = mSendWidget.getRelativeType();
		mSendExpression = mSendWidget.getRelativeFaceeFacee();
		mTvTitle.setSingleLine(true);
		mTvTitle.setMaxEms(10);
	}

	/**
	 * Wiring order matters: the contact must be resolved before otherSideId, the adapter and the
	 * title are set. showCache runs last because its query uses otherSideId.
	 */
	private void initData() {

		mInflater = LayoutInflater.from(mContext);
		mBtBack.setOnClickListener(this);
		mSendSound.setOnClickListener(this);
		mSendExpression.setOnClickListener(this);
		mTvToBottom.setOnClickListener(this);
		mSendWidget.setSendMessCall(sendMessageCallBack);
		mKeyguardManager=(KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		mRefreshView.setNoAddMore(true);
		mRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						getMoreData();
					}
				});
		picCallBack = new PhotoSubmitManager.PicCallBack() {
			public void callBack(String path, Bitmap ff) {
				// A SoftReference lets the bitmap be reclaimed under memory pressure instead of
				// being pinned by the message entity.
				SoftReference<Bitmap> picBit = new SoftReference<Bitmap>(ff);
				ChatMsgEntity charMsgEntity = getChatMsgEntityonType(path,
						picBit);
				sendMessageCallBack.MessCall(charMsgEntity);
			}
		};
		newlyDTO = new NewlyContactsDto();
		contactDTO = (ContactDTO) this.getIntent().getSerializableExtra(
				"ContactDTO");
		advertiseSetting = AdvertiseSetting.getInstance(mContext);
		// Without an intent extra, the conversation is taken from the most recent notification
		// message, which is then removed from the notification list.
		if (contactDTO == null) {
			if (NotificationUtilAdviews.getInstance().isNotificationChatMsg()) {
				List<AdvertiseMessageDto> adMessages = NotificationUtilAdviews
						.getInstance().getNotificationChatMsgList();
				if (adMessages.size() > 0) {
					AdvertiseMessageDto adMessage = adMessages.get(adMessages
							.size() - 1);
					messageBodyToContactDTO(adMessage);
					NotificationUtilAdviews.getInstance()
							.removeNotificationItem(adMessage);
				}
				advertiseSetting.readMessage(ContextDTO.getCurrentUserId());
				advertiseSetting.setDisplayAdviewsItem(ContextDTO.getCurrentUserId(),
						true);
			}
		} else {
			advertiseSetting.readMessage(ContextDTO.getCurrentUserId());
			advertiseSetting.setDisplayAdviewsItem(ContextDTO.getCurrentUserId(),
					true);
			clearNotification();
		}
		if (contactDTO != null) {
			otherSideId = contactDTO.getUserid();
			messageId = contactDTO.getMsgId();
		}
		adapter = new AdChatAdapter(this);
		// The adapter owns the list, so every change to messageList is seen by the adapter after
		// NOTIFY_DATA_CHANGED.
		messageList = adapter.getMessageList();
		mListViewAdChat.setAdapter(adapter);
		mListViewAdChat.setOnItemLongClickListener(itemLongClickListener);
		String name=contactDTO != null ? contactDTO.getName() : null;
		if (!TextUtils.isEmpty(name)) {
			mTvTitle.setText(name);
		}
		mToast = BaseToastV.getInstance(this);
		excutor = new ConcurrenceExcutor(1);
		executorService=Executors.newFixedThreadPool(3);
		mListViewAdChat.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True only when the last row is on screen: first 20, 5 visible and 25 total hides
				// the jump button and clears the unread count.
				if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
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
		showCache();
	}

	/**
	 * Builds the outgoing entity for a picked picture. Type 3 is what onClick and sendDataTask
	 * later test to treat an entry as a picture.
	 */
	private ChatMsgEntity getChatMsgEntityonType(String path,
			SoftReference<Bitmap> picturePath) {
		ChatMsgEntity charMsgEntity = new ChatMsgEntity();
		charMsgEntity.setComMeg(0);
		charMsgEntity.setOurSelf(true);
		charMsgEntity.setRead(true);
		charMsgEntity.setType(3);
		charMsgEntity.setLocalPath(path);
		charMsgEntity.setMessageImage(picturePath);
		return charMsgEntity;
	}

	/**
	 * Loads up to 10 cached messages for the current user and this advertiser on the task
	 * executor. It prepares dates and images off the main thread, then appends the result in
	 * success and scrolls to the bottom.
	 */
	private void showCache() {
		BaseTask task = new BaseTask() {

			List<ChatMsgEntity> adviewsChatMsg;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
				showDialog(LOADING);
			}

			@Override
			public void doTask() throws JHException {
				adviewsChatMsg = AdvertisiterDBOperator.getInstance()
						.getAdviewsChatMsg(ContextDTO.getCurrentUserId(),
								otherSideId, null, 10);
				if (adviewsChatMsg != null && adviewsChatMsg.size() > 0) {
					for(ChatMsgEntity c:adviewsChatMsg){
						// Own messages preload images with width 100 and incoming ones with -1; a
						// remote image url is preferred over a local path.
						int w = 100;
						if(!c.isOurSelf()){
							w=-1;
							// Cached incoming messages that are still unread are also offered for
							// a gold reward.
							goldSubLedger(c);
						}
						if(!TextUtils.isEmpty(c.getImg())){
							ImageLoader.getInstance(AdvertisiterChatActivity.this).preLoadImage(c.getImg(),
									w, -1);
						}else if(!TextUtils.isEmpty(c.getLocalPath())){
							ImageLoader.getInstance(AdvertisiterChatActivity.this).preLoadImage(c.getLocalPath(),w,
									-1);
						}
					}
				}
				setMessageDate(adviewsChatMsg);
			}
			
			
			@Override
			public void success() {
				super.success();
				dismissDialog(LOADING);
				messageList.addAll(adviewsChatMsg);
				mHandler.sendEmptyMessage(TO_BOTTOM);
			}

			@Override
			public void fail(JHException e) {
				super.fail(e);
				dismissDialog(LOADING);
			}

			@Override
			public void fail(String errorMessage) {
				dismissDialog(LOADING);
				super.fail(errorMessage);
			}
		};
		excutor.appendTask(task);
	}

	/**
	 * Only incoming, unread messages of a logged-in user are submitted. A positive reward is
	 * queued in golds and shown at once unless the keyguard restricts input; in that case onResume
	 * shows it later.
	 */
	private void goldSubLedger(final ChatMsgEntity chatMsgEntity) {
		if(!chatMsgEntity.isOurSelf() && ILoginService.getIntance().isUserLogin()){
			if (!chatMsgEntity.isRead()) {
				GoldSubLedgerReqDTO goldSubLedgerReq = new GoldSubLedgerReqDTO();
				GoldSubLedgerReqDTO.GoldSubLedgerDTO dto = goldSubLedgerReq.new GoldSubLedgerDTO();
				goldSubLedgerReq.setDto(dto);
				dto.setAnonymous(false);
				dto.setMsgId(chatMsgEntity.getMsgid());
				dto.setUserId(ContextDTO.getCurrentUserId());
				ConcurrenceExcutor.getInstance().addTask(
						new GoldSubLedgerTask(goldSubLedgerReq, new ICallBack<Integer>() {
							
							@Override
							public void success(Integer t) {
								if (t>0) {
									golds.add(t);
									if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
										mHandler.sendEmptyMessage(SHOW_GOLD_NUM);
									}
								}
							}
							
							@Override
							public void fail(Integer t) {
							}
						}, chatMsgEntity)
				);
		}
		}
	}

	/**
	 * Pages backwards using the date of the oldest shown message as the cursor, or null when the
	 * list is empty, 10 at a time. New results are prepended, so index 0 stays the oldest.
	 */
	private void getMoreData() {
		Date date = null;
		if (messageList.size() > 0) {
			ChatMsgEntity newMessage = messageList.get(0);
			date = newMessage.getDate();
		}
		LoadMoreTask more = new LoadMoreTask(otherSideId, date, 10,
				new ICallBack<List<ChatMsgEntity>>() {

					@Override
					public void success(List<ChatMsgEntity> t) {
						mRefreshView.onHeaderRefreshComplete();
						if (t != null && t.size() > 0) {
							setMessageDate(t);
							messageList.addAll(0, t);
							mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGED);
						} else {
							mToast.showToastShort(getString(R.string.str_no_more_data));
						}
					}

					@Override
					public void fail(List<ChatMsgEntity> t) {

					}
				});
		excutor.appendTask(more);

	}

	/**
	 * Attaches contact info and the date label to each message in the batch. Own messages get a
	 * fresh ContactDTO describing the current user; incoming ones share this.contactDTO. Each
	 * label compares a message with the one before it in the batch, and the first with null.
	 */
	private void setMessageDate(List<ChatMsgEntity> messageList) {
		ChatMsgEntity preChatMsg = null;
		AdvertiseSetting advertiseSetting = AdvertiseSetting
				.getInstance(this);
		for (ChatMsgEntity item : messageList) {
			if (item.isOurSelf()) {
				ContactDTO contactDTO = new ContactDTO();
				contactDTO.setMsgId(this.contactDTO.getMsgId());
				String userName = advertiseSetting.getUserName(ContextDTO
						.getCurrentUserId());
				if (ILoginService.getIntance().isUserLogin()
						&& !TextUtils.isEmpty(userName)) {
					contactDTO.setName(userName);
				} else {
					// The fallback name keeps the last four characters of the user id, so
					// "12345678" gives the prefix followed by "5678". The id must be at least four
					// characters long for substring.
					String userId = ContextDTO.getCurrentUserId();
					if (TextUtils.isEmpty(userId)) {
						contactDTO.setName("匿名用户");
					} else {
						contactDTO.setName("用户"
								+ userId.substring(userId.length() - 4));
					}
				}
				contactDTO.setUrl(advertiseSetting.getUserHead(ContextDTO
						.getCurrentUserId()));
				contactDTO.setUserid(otherSideId);
				item.setContactDTO(contactDTO);
			} else {
				item.setContactDTO(this.contactDTO);
			}
			if (preChatMsg != null) {
				item.setDateChar(DateUtil.getChatMsgDate(preChatMsg.getDate(),
						item.getDate()));
			} else {
				item.setDateChar(DateUtil.getChatMsgDate(null, item.getDate()));
			}
			preChatMsg = item;
		}
		// the message that was first so far now follows the last loaded one
		if (this.messageList.size() > 0) {
			this.messageList.get(0).setDateChar(
					DateUtil.getChatMsgDate(preChatMsg.getDate(),
							this.messageList.get(0).getDate()));
		}

	}

	/**
	 * With a network connection the reply is queued as a ReplyAdTask, and both outcomes refresh
	 * the list. Without one the entity gets comMeg 2 and status 2 and is written to the database,
	 * so the failed state persists.
	 */
	public void sendMessage(final ChatMsgEntity charMsgEntity, final AdReplyReqDTO dto) {
		if (NetStatus.hasNet(mContext)) {
			ICallBack<String> callBack = new ICallBack<String>() {

				@Override
				public void success(String t) {
					mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGED);
				}

				@Override
				public void fail(String t) {
					mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGED);
					mToast.showToastShort(getString(R.string.send_fail));
				}
			};
			ReplyAdTask task = new ReplyAdTask(dto, charMsgEntity, callBack);
			excutor.appendTask(task);
		} else {
			charMsgEntity.setComMeg(2);
			charMsgEntity.setStatus(2);
			AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(
					charMsgEntity);
			mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGED);
			mToast.showToastShort(getString(R.string.nonet));
		}
	}

	/**
	 * Also moves otherSideId to the notification's sender, so hasMessage filters for the new
	 * conversation.
	 */
	private void messageBodyToContactDTO(AdvertiseMessageDto adMessage) {
		contactDTO = new ContactDTO();
		contactDTO.setName(adMessage.getUserName());
		contactDTO.setUserid(adMessage.getFromid());
		contactDTO.setUrl(adMessage.getIconPath());
		contactDTO.setMsgId(adMessage.getMsgid());
		contactDTO.setNormal(true);
		if (contactDTO != null) {
			otherSideId = contactDTO.getUserid();
		}
	}

	/**
	 * Only the first content item is read, and it must be a MessageDetal. A missing message date
	 * falls back to the current time. The date label compares the last shown message with the
	 * current time rather than the message date.
	 */
	private ChatMsgEntity adMessage2ChatMsgEntity(AdvertiseMessageDto adMessage) {
		ChatMsgEntity chatMsg = new ChatMsgEntity();
		AdvertiseMessageDto.MessageDetal messageDetail = (AdvertiseMessageDto.MessageDetal) adMessage.getContent().get(0);
		chatMsg.setComMeg(2);
		chatMsg.setContactDTO(contactDTO);
		if (adMessage.getDate() == null)
			chatMsg.setDate(new Date());
		else
			chatMsg.setDate(adMessage.getDate());
		chatMsg.setImg(messageDetail.getImg());
		chatMsg.setMessage(messageDetail.getText());
		chatMsg.setMessageType(2);
		chatMsg.setMsgid(adMessage.getMsgid());
		chatMsg.setOurSelf(false);
		chatMsg.setRead(adMessage.isRead());
		chatMsg.setComMeg(1);
		chatMsg.setStatus(1);
		chatMsg.setUrl(messageDetail.getUrl());
		chatMsg.setUserid(ContextDTO.getCurrentUserId());
		Date date = new Date();
		if (adapter.getCount() > 0) {
			chatMsg.setDateChar(DateUtil.getChatMsgDate(messageList.get(
					messageList.size() - 1).getDate(), date));
		} else {
			chatMsg.setDateChar(DateUtil.getChatMsgDate(null, date));
		}
		return chatMsg;
	}

	private void clearNotification() {
		if (NotificationUtilAdviews.getInstance().isNotificationChatMsg()) {
			NotificationUtilAdviews.getInstance().cancelNotification();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case ITEM_DIALOG:
			itemDialog = new Dialog(mContext,	R.style.process_dialog);
			View itemView = mInflater.inflate(R.layout.listlongselect,null);
			copyCharacter = (TextView) itemView
					.findViewById(R.id.listselect_copycharacter);
			deleteItem = (TextView) itemView
					.findViewById(R.id.listselect_deleteall);
			deleteItem.setText("删除");
			copyCharacter.setOnClickListener(this);
			deleteItem.setOnClickListener(this);
			itemDialog.setContentView(itemView);
			dialog = itemDialog;
			break;
		case CONFIRM_DIALOG:
			confirmDialog = new Dialog(mContext, R.style.process_dialog);
			View confirmView = mInflater.inflate(R.layout.listlongselectdel,
					null);
			TextView delHint = (TextView) confirmView
					.findViewById(R.id.tv_deletehint);
			delHint.setText(getString(R.string.str_hint_delete_chat_item));
			confirmBt = (TextView) confirmView
					.findViewById(R.id.listselect_deletebut);
			cancleBt = (TextView) confirmView
					.findViewById(R.id.listselect_deletecancel);
			confirmBt.setOnClickListener(this);
			cancleBt.setOnClickListener(this);
			confirmDialog.setContentView(confirmView);
			dialog = confirmDialog;
			break;
		case LOADING:
			progressDialog=new ProgressDialog(mContext, "正在加载");
			dialog = progressDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Trims the text before copying, so "  hi " is placed on the clipboard as "hi".
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}
	
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeHandler(this);
	}
	/**
	 * On every exit, a summary of the conversation is passed to AdvertisiterListActivity: the last
	 * message's image (remote before local), url, text and date, or a null date when the list is
	 * empty. The contact fields come from contactDTO.
	 */
	public void finish() {
		super.finish();
		Intent i = new Intent(AdvertisiterChatActivity.this,
				AdvertisiterListActivity.class);
		Date date = null;
		if (messageList.size() > 0) {
			ChatMsgEntity chatMsg = messageList.get(messageList.size() - 1);
			date = chatMsg.getDate();
			if (!TextUtils.isEmpty(chatMsg.getImg())) {
				newlyDTO.setImg(chatMsg.getImg());
			} else if (!TextUtils.isEmpty(chatMsg.getLocalPath())) {
				newlyDTO.setImg(chatMsg.getLocalPath());
			}
			newlyDTO.setUrl(chatMsg.getUrl());
			newlyDTO.setMsgContent(chatMsg.getMessage());
		}
		newlyDTO.setDate(date);
		newlyDTO.setHeadsculpture(contactDTO.getUrl());
		newlyDTO.setMsgId(contactDTO.getMsgId());
		newlyDTO.setName(contactDTO.getName());
		newlyDTO.setType(2);
		newlyDTO.setOthersideuserid(contactDTO.getUserid());
		i.putExtra("session", newlyDTO);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtBack) {
			finish();
		} else if (v == mSendSound || v == mSendExpression) {
			mToast.showToastShort(getString(R.string.str_not_support));
		} else if (v == copyCharacter) {
			// Text is copied only when it is non-empty and the entry is not of picture type 3.
			if (!TextUtils.isEmpty(deleteChatMsgEntity.getMessage())
					&& deleteChatMsgEntity.getType() != 3) {
				copy(deleteChatMsgEntity.getMessage(), mContext);
				mToast.showToastShort("复制成功");
			} else {
				mToast.showToastShort("图片不能复制");
			}
			dismissDialog(ITEM_DIALOG);
		} else if (v == deleteItem) {
			showDialog(CONFIRM_DIALOG);
			dismissDialog(ITEM_DIALOG);
		} else if (v == confirmBt) {
			// The stored row is removed by current user id and message date, then the entry is
			// removed from the list in memory.
			ContactDetailHelper.getInstance(mContext).deleteItem(
					ContextDTO.getCurrentUserId(),
					deleteChatMsgEntity.getDate());
			messageList.remove(deleteChatMsgEntity);
			mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGED);
			dismissDialog(CONFIRM_DIALOG);
		} else if (v == cancleBt) {
			dismissDialog(CONFIRM_DIALOG);
		} else if (mTvToBottom == v) {
			if (messageList.size() > 0) {
				// Selecting one past the last index moves the list to its end.
				mListViewAdChat.setSelection(messageList.size());
			}
		}
	}

	/**
	 * Runs sendDataTask as a task on excutor; executeTaskIfNotExist is used to queue it.
	 */
	public void sendData(final ChatMsgEntity charMsgEntity, final AdReplyReqDTO dto) {
		BaseTask task = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				sendDataTask(charMsgEntity, dto);
			}
		};
		excutor.executeTaskIfNotExist(task);
	}
	
	/**
	 * The entity is saved before any network step, so a send that is interrupted still leaves the
	 * message stored. Own picture messages are uploaded first unless their status is already 1,
	 * and then sent with the returned address. Text goes straight to sendMessage.
	 */
	private void sendDataTask(final ChatMsgEntity charMsgEntity,
			final AdReplyReqDTO dto) {
		AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(
				charMsgEntity);
		final String path =charMsgEntity.getLocalPath();
		String pathName = "";
		if (!TextUtils.isEmpty(path)) {
			// Keeps only the file name: "/sdcard/pic/a.jpg" gives "a.jpg". An empty path leaves
			// pathName empty.
			pathName = path.substring(path.lastIndexOf("/") + 1);
		}
		if (charMsgEntity.getType() == 3
				&& charMsgEntity.isOurSelf()) {
			charMsgEntity.setMessage("");
			dto.getDto().setContent("");
			charMsgEntity.setImg(charMsgEntity.getImg());
			mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGED);
			if (charMsgEntity.getStatus() != 1) {
				// The upload guid assigned when the message was composed is passed along, so a
				// retry of the same message reuses it.
				UpLoadService.getInstance().syncRetryUploadTask(path,
						pathName, charMsgEntity.getUploadGuid(),
						new UploadListener() {

							@Override
							public void success(String bizPath, String src) {
								// On success the entity points at the remote address and gets
								// status 1 before sending. The reply changes to msgType 2 with the
								// picture set.
								charMsgEntity.setImg(src);
								charMsgEntity
										.setStatus(1);
								AdvertisiterDBOperator.getInstance()
										.updateChatMsgItemStatus(charMsgEntity);
								mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGED);
								dto.getDto().setMsgType(2);
								dto.getDto().setPic(src);
								sendMessage(charMsgEntity, dto);
							}

							@Override
							public void setUploadedSize(float uploadSize) {
							}
							
							@Override
							public void setUpAllSize(float uploadSize) {
							}

							@Override
							public void failed(String filePath, Exception e) {
								charMsgEntity
										.setComMeg(2);
								// On failure the local path is restored so the picture can still
								// be shown, and status 2 is saved.
								charMsgEntity.setImg(path);
								charMsgEntity.setStatus(2);
								mToast.showToastShort(getString(R.string.send_fail));
								AdvertisiterDBOperator.getInstance()
										.updateChatMsgItemStatus(charMsgEntity);
								mHandler.sendEmptyMessage(NOTIFY_DATA_CHANGED);
							}
						});
			} else {
				sendMessage(charMsgEntity, dto);
			}
		} else {
			sendMessage(charMsgEntity, dto);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (NotificationUtilAdviews.getInstance().isNotificationChatMsg()) {
			List<AdvertiseMessageDto> adMessages = NotificationUtilAdviews
					.getInstance().getNotificationChatMsgList();
			if (adMessages.size() > 0) {
				AdvertiseMessageDto adMessage = adMessages.get(adMessages.size() - 1);
				messageBodyToContactDTO(adMessage);
				NotificationUtilAdviews.getInstance()
						.removeNotificationItem(adMessage);
			}
			advertiseSetting.readMessage(ContextDTO.getCurrentUserId());
			advertiseSetting.setDisplayAdviewsItem(ContextDTO.getCurrentUserId(),
					true);
		}
		if (contactDTO != null) {
			otherSideId = contactDTO.getUserid();
			messageId = contactDTO.getMsgId();
		}
		String name=contactDTO.getName();
		if (!TextUtils.isEmpty(name)) {
			mTvTitle.setText(name);
		}
		if (messageList != null) {
			messageList.clear();
		}
		showDialog(LOADING);
		showCache();
	}

	protected void onResume() {
		super.onResume();
		// Shows any reward toasts that were queued while the screen was locked or hidden.
		mHandler.sendEmptyMessage(SHOW_GOLD_NUM);
		NotificationUtilAdviews.getInstance().cancelNotification();
	}

	/**
	 * Handler message codes; the 600-range values are dialog ids for showDialog.
	 */
	private static final int NOTIFY_DATA_CHANGED = 100;
	private static final int TO_BOTTOM = 101;
	private static final int SHOW_GOLD_NUM = 102;
	private static final int ITEM_DIALOG = 600;
	private static final int CONFIRM_DIALOG = 601;
	private static final int LOADING = 603;
	/**
	 * Created on the main thread when the activity is built, so its messages run on the UI thread
	 * even when they are sent from background callbacks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == NOTIFY_DATA_CHANGED) {
				adapter.notifyDataSetChanged();
			} else if (msg.what == TO_BOTTOM) {
				adapter.notifyDataSetChanged();
				// The 300 ms delay gives the list time to lay out the new rows before jumping to
				// the last one.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mListViewAdChat.setSelection(messageList.size() - 1);
					}
				}, 300);
				
			} else if(msg.what == SHOW_GOLD_NUM){
				while (golds.size()>0) {
					GoldToast.getInstance(mContext).setGoldNum(
							golds.remove(0)).show();
				}
			}
		};
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			deleteChatMsgEntity = messageList.get(position);
			showDialog(ITEM_DIALOG);
			return true;
		}
	};

	/**
	 * Called for each composed message. It stamps the date and sender contact, and sets the ids
	 * and the date label against the last shown message. It then shows the message, saves details
	 * on the three-thread pool, and queues the send.
	 */
	private FaceRelativeView.SendMessCall sendMessageCallBack = new FaceRelativeView.SendMessCall() {

		@Override
		public void MessCall(List<ChatMsgEntity> charMsgEntitys) {
		}

		@Override
		public void MessCall(final ChatMsgEntity charMsgEntity) {
			if (messageList != null) {
				Date date = new Date();
				charMsgEntity.setDate(date);
				final ContactDTO sendContact = new ContactDTO();
				sendContact.setMsgId(contactDTO.getMsgId());
				if (ILoginService.getIntance().isUserLogin()) {
					sendContact.setName(ContextDTO.getUserName());
				} else {
					sendContact.setName("匿名用户");
				}
				sendContact.setUrl("");
				sendContact.setUserid(otherSideId);
				charMsgEntity.setContactDTO(sendContact);
				charMsgEntity.setUserid(ContextDTO.getUserId());
				charMsgEntity.setComMeg(0);
				charMsgEntity.setStatus(0);
				charMsgEntity
						.setMsgid(TextUtils.isEmpty(messageId) ? UUID.randomUUID()
								.toString() : messageId);
				charMsgEntity.setMessageType(2);
				if (adapter.getCount() > 0) {
					charMsgEntity.setDateChar(DateUtil.getChatMsgDate(
							messageList.get(messageList.size() - 1).getDate(),
							date));
				} else {
					charMsgEntity.setDateChar(DateUtil.getChatMsgDate(null,
							date));
				}
				// Each message gets its own upload guid, used by sendDataTask when it uploads the
				// picture.
				charMsgEntity.setUploadGuid(UUID.randomUUID().toString());
				final AdReplyReqDTO dto = new AdReplyReqDTO();
				AdReplyReqDTO.AdReplyDTO adDto = dto.new AdReplyDTO();
				dto.setDto(adDto);
				adDto.setContent(charMsgEntity.getMessage());
				adDto.setMsgId(charMsgEntity.getMsgid());
				// Replies start as msgType 1; a picture reply is switched to 2 after its upload
				// succeeds.
				adDto.setMsgType(1);
				adDto.setUserId(ContextDTO.getCurrentUserId());
				 messageList.add(charMsgEntity);
				mHandler.sendEmptyMessage(TO_BOTTOM);
				executorService.submit(new ContactDetailThread(charMsgEntity,
						mContext));
				// The queued task calls sendData, which queues one more task on excutor to run
				// sendDataTask.
				excutor.executeTaskIfNotExist(
						new BaseTask() {

							@Override
							public void doTask() throws JHException {
								sendData(charMsgEntity, dto);
							}
						});
			}
		};

	};
	
	/**
	 * Custom toast showing a "+N" gold count from its own layout.
	 */
	static class GoldToast extends Toast {

		private static GoldToast goldToast;
		private LayoutInflater inflater;
		private TextView goldnumTV;

		public GoldToast(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
			initView();
		}

		/**
		 * A new toast is built on every call and also stored in the static field.
		 */
		public static GoldToast getInstance(Context context) {
			goldToast = new GoldToast(context);
			return goldToast;
		}

		private void initView() {
			View layout = inflater.inflate(R.layout.contact_ads_gold_toast, null);  
	        this.setView(layout);
			// Duration 0 equals Toast.LENGTH_SHORT.
			this.setDuration(0);
			goldnumTV = (TextView) layout.findViewById(R.id.goldnum_tv);
		}

		/**
		 * Writes "+5" for 5. Zero or negative amounts leave the layout text unchanged. It returns
		 * the most recently built instance.
		 */
		public GoldToast setGoldNum(int goldnum) {
			if (goldnum > 0)
				goldnumTV.setText("+"+goldnum);
			return goldToast;
		}
	}
}
