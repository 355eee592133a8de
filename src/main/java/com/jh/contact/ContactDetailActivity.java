/*
 * Shows a chat screen that runs in one of two modes chosen from the launching Intent: a one-to-one
 * conversation with a contact passed as a serialized ContactDTO, or a group "square" named by a
 * squareid extra. In square mode it sends a join command over the socket, arms a 10-second failure
 * timer, and waits for SquareMessageHandler's join callback, which either posts and broadcasts a
 * join notice or retries before showing the reload view. Incoming messages reach onMessage through
 * the observer registered with MessageControler or SquareMessageHandler, are converted to
 * ChatMsgEntity and passed to the detail view's send callback. Leaving a square goes through a
 * confirm dialog that broadcasts a quit notice and a quit command, and a square left in the
 * background for ten minutes is quit by a delayed task. The static contactDTO and reqEntity hold
 * the current peer and the latest request entity across instances.
 */
package com.jh.contact;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.adapter.ChatMsgAdapter;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.ContactComponentService;
import com.jh.contact.service.MessageControler;
import com.jh.contact.service.MessageObserver;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.DateUtil;
import com.jh.contact.util.NetUtils;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.PhotoSubmitManager;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.contact.view.ContactDetailView;
import com.jh.contact.view.FaceRelativeView;
import com.jh.exception.JHException;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联系人模块 联系信息首页
 */
public class ContactDetailActivity extends BaseCollectActivity implements
		MessageObserver, View.OnClickListener {
	/**
	 * 前往属于app的广场时，传入此类
	 */
	public static Class marketMainActivity = null;

	public static final int PAGE_SIZE = 10;

	/**
	 * Static, so it outlives one instance: square mode sets it to the local join notice,
	 * one-to-one mode clears it to null, and exitSaveData inserts it into NewlyContactsHelper only
	 * when it is non-null.
	 */
	public static ChatMsgEntity reqEntity; // 请求添加好友实体
	/**
	 * onActivityResult forwards every result to PhotoSubmitManager, whatever its request code.
	 */
	public static int RESULT_LOAD_IMAGE = 1000;
	public static int RESULT_LOAD_CAMERA = 2000;

	/**
	 * In square mode a fresh DTO whose userid is the square id; otherwise the DTO from the Intent,
	 * which can be null.
	 */
	public static ContactDTO contactDTO;
	/**
	 * Stays empty in square mode; onMessage compares trimmed sender ids against it.
	 */
	private String otherSideId = "";

	private ContactDetailView detailView;
	private Context mContext;

	private LayoutInflater inflater;

	private View contactTitle;
	private PhotoSubmitManager.PicCallBack picCallBack;
	private FaceRelativeView.SendMessCall sendMessCall;
	private SocketApi socketApi;

	/**
	 * A three-thread pool created in each onCreate and shut down in onDestroy; it runs the join
	 * command, the reqEntity insert and the foreground check.
	 */
	private ExecutorService executorService;

	/**
	 * Rebuilt for every multi-message batch in onMessage and cleared in onDestroy in one-to-one
	 * mode.
	 */
	private List<ChatMsgEntity> entities;

	/**
	 * Looked up only when squareId is non-empty, so it stays null in one-to-one mode.
	 */
	private View reloadView;

	/**
	 * Static because the static executQuitSquare reads it; true passes the app id to
	 * ChatMsgAdapter.sendMessage, false passes an empty string.
	 */
	private static boolean isSpecialApp;

	/**
	 * Created only in square mode; onStop posts it with a ten-minute delay, onResume removes it,
	 * and the confirm button removes and nulls it.
	 */
	private Runnable delayExit;

	/**
	 * Bound to the thread that builds the activity, so every runnable posted through it touches
	 * views on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	// 加入广场失败时显示重新进入页面
	private Runnable failJoin = new Runnable() {
		@Override
		public void run() {
			// joinSquare posts this 10 seconds ahead and any join callback for this square removes
			// it, so it runs only when no reply arrives in time.
			detailView.getProgressDialog().dismiss();
			detailView.setVisibility(View.GONE);
			reloadView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * A non-empty squareId selects square mode in every branch of this class.
	 */
	private String squareId;// 广场消息用到的
	private String squareName;
	private SquareMessageHandler squareMessageHandler;

	/**
	 * @return the squareId
	 */
	public String getSquareId() {
		return squareId;
	}

	/**
	 * @param squareId
	 *            the squareId to set
	 */
	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	/**
	 * Starts square mode with isSpecialApp false; an empty id starts nothing.
	 */
	public static void startActivity(Context context, String squareid,
			String squareName) {
		if (!TextUtils.isEmpty(squareid)) {
			ContactDetailActivity.startActivity(context, squareid, squareName,
					false);
		}
	}

	public static void startActivity(Context context, String squareid,
			String squareName, boolean isSpecialApp) {
		if (!TextUtils.isEmpty(squareid)) {
			Intent sdIntent = new Intent(context, ContactDetailActivity.class);
			// NEW_TASK lets callers start the screen from a non-activity Context.
			sdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			sdIntent.putExtra("squareid", squareid);
			sdIntent.putExtra("isSpecialAppSquare", isSpecialApp);
			// A null name travels as an empty string.
			sdIntent.putExtra("squareName",
					squareName == null ? "" : squareName);
			context.startActivity(sdIntent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent sdIntent = getIntent();
		squareId = sdIntent.getStringExtra("squareid");
		// Defaults to true when the extra is absent, as in the one-to-one launch.
		isSpecialApp = sdIntent.getBooleanExtra("isSpecialAppSquare", true);
		NotificationUtilAdviews.getInstance().cancelNotification();
		mContext = this;
		socketApi=SocketApi.getInstance(mContext);
		executorService = Executors.newFixedThreadPool(3);
		if (!TextUtils.isEmpty(squareId)) {
			squareName = sdIntent.getStringExtra("squareName");
			contactDTO = new ContactDTO();
			contactDTO.setUserid(squareId);
		} else {
			contactDTO = (ContactDTO) sdIntent.getSerializableExtra("ContactDTO");

			if (contactDTO != null) {
				otherSideId = contactDTO.getUserid();
				String username = contactDTO.getName();
				// A missing display name falls back to the account and is written back into the
				// DTO, so the title and later code see the same value.
				if (TextUtils.isEmpty(username)) {
					username = contactDTO.getUserAccount();
					contactDTO.setName(username);
				}
			}
		}

		// 聊天页加载记录时要用到contactDTO
		setContentView(R.layout.contactdetail);
		// initView builds the title from squareName and contactDTO, so both must be set before
		// this call.
		initView();
		sendMessCall = detailView.getSendMessCall();
		// Installed into PhotoSubmitManager in onActivityResult; the picked bitmap is wrapped in a
		// SoftReference and sent as a picture entity.
		picCallBack = new PhotoSubmitManager.PicCallBack() {
			@Override
			public void callBack(String url, Bitmap bitmap) {
				ChatMsgEntity entity = getChatMsgEntityonType(url, new SoftReference<Bitmap>(bitmap));
				sendMessCall.MessCall(entity);
			}
		};
		if (!TextUtils.isEmpty(squareId)) {
			squareMessageHandler = SquareMessageHandler.getInstance(mContext);
			squareMessageHandler.setJoinCallBack(new SquareMessageHandler.CallBack() {
				// Allows two retries after the first failure: 2 becomes 1, then 0, and a third
				// failure shows the reload view, so at most three join attempts are made.
				private int joinCount = 2;

				@Override
				public void callBack(Object... obj) {
					// Callbacks for other squares are ignored; obj[0] carries the square id and
					// obj[1] equal to "1" marks success.
					if (squareId.equalsIgnoreCase((String) obj[0])) {
						mHandler.removeCallbacks(failJoin);
						if ("1".equals(obj[1])) {
							// 成功加入
							detailView.getProgressDialog().dismiss();
							detailView.setVisibility(View.VISIBLE);
							reloadView.setVisibility(View.GONE);
							final ChatMsgEntity entity = new ChatMsgEntity();
							ContactDetailActivity.reqEntity = entity;
							entity.setContactDTO(ContactDetailActivity.contactDTO);
							entity.setOurSelf(true);
							// Type 10 marks join and quit notices.
							entity.setType(10);// 加入广场
							String fromid = ContextDTO.getCurrentUserId();
							AdvertiseSetting advertiseSetting = AdvertiseSetting
									.getInstance(mContext);
							String userName = advertiseSetting
									.getUserName(fromid);
							// Logged-out users or users without a cached name get the fixed prefix
							// plus the last four characters of their id.
							if (!ILoginService.getIntance().isUserLogin()
									|| TextUtils.isEmpty(userName)) {
								userName = "用户"
										+ fromid
												.substring(fromid.length() - 4);
							}
							entity.setMessage("你加入了"
									+ (squareName == null ? "" : squareName));
							entity.setDate(new Date());
							entity.setDateChar(DateUtil.getChatMsgDate(null,
									entity.getDate()));
							// The adapter list is changed and notified inside one Handler post, so
							// both happen on the handler's thread.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									detailView.msgAdapter.getList().add(entity);
									detailView.msgAdapter.notifyDataSetChanged();
								}
							});
							MessageBody messageBody = new MessageBody();
							messageBody.setFromid(fromid);
							messageBody.setMessage(userName + "加入了"
									+ (squareName == null ? "" : squareName));
							String msgGuid = GUID.getGUID();
							messageBody.setMsgId(msgGuid);
							messageBody.setType(10);
							String msgbody = GsonUtil.format(messageBody);
							// The same GUID ties the local entity to the broadcast body.
							entity.setMsgid(msgGuid);
							if (!TextUtils.isEmpty(fromid)
									&& !TextUtils.isEmpty(squareId)) {
								ChatMsgAdapter.sendMessage(fromid, 
										isSpecialApp ? AppSystem.getInstance()
												.getAppId() : "", squareId,
										msgGuid, msgbody);
							}

						} else {
							// 加入失败，异常页面出现
							if (joinCount > 0) {
								// Retries use the current user id, read again at each attempt.
								joinCount--;
								String userId = ContextDTO.getCurrentUserId();
								joinSquare(userId, squareId);
							} else {
								detailView.getProgressDialog().dismiss();
								detailView.setVisibility(View.GONE);
								reloadView.setVisibility(View.VISIBLE);
							}

						}
					}
				}
			});
			// The join callback is registered before the join command goes out, so an early reply
			// is not missed.
			final String userId = ContextDTO.getCurrentUserId();
			joinSquare(userId, squareId);
			squareMessageHandler.addObserver(this);

			// Quits only when both ids are still present at the moment it runs.
			delayExit = new Runnable() {

				@Override
				public void run() {
					final String userid = ContextDTO.getCurrentUserId();
					if (!TextUtils.isEmpty(userid)
							&& !TextUtils.isEmpty(squareId)) {
						quitSquare(userid, squareId);
					}

				}
			};

		} else {
			// Points MessageControler at this peer; onDestroy resets it to an empty string.
			MessageControler.getInstance().addObserver(this);
			MessageControler.getInstance().setSessionId(otherSideId);
			// Clears any entity left by an earlier square screen so exitSaveData does not store it
			// for this contact.
			reqEntity = null;
		}

		getLoginUserInfo();
	}

	/**
	 * Fetches the current user's name and head image and caches them through AdvertiseSetting;
	 * skipped without a user id or network, only the first returned DTO is used, and errors are
	 * printed, not rethrown.
	 */
	private void getLoginUserInfo() {
		final String userId = ContextDTO.getCurrentUserId();
		if (!TextUtils.isEmpty(userId)
				&& NetUtils.isNetworkConnected(mContext)) {
			excuteTask(new BaseTask() {
				@Override
				public void doTask() throws JHException {
					List<String> temp = new ArrayList<String>();
					temp.add(userId);
					try {
						List<ContactDTO> userInfoDTOs = ContactComponentService
								.getInstance().getAppUserInfos(temp);
						if (userInfoDTOs != null && userInfoDTOs.size() > 0) {
							ContactDTO userInfo = userInfoDTOs.get(0);
							String userName = userInfo.getName();
							String userKeepLoginHeadImg = userInfo.getUrl();
							AdvertiseSetting.getInstance(mContext)
									.setUserHead2(userId, userKeepLoginHeadImg);
							AdvertiseSetting.getInstance(mContext)
									.setUserName2(userId, userName);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen cancels a pending ten-minute auto-quit.
		if (delayExit != null) {
			mHandler.removeCallbacks(delayExit);
		}
		NotificationUtilAdviews.getInstance().cancelNotification();
		if (delayExit != null) {
			mHandler.removeCallbacks(delayExit);
		}
	}

	/**
	 * Converts an advertising message into a received entity; voice messages (type 2) start unread
	 * and all other types start read.
	 */
	private ChatMsgEntity adMessage2ChatMsgEntity(AdvertiseMessageDto dto) {
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setComMeg(1);
		chatMsgEntity.setContactDTO(contactDTO);
		chatMsgEntity.setDate(dto.getDate());
		chatMsgEntity.setMessage(dto.getReceiveMsgbody());
		chatMsgEntity.setMessageType(1);
		chatMsgEntity.setType(dto.getType()); // 1文字2语音3照片
		chatMsgEntity.setMsgid(dto.getMsgid());
		chatMsgEntity.setOurSelf(false);
		chatMsgEntity.setRead(true);
		chatMsgEntity.setComMeg(1);
		chatMsgEntity.setStatus(1);// 发送成功
		chatMsgEntity.setSoundTime(dto.getSoundtime());
		chatMsgEntity.setUserid(ContextDTO.getCurrentUserId());
		if (dto.getType() == 2) {
			chatMsgEntity.setRead(false);
		}
		return chatMsgEntity;
	}

	private void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		detailView = (ContactDetailView) findViewById(R.id.contactdetail);
		detailView.setVisibility(View.VISIBLE);
		// The reload view and its hint exist only in square mode.
		if (!TextUtils.isEmpty(squareId)) {
			reloadView = findViewById(R.id.rl_reload);
			TextView tvHint = (TextView) findViewById(R.id.tv_hint);
			tvHint.setText("点击重新进入\n" + (squareName == null ? "" : squareName));
		}

		contactTitle = findViewById(R.id.contacttitle);
		String title = "";
		// 修改标题 根据点击的条目判断，联系人列表传递过来的是联系人
		if (!TextUtils.isEmpty(squareId)) {
			if (!TextUtils.isEmpty(squareName)) {
				title = squareName;
			}
		} else {
			if (contactDTO == null) {
				title = "";
			} else {
				title = contactDTO.getName();
				if (TextUtils.isEmpty(title)) {
					title = contactDTO.getUserAccount();
				}
				if (TextUtils.isEmpty(title)) {
					title = "";
				}
				// The owner marker is appended when the contact's userid equals the subId read
				// from appId.xml in assets.
				String masterAppId = AppSystem.getInstance().readXMLFromAssets(
						"appId.xml", "subId");
				if (!TextUtils.isEmpty(masterAppId)
						&& masterAppId.equals(contactDTO.getUserid())) {
					title = title + "(应用主)";
				}
			}
		}
		((TextView) contactTitle.findViewById(R.id.tv_title)).setText(title);
		((ImageView) contactTitle.findViewById(R.id.iv_retu))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// One-to-one mode saves and closes at once; square mode asks for
						// confirmation first.
						if (TextUtils.isEmpty(squareId)) {
							exitSaveData();
							ContactDetailActivity.this.finish();
						} else {
							showdeletedialog();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In square mode the back key is consumed and the dialog opens; otherwise data is saved
		// and the default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(squareId)) {
				showdeletedialog();
				return true;
			} else {
				exitSaveData();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitSaveData() {
		// With a market screen configured, it is started before the save, whatever reqEntity
		// holds.
		if (marketMainActivity != null) {
			getSession(reqEntity);
			Intent intent = new Intent(mContext, marketMainActivity);
			startActivity(intent);
		}
		if (reqEntity != null) {
			// The database insert runs on the pool so the UI thread is not blocked; errors are
			// printed.
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						ContactDetailActivity.reqEntity.setRead(true);
						ContactDetailActivity.reqEntity.setUserid(ContextDTO
								.getCurrentUserId());
						NewlyContactsHelper.getInstance(mContext).insert(
								ContactDetailActivity.reqEntity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 添加聊天个人数据(只保留一条)
	 **/
	public NewlyContactsDto getSession(ChatMsgEntity reqEntity) {
		// Three cases: with a request entity its date, type and content fill the DTO; with only a
		// contact an empty text entry is built; with no contact null is returned. Example: a type
		// 2 entity stores its message as the sound field, type 3 as the image field.
		NewlyContactsDto dto = new NewlyContactsDto();
		if (reqEntity != null && contactDTO != null) {
			dto.setDate(reqEntity.getDate());
			dto.setRead(true);
			dto.setName(reqEntity.getContactDTO().getName());
			dto.setHeadsculpture(contactDTO.getUrl());
			dto.setOthersideuserid(contactDTO.getUserid());
			int messageType = reqEntity.getType();
			dto.setMsgType(messageType);
			String message = reqEntity.getMessage();
			if (messageType == 1) {
				dto.setMsgContent(message);
			} else if (messageType == 2) {
				dto.setSound(message);
			} else if (messageType == 3) {
				dto.setImg(message);
			}

		} else if (contactDTO != null) {
			dto.setRead(true);
			dto.setName(contactDTO.getName());
			dto.setHeadsculpture(contactDTO.getUrl());
			dto.setOthersideuserid(contactDTO.getUserid());
			dto.setMsgType(1); // 默认文字
			dto.setMsgContent("");
		} else {
			dto = null;
		}
		return dto;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from whichever source onCreate registered with; shutdown lets queued tasks
		// finish but accepts no new ones.
		if (TextUtils.isEmpty(squareId)) {
			MessageControler.getInstance().setSessionId("");
			MessageControler.getInstance().removeObserver(this);
			if (entities != null) {
				entities.clear();
				entities = null;
			}
		} else if (squareMessageHandler != null) {
			squareMessageHandler.removeObserver(this);
			mHandler.removeCallbacks(failJoin);
		}
		executorService.shutdown();
	}

	@Override
	protected void onPause() {
		// Stops audio playback before the screen loses focus.
		AudioTool.getInstance().StopPlayRecord();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The task check runs on the pool, while the quit is posted through mHandler to run on its
		// thread after 10 * 60 * 1000 = 600000 ms.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				if (!isRunningForeground(ContactDetailActivity.this)) {
					if (delayExit != null) {
						mHandler.postDelayed(delayExit, 10 * 60 * 1000);
					}

				}
			}
		});
	}

	/**
	 * Walks the running tasks in the order returned; the first task of this package decides,
	 * returning true only when its top activity is this class; no task of this package gives
	 * false.
	 */
	private boolean isRunningForeground(Context con) {
		ActivityManager am = (ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(2000);
		for (ActivityManager.RunningTaskInfo info : infos) {
			if (info.topActivity.getPackageName().equals(con.getPackageName())) {
				return info.topActivity.getClassName().equals(
						ContactDetailActivity.class.getName());
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The callback is set before resultWithCode so a picked photo reaches picCallBack.
		PhotoSubmitManager.getInstance(mContext).setPicCallBack(picCallBack);
		PhotoSubmitManager.getInstance(mContext).resultWithCode(requestCode,
				resultCode, data);
	}

	@Override
	public boolean onMessage(List<MessageBody> msgList) {
		if (null != msgList) {
			if (msgList.size() > 1) {
				entities = new ArrayList<ChatMsgEntity>();
				for (MessageBody msgbody : msgList) {
					if (msgbody.getFromid().trim().equals(otherSideId)
							|| (!TextUtils.isEmpty(squareId) && squareId
									.equalsIgnoreCase(msgbody.getSquareId()))) {
						ChatMsgEntity temp = messageBodyToChatMsgEntity(msgbody);
						entities.add(temp);
					}
				}
				sendMessCall.MessCall(entities);
				return true;
			}

			for (MessageBody messagebody : msgList) {
				if (messagebody.getFromid().trim().equals(otherSideId)) {
					ChatMsgEntity temp = messageBodyToChatMsgEntity(messagebody);
					sendMessCall.MessCall(temp);
				} else {
					if (!TextUtils.isEmpty(squareId)) {
						if (squareId.equalsIgnoreCase(messagebody.getSquareId())) {
							ChatMsgEntity temp = messageBodyToChatMsgEntity(messagebody);
							sendMessCall.MessCall(temp);
						} else {
							// A square-mode message for another square returns false; in
							// one-to-one mode a foreign message is skipped and true is still
							// returned.
							return false;
						}
					}
				}
			}
		}
		return true;

	}

	/*
	 * 发送图片的 内容
	 */
	private ChatMsgEntity getChatMsgEntityonType(String
			picturePath, SoftReference<Bitmap> bitmapref) {
		// Builds an outgoing picture entity: ComMeg 2 here versus 1 for received, type 3, and a
		// fresh upload GUID for each picture.
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setComMeg(2);
		chatMsgEntity.setOurSelf(true);
		chatMsgEntity.setRead(true);
		chatMsgEntity.setUploadGuid(GUID.getGUID());
		// 只发送图片类型的内容
		chatMsgEntity.setType(3);

		chatMsgEntity.setMessage(picturePath);
		chatMsgEntity.setMessageImage(bitmapref);
		return chatMsgEntity;
	}

	/**
	 * A date of zero or less falls back to the current time.
	 */
	private ChatMsgEntity messageBodyToChatMsgEntity(MessageBody temp) {
		ChatMsgEntity entity = new ChatMsgEntity();
		long dateSinceEpoch = temp.getDate();
		Date date = new Date();
		if (dateSinceEpoch > 0) {
			date = new Date(dateSinceEpoch);
		}
		entity.setDate(date);
		entity.setMessage(temp.getMessage());
		entity.setType(temp.getType()); // 1文字 2语音 3照片
		entity.setOurSelf(false);
		entity.setMsgid(temp.getMsgId());
		entity.setComMeg(1);// 接受
		entity.setUserid(ContextDTO.getUserId());
		// Voice messages (type 2) start unread, the rest read.
		boolean isRead = temp.getType() == 2 ? false : true;
		entity.setRead(isRead); // 语音消息为未读
		if (TextUtils.isEmpty(squareId)) {
			entity.setContactDTO(contactDTO);
		} else {
			ContactDTO dto = new ContactDTO();
			dto.setMsgId(temp.getMsgId());
			dto.setName(temp.getUserName());
			dto.setTalked(true);
			dto.setUrl(temp.getIconPath());
			dto.setUserid(temp.getFromid());
			entity.setContactDTO(dto);
		}
		entity.setSoundTime(temp.getSoundtime());
		return entity;
	}

	/**
	 * 重新点击
	 * 
	 * @param view
	 */
	public void onLoad(View view) {
		// Without network only a toast is shown; without a current user the web client is fetched
		// first and the join runs in success().
		if (!NetUtils.isNetworkConnected(mContext)) {
			BaseToastV.getInstance(mContext).showToastShort("请检查网络");
		} else {
			detailView.getProgressDialog().show();
			detailView.setVisibility(View.VISIBLE);
			reloadView.setVisibility(View.GONE);
			String userId = ContextDTO.getCurrentUserId();
			if (TextUtils.isEmpty(userId)) {
				// 重新登录
				ConcurrenceExcutor.getInstance().appendTask(new BaseTask() {

					@Override
					public void doTask() throws JHException {
						try {
							ContextDTO.getWebClient();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void success() {
						super.success();
						final String userId = ContextDTO.getCurrentUserId();
						joinSquare(userId, squareId);
					}
				});
			} else {
				joinSquare(userId, squareId);
			}

		}

	}

	/**
	 * failJoin is armed before the command is sent; empty ids or no network show the reload view
	 * at once.
	 */
	private void joinSquare(final String userId, final String squareId) {
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(squareId)) {
			if (NetUtils.isNetworkConnected(mContext)) {
				mHandler.postDelayed(failJoin, 10000);
				detailView.setVisibility(View.VISIBLE);
				reloadView.setVisibility(View.GONE);
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						try {
							HashMap<String, String> headerMap = new HashMap<String, String>();
							headerMap.put("xns", "XNS_SQUARE_MSG");
							headerMap.put("cmd", "JOIN_SQUARE");
							headerMap.put("userid", userId);
							headerMap.put("squareid", squareId);

							socketApi.sendMessage(userId,
									AppSystem.getInstance().getAppId(), headerMap,
									"");

						} catch (Exception e) {
							// A send failure cancels the timer and shows the reload view on the
							// handler's thread.
							mHandler.removeCallbacks(failJoin);
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									detailView.getProgressDialog().dismiss();
									detailView.setVisibility(View.GONE);
									reloadView.setVisibility(View.VISIBLE);
								}
							});

						}
					}
				});
			} else {
				BaseToastV.getInstance(mContext).showToastShort("请检查网络");
				detailView.getProgressDialog().dismiss();
				detailView.setVisibility(View.GONE);
				reloadView.setVisibility(View.VISIBLE);
			}
		} else {
			detailView.getProgressDialog().dismiss();
			detailView.setVisibility(View.GONE);
			reloadView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the quit notice for broadcast only; the local message list is left unchanged, and
	 * ChatMsgAdapter.executor runs the send.
	 */
	private void quitSquare(final String userid, final String squareId) {
		final ChatMsgEntity entity = new ChatMsgEntity();
		entity.setContactDTO(ContactDetailActivity.contactDTO);
		entity.setOurSelf(true);
		entity.setType(10);// 广场进出消息
		String fromid = ContextDTO.getCurrentUserId();
		AdvertiseSetting advertiseSetting = AdvertiseSetting.getInstance(this);
		String userName = advertiseSetting.getUserName(fromid);
		if (!ILoginService.getIntance().isUserLogin()
				|| TextUtils.isEmpty(userName)) {
			userName = "用户" + fromid.substring(fromid.length() - 4);
		}
		entity.setMessage(userName + "退出了"
				+ (squareName == null ? "" : squareName));
		MessageBody messageBody = new MessageBody();
		messageBody.setFromid(userid);
		messageBody.setMessage(entity.getMessage());
		String msgGuid = GUID.getGUID();
		messageBody.setMsgId(msgGuid);
		messageBody.setType(10);
		String msgbody = GsonUtil.format(messageBody);
		if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(squareId)) {
			executQuitSquare(ChatMsgAdapter.executor, userid, squareId,
					msgGuid, msgbody);

		}
	}

	/**
	 * 发送消息退出广场
	 */
	public static void executQuitSquare(ConcurrenceExcutor excutor,
			final String userid, final String squareId, final String guid,
			final String body) {
		// The notice is broadcast only when guid and body are both non-empty, then the QUIT_SQUARE
		// command is sent; any exception is swallowed.
		BaseTask baseTask = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				try {
					if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(body)) {
						String appId = isSpecialApp ? AppSystem.getInstance()
								.getAppId() : "";
						ChatMsgAdapter.sendMessage(userid,
								appId, squareId, guid, body);
					}
					HashMap<String, String> headerMap = new HashMap<String, String>();
					headerMap.put("xns", "XNS_SQUARE_MSG");
					headerMap.put("cmd", "QUIT_SQUARE");
					headerMap.put("userid", userid);
					headerMap.put("squareid", squareId);
					SocketApi.getInstance(getContext()).sendMessage(userid,
							AppSystem.getInstance().getAppId(), headerMap, "");
				} catch (Exception e) {
				}

			}
		};
		// A null executor falls back to the shared ConcurrenceExcutor; otherwise
		// executeTaskIfNotExist is used.
		if (excutor == null) {
			ConcurrenceExcutor.getInstance().appendTask(baseTask);
		} else {
			excutor.executeTaskIfNotExist(baseTask);
		}
	}

	/**
	 * 显示删除的弹出框
	 */
	private Dialog exitDialog;
	private TextView mTvExitHint;
	private TextView confirmBt;
	private TextView cancelBt;

	/**
	 * 点击删除触发的事件 弹出删除的dialog
	 * 
	 * */
	private void showdeletedialog() {
		// The dialog is built once and reused; both buttons route to onClick.
		if (exitDialog == null) {
			exitDialog = new Dialog(mContext, R.style.process_dialog);
			View alertview = inflater.inflate(R.layout.listlongselectdel, null);
			mTvExitHint = (TextView) alertview.findViewById(R.id.tv_deletehint);
			mTvExitHint.setText("是否退出？");
			((TextView) alertview.findViewById(R.id.listselect_title))
					.setText("确认");
			confirmBt = (TextView) alertview.findViewById(R.id.listselect_deletebut);
			cancelBt = (TextView) alertview.findViewById(R.id.listselect_deletecancel);
			confirmBt.setOnClickListener(this);
			cancelBt.setOnClickListener(this);
			exitDialog.setContentView(alertview);
		}
		exitDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == cancelBt) {
			exitDialog.dismiss();
		} else if (v == confirmBt) {
			exitDialog.dismiss();
			// Confirm in square mode quits, unregisters and cancels and nulls delayExit so onStop
			// cannot post it; both modes then finish.
			if (!TextUtils.isEmpty(squareId)) {
				final String userid = ContextDTO.getCurrentUserId();
				if (!TextUtils.isEmpty(userid)
						&& !TextUtils.isEmpty(squareId)) {
					quitSquare(userid, squareId);
				}
				squareMessageHandler.removeObserver(this);
				if (delayExit != null) {
					mHandler.removeCallbacks(delayExit);
					delayExit = null;
				}
			}
			finish();
		}

	}

}
