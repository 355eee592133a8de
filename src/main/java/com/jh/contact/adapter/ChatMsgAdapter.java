/*
 * Backs a chat ListView with a list of message entities, drawing each as a left or right bubble
 * holding text, an image, a voice clip or a square join/leave notice, and sends the user's own new
 * messages. addItem stamps a date label, appends the entity on the handler's thread and, for the
 * user's own messages, queues a send task. Text goes straight out over the socket, while file
 * messages are uploaded first and then sent with the returned URL. Every sent entity is stored in
 * ContactReqMap under its message id, so the socket or square callback can later mark it sent or
 * failed. Emoji conversion and database writes run on a pool and post results back through the
 * handler; voice playback, its animation and download of remote clips are driven by the click
 * listener.
 */
package com.jh.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.protocal.ContactReqHandler;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.contact.R;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.ContactDetailComMegStateThread;
import com.jh.contact.util.DateUtil;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.NetUtils;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.contact.util.ViewUtil;
import com.jh.contact.view.SoundRecordingView;
import com.jh.exception.JHException;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 消息记录对象
 */
public class ChatMsgAdapter extends BaseAdapter {

	/**
	 * Backing list in display order; addItem appends on the handler thread, and getList hands out
	 * this same list rather than a copy.
	 */
	private List<ChatMsgEntity> colls = new ArrayList<ChatMsgEntity>();
	private LayoutInflater mInflater;

	/**
	 * Base width in pixels of the voice-duration bar before the per-second growth in
	 * setAudioLayoutParams is added.
	 */
	private int defaultWidth = 38;

	/**
	 * Handler message codes: 8 delivers a converted emoji string, 6 delivers a bitmap and 68 only
	 * asks for a redraw.
	 */
	private int SpannableMake = 8;
	private int ImageMake = 6;
	private int CommegMake = 68;

	/**
	 * Row view types; getViewTypeCount returns 2, so the ListView recycles left and right layouts
	 * separately and a holder always matches its layout.
	 */
	private int LEFTTYPE = 0;
	private int RIGHTTYPE = 1;

	/**
	 * Static, so a single one-worker executor is shared by every adapter instance for send tasks.
	 */
	public static ConcurrenceExcutor executor = new ConcurrenceExcutor(1);

	private Activity context;
	/**
	 * Pool for emoji conversion, database updates and upload follow-up work, kept off the UI
	 * thread.
	 */
	private ExecutorService executorService;

	/**
	 * Pixels added to the voice bar per second of audio; with the base of 38, a 5 second clip
	 * gives 38 + 2 * 5 = 48.
	 */
	private int ScreenWidth;

	/**
	 * Built without an explicit Looper, so it runs on the thread that creates the adapter; this is
	 * how pool results reach the views.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Because the row may have been recycled meanwhile, the text is only set when the
			// TextView's tag is still the entity that was converted.
			if (msg.what == SpannableMake) {
				Bean bean = (Bean) msg.obj;
				ChatMsgEntity entity = bean.entity;
				ChatMsgEntity chatMsgEntity = (ChatMsgEntity) bean.textView.getTag(R.id.chat_message);
				if (entity == chatMsgEntity) {
					bean.textView.setText(bean.spannableString);
				}
			}
			// The same recycling check as above, using the image tag; a null bitmap leaves the
			// current image in place.
			if (ImageMake == msg.what) {
				ImageBean imageBean = (ImageBean) msg.obj;
				ChatMsgEntity entity = imageBean.entity;
				ChatMsgEntity chatMsgEntity = (ChatMsgEntity) imageBean.imageView.getTag(R.id.chat_message_image);
				if (entity == chatMsgEntity) {
					if (imageBean.bitmap != null) {
						imageBean.imageView.setImageBitmap(imageBean.bitmap);
					}
				}
			}
			// Used by the upload failure callback, which runs off the UI thread, to request a
			// redraw after marking the entity failed.
			if (CommegMake == msg.what) {
				notifyDataSetChanged();
			}
			return false;
		}
	});

	private AudioTool audioTool;
	/**
	 * Entity whose voice animation is running, so a new playback or stopAnim() can clear it.
	 */
	private ChatMsgEntity entityPlaying;

	/**
	 * Read in one-to-one mode to register the socket callback, in square mode the square send
	 * callback; it also selects the square layout and headers elsewhere.
	 */
	private String userPhotoUrl;

	private boolean isSpecialApp;

	private String squareId;

	private AdvertiseSetting setting;
	private String userId;
	private String userName;

	/**
	 * The context must be an Activity, because it is cast and its launch intent is read for the
	 * isSpecialAppSquare flag, which defaults to true.
	 */
	public ChatMsgAdapter(Context context, String squareId) {
		this.squareId = squareId;
		this.setting = AdvertiseSetting.getInstance(context);
		this.userId = ContextDTO.getCurrentUserId();
		this.userName = setting.getUserName(userId);

		// When no one is logged in or no name is stored, the display name falls back to a label
		// built from the last four characters of the user id.
		if (!ILoginService.getIntance().isUserLogin()
				|| TextUtils.isEmpty(userName)) {
			userName = "用户" + userId.substring(userId.length() - 4);
		}

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = (Activity) context;
		ScreenWidth = 2;
		audioTool = AudioTool.getInstance();
		// Eight core and eight max threads over an unbounded queue; allowing core timeout lets
		// idle threads exit after 60 seconds.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(8, 8, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		executorService = pool;

		// Only one delivery callback is registered, chosen by whether this adapter shows a square
		// or a one-to-one chat.
		if (TextUtils.isEmpty(squareId)) {
			SocketApi.getInstance(context).setContactReqCallBack(callBack);
		} else {
			SquareMessageHandler.getInstance(context).setSendCallBack(
					sendSquareCallBack);
		}

		ContactReqMap = new HashMap<String, ChatMsgEntity>();

		screen = CellphonePropertiesUtils.getScreenPix(context);
		isSpecialApp = this.context.getIntent().getBooleanExtra(
				"isSpecialAppSquare", true);
	}


	public int getCount() {
		return colls.size();
	}


	public Object getItem(int position) {
		return colls.get(position);
	}


	public long getItemId(int position) {
		return position;
	}

	/**
	 * Own messages use the right-hand layout and others the left; with an empty list it defers to
	 * the base class.
	 */
	@Override
	public int getItemViewType(int position) {
		if (colls.size() > 0) {
			return colls.get(position).isOurSelf() ? RIGHTTYPE : LEFTTYPE;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Rebuilds a row from its entity and reuses the holder kept in the recycled view's tag. Every
	 * branch sets the visibility of each widget it touches, because a recycled row may still show
	 * the widgets of a different message type.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = null;
		if (colls.size() > 0) {
			entity = colls.get(position);

			if (entity != null) {
				boolean isOurSelf = entity.isOurSelf();

				ViewHolder holder = null;
				int layouttype = getItemViewType(position);

				// A holder is only built when a fresh layout is inflated; otherwise the tag set by
				// getType is reused.
				if (convertView == null) {
					if (layouttype == RIGHTTYPE) {
						if(convertView==null){
						convertView = mInflater.inflate( R.layout.chatting_item_msg_text_right,null);
						holder = getType(convertView);
						}

					} else if (layouttype == LEFTTYPE) {
						if(convertView==null){
						convertView = mInflater.inflate( R.layout.chatting_item_msg_text_left, null);
						holder = getType(convertView);
						}
					}

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				int type = entity.getType();

				// In a square, type 10 entities hide the bubble and show their text as a centered
				// notice line with an optional time label.
				if (!TextUtils.isEmpty(squareId)
						&& type == 10) {
					holder.chatZone.setVisibility(View.GONE);
					holder.chatSquareJoinOrQuit
							.setVisibility(View.VISIBLE);
					String message = entity.getMessage();
					holder.chatSquareJoinOrQuit.setText(message);

					if(!TextUtils.isEmpty(entity.getDateChar())){
						holder.chatMessageTime.setText(entity.getDateChar());
						holder.chatMessageTime.setVisibility(View.VISIBLE);
					}
					else{
						holder.chatMessageTime.setVisibility(View.GONE);
					}
				
				} else {
					holder.chatZone.setVisibility(View.VISIBLE);
					holder.chatSquareJoinOrQuit
							.setVisibility(View.GONE);

					// Type 2 shows the voice icon and duration; the layout carries the entity and
					// the icon so the click listener can start playback and animate it.
					if (type == 2) {
						holder.chatMessageImage.setVisibility(View.GONE);
						holder.chatMessage.setVisibility(View.GONE);
						holder.chatMessageAudio.setVisibility(View.VISIBLE);
						holder.chatMessageSoundTime.setVisibility(View.VISIBLE);
						holder.chatMessageSoundTime.setText(entity.getSoundTime()+ "\"");// 音的长度
						holder.chatLayout.setTag(R.id.key, entity);
						holder.chatLayout.setTag(R.id.chat_message_audio,
								holder.chatMessageAudio);

						holder.chatMessageAudio.setTag(R.id.chat_message_audio,
								entity);

						// Runs on every bind, so after notifyDataSetChanged the icon shows either
						// the running animation or the still image, matching isPlay.
						startAnim(holder.chatMessageAudio);

						holder.chatLayout.setOnClickListener(onClickListener);
						setAudioLayoutParams(holder.chatMessageSoundTime,entity.getSoundTime());
					} else if (type == 3) {
						holder.chatMessageSoundTime.setVisibility(View.GONE);
						holder.chatMessageAudio.setVisibility(View.GONE);
						holder.chatMessageImage.setVisibility(View.VISIBLE);
						holder.chatMessage.setVisibility(View.GONE);
						holder.chatLayout.setTag(R.id.key, null);
						holder.chatMessageImage.setTag(R.id.key,entity);
						holder.chatMessageImage.setOnClickListener(onClickListener);
						String path = entity.getMessage();

						if (!TextUtils.isEmpty(path)) {
							ImageLoader.load(context,
											holder.chatMessageImage,
											path,
											R.drawable.transparent,100,100);
						}

					} else if (type == 1) {
						holder.chatMessageSoundTime.setVisibility(View.GONE);
						holder.chatMessageAudio.setVisibility(View.GONE);
						holder.chatMessageImage.setVisibility(View.GONE);
						holder.chatMessage.setVisibility(View.VISIBLE);
						holder.chatLayout.setTag(R.id.key, null);
						holder.chatMessage.setTag(R.id.chat_message, entity);
						if (entity.getSpannableString() == null) {
							String message = entity.getMessage();

							if (message.contains("[")
									&& message.contains("]")) {
								toSpannableString(entity, holder.chatMessage);
							} else {
								holder.chatMessage.setText(message);
							}

						} else {
							holder.chatMessage.setText(entity.getSpannableString());
						}
					}
					// Own rows show the avatar stored for the current user; other rows use the
					// contact's URL, if a contact is attached.
					if (isOurSelf) {
						showImageOrName(holder.chatHeadsculpture,setting.getUserHead(ContextDTO.getCurrentUserId()));
					} else {
						if (entity.getContactDTO() != null) {
							showImageOrName(
									holder.chatHeadsculpture, entity
											.getContactDTO().getUrl());
						}
					}

					if(!TextUtils.isEmpty(entity.getDateChar())){
						holder.chatMessageTime.setText(entity.getDateChar());
						holder.chatMessageTime.setVisibility(View.VISIBLE);
					}
					else{
						holder.chatMessageTime.setVisibility(View.GONE);
					}

					// On own rows, a message not yet marked sent shows the failure icon, which is
					// clickable to resend; on others, the same icon shows the unread dot until the
					// clip is played.
					if (isOurSelf) {
						if (!entity.isComMeg()) {
							holder.chatUploadFailoRunread
									.setVisibility(View.VISIBLE);
							holder.chatUploadFailoRunread
									.setImageResource(R.drawable.send_fail);
							holder.chatUploadFailoRunread
									.setTag(R.id.key, entity);
							holder.chatUploadFailoRunread
									.setOnClickListener(onClickListener);
						} else {
							holder.chatUploadFailoRunread
									.setVisibility(View.GONE);
						}

					} else {
						if (!entity.isRead()) {
							holder.chatUploadFailoRunread
									.setVisibility(View.VISIBLE);
							holder.chatUploadFailoRunread
									.setImageResource(R.drawable.hongdian);
						} else {
							holder.chatUploadFailoRunread
									.setVisibility(View.GONE);
						}

					}

					setUserName(entity, holder);
				}
			}

		}

		// Reached for every row; both listeners return false, so touch and long-click events go on
		// to default handling.
		convertView.setOnTouchListener(onTouchListener);
		convertView.setOnLongClickListener(clickListener);

		return convertView;
	}
	
	/**
	 * Names are only shown in squares and only on other people's rows; setting the text still
	 * reads the contact, so square entities need a ContactDTO.
	 */
	private void setUserName(ChatMsgEntity entity, ViewHolder holder) {
		if (!TextUtils.isEmpty(squareId)) {
			String name = entity.getContactDTO().getName();
			if (entity.isOurSelf()) {
				holder.chatUserName.setVisibility(View.GONE);
			} else {
				holder.chatUserName.setVisibility(View.VISIBLE);

			}
			holder.chatUserName.setText(name);
		} else {
			holder.chatUserName.setVisibility(View.GONE);
		}
	}
	
	//设置语音栏的宽度
	private void setAudioLayoutParams(TextView tv, int audiosize) {
		ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
		// Width grows linearly with seconds, as in the ScreenWidth example; the height is one
		// fifteenth of the screen width.
		layoutParams.width = defaultWidth + ScreenWidth * audiosize;
		layoutParams.height = screen.widthPixels / 15;

		tv.setLayoutParams(layoutParams);
	}
	
	private CellphonePropertiesUtils.Screen screen;
	
	/**
	 * Looks up every row widget once, attaches the link touch handler and long-click listener, and
	 * stores the holder as the view's tag for reuse.
	 */
	private ViewHolder getType(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.chatLayout = (LinearLayout)convertView.findViewById(R.id.chat_layout);
		holder.chatZone = convertView.findViewById(R.id.chat_zone);
		holder.chatHeadsculpture = (ImageView) convertView.findViewById(R.id.chat_headsculpture_iv);
		holder.chatMessage = (TextView)convertView.findViewById(R.id.chat_message);
		holder.chatUserName = (TextView)convertView.findViewById(R.id.user_name);
		holder.chatMessageSoundTime = (TextView)convertView.findViewById(R.id.chat_message_soundtime);
		
		holder.chatUploadFailoRunread = (ImageView) convertView.findViewById(R.id.chat_uploadfailorunread);
		holder.chatMessageAudio = (ImageView) convertView.findViewById(R.id.chat_message_audio);
		holder.chatMessageImage = (ImageView) convertView.findViewById(R.id.chat_message_image);
		holder.chatMessageTime = (TextView) convertView.findViewById(R.id.chat_time);
		holder.chatSquareJoinOrQuit = (TextView) convertView.findViewById(R.id.chat_square_join_quit);
		
		holder.chatMessage.setOnTouchListener(ViewUtil.getInstance().getLinkedTextViewListener(context));
		holder.chatMessageImage.setOnLongClickListener(clickListener);
		convertView.setTag(holder);
		setViewWidth(holder.chatMessage);
		return holder;
	}
	
	private void setViewWidth(TextView layout) {
		// Text bubbles wrap at two thirds of the screen width; for example, 1080 pixels gives 720.
		layout.setMaxWidth(screen.widthPixels * 2 / 3);
	}


	// 开始动画
	private void startAnim(ImageView imageView) {
		// Reads the entity from the audio tag set in getView or the click listener; a playing
		// entity is also recorded in entityPlaying.
		ChatMsgEntity entity = (ChatMsgEntity) imageView.getTag(R.id.chat_message_audio);
		if (entity.isPlay()) {
			entityPlaying = entity;
			if (entity != null && entity.isOurSelf()) {
				imageView.setBackgroundResource(R.drawable.voicechatanimationlist);
			} else {
				imageView.setBackgroundResource(R.drawable.leftvoicechatanimationlist);
			}
			AnimationDrawable animDance = (AnimationDrawable) imageView.getBackground();
			if (animDance != null) {
				animDance.start();
			}
		} else {
			if (entity != null && entity.isOurSelf()) {
				imageView.setBackgroundResource(R.drawable.voicechat3);
			} else {
				imageView.setBackgroundResource(R.drawable.leftvoicechat3);
			}
		}
	}

	/**
	 * Only clears the flag and redraws; the rebind then calls startAnim, which shows the still
	 * icon. It does not stop the audio itself.
	 */
	public void stopAnim(ChatMsgEntity entity) {
		if (entity != null) {
			entity.setPlay(false);
			notifyDataSetChanged();
		}
	}

	public void stopAnim() {
		stopAnim(entityPlaying);
	}

	
	//查看图片
	private void showImage(String path) {
		if (!TextUtils.isEmpty(path)) {
			Intent intent = new Intent();
			List<String> imageUrls = new ArrayList<String>();
			imageUrls.add(path);
			intent.putExtra("image", path);
			intent.putStringArrayListExtra("paths", (ArrayList<String>) imageUrls);
			intent.putExtra("show", false);
			intent.setClass(context, ImageShowActivity.class);
			context.startActivity(intent);
		}
	}
	

	/**
	 * The date label is computed against the last item already in the list, or against null for
	 * the first message, before the entity is queued.
	 */
	public synchronized void addItem(final ChatMsgEntity msgEntity, final ListView listView) {
		msgEntity.setComMeg(1);
		ChatMsgEntity preEntity = null;
		if (colls.size() > 0) {
			preEntity = colls.get(colls.size() - 1);
		}
		if (preEntity != null) {
			msgEntity.setDateChar(DateUtil.getChatMsgDate(preEntity.getDate(), msgEntity.getDate()));
		} else {
			msgEntity.setDateChar(DateUtil.getChatMsgDate(null, msgEntity.getDate()));
		}

		// Sending and appending are posted to the handler, so the list only changes on its thread;
		// the own-message send is started before the row is added.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (msgEntity.isOurSelf()) {
					SendMessage(msgEntity);
				}
				colls.add(msgEntity);
				notifyDataSetChanged();
				listView.setSelection(getCount() - 1);
				listView.setItemChecked(getCount() - 1,true);
			}
		});
		// A second scroll 300 ms later keeps the last row visible after the list has laid out the
		// new row.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.setSelection(getCount() - 1);
			}
		}, 300);
	}
	
	private void showImageOrName(ImageView tv, String url) {
		tv.setVisibility(View.VISIBLE);
		ImageLoader.load(context, tv, url, R.drawable.user_header, 100,
				100);
		
	}
	
	/**
	 * Without a network the message is marked failed (2) at once, saved, and a toast is shown
	 * instead of queuing a task.
	 */
	private void SendMessage(ChatMsgEntity entity) {
		if (NetUtils.isNetworkConnected(context)) {
			executor.executeTaskIfNotExist(new SendMessageTask(entity));
		} else {
			entity.setComMeg(2);
			ChatMsgAdapter.this.notifyDataSetChanged();
			try {
				ChangeCommegState(entity);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			BaseToastV.getInstance(context).showToastShort("发送失败");
		}
	}
	
	/**
	 * Types 1 and 10 carry their content inline and go straight to SendNetMessage; any other type
	 * is treated as a local file and uploaded first.
	 */
	private class SendMessageTask extends BaseTask {
		private ChatMsgEntity chatMsgEntity;

		public SendMessageTask(ChatMsgEntity chatMsgEntity) {
			this.chatMsgEntity = chatMsgEntity;
		}

		@Override
		public void doTask() throws JHException {
			if (chatMsgEntity != null) {
				if (chatMsgEntity.getType() == 1
						|| chatMsgEntity.getType() == 10) {
					SendNetMessage(chatMsgEntity);
				} else {
					sendQueueMessage(chatMsgEntity);
				}
			}

		}
	}
	//下载语音
	public void downloadSound(final ChatMsgEntity entity, final int howmanytimes, final String path) {

		// A path starting with the text "null" is taken to mean no SD card is present, and only a
		// toast is shown.
		if (path.startsWith("null")) {
			BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("SD卡不存在");

		} else {
			DownloadService.getInstance().executeDownloadTask(entity.getMessage(), path,
					new DownloadListener() {
						@Override
						public void success(String srcUrl, String saveLocation) {
							entity.setMessage(path);
							entity.setShow(true);
							if (entity.getType() == 2) {
								ChangeSoundPath(entity);
							}
							notifyDataSetChanged();
						}

						@Override
						public void setDownloadedSize(float downloadedSize) {

						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {

						}

						@Override
						public void failed(String srcUrl, Exception e) {
							// Retries are made with the count raised by one until it passes 2;
							// starting from 0 this gives at most four attempts in all.
							if (howmanytimes <= 2) {
								downloadSound(entity, howmanytimes + 1, path);
							}
						}
					});
		}
	}
	
	
	/**
	 * Entities without a contact are skipped. An existing message id is reused, so a resend keeps
	 * the same key; otherwise a random UUID is used.
	 */
	private void SendNetMessage(final ChatMsgEntity entity) {
		if (entity.getContactDTO() != null) {
			MessageBody body = new MessageBody();
			String guid;
			if (TextUtils.isEmpty(entity.getMsgid())) {
				guid = UUID.randomUUID().toString();
			} else {
				guid = entity.getMsgid();
			}
			body.setDate(entity.getDate().getTime());
			body.setFromid(ContextDTO.getUserId());
			
			body.setSoundtime(entity.getSoundTime());
			body.setMessage(entity.getMessage());
			body.setType(entity.getType());
			body.setIconPath(setting.getUserHead(ContextDTO.getCurrentUserId()));
			// The name is read again at each send, so a name set after the adapter was built is
			// picked up.
			userName = setting.getUserName(userId);
			if (!ILoginService.getIntance().isUserLogin()
					|| TextUtils.isEmpty(userName)) {
				userName = "用户" + userId.substring(userId.length() - 4);
			}
			body.setUserName(userName);
			body.setMsgId(guid);
			String content = GsonUtil.format(body);

			// Registered before sending, so the delivery callback can find the entity by the id
			// that comes back.
			ContactReqMap.put(guid, entity);

			try {
				if (!TextUtils.isEmpty(squareId)) {
					// For special-app squares, the app id is sent in the square headers; otherwise
					// an empty string is sent.
					String s = isSpecialApp ? AppSystem.getInstance().getAppId()
							: "";
					sendMessage(ContextDTO.getCurrentUserId(), s, squareId,
							guid, content);
				} else {
					SocketApi
							.getInstance(context)
							.sendMessage(
									ContextDTO.getUserId(),
									content,
									entity.getContactDTO().getUserid(),
									AppSystem.getInstance().getAppId(), guid);
				}
			} catch (Exception e) {
				// A send error, including the RuntimeException from the square path, marks the
				// entity failed (2); the upload path reads this back from the clone.
				e.printStackTrace();
				entity.setComMeg(2);
			}
		}
	}
	
	//从网络发送聊天消息
	public static void sendMessage(String userid, String appId, String squareId,
			String msgId, String msgBody) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("xns", "XNS_SQUARE_MSG");
		headers.put("cmd", "SEND_MSG");
		headers.put("userid", userid);
		headers.put("appid", appId == null ? "" : appId);
		headers.put("squareid", squareId);
		headers.put("msgid", msgId);

		headers.put("msg", msgBody);

		try {
			SocketApi
					.getInstance(AppSystem.getInstance().getContext())
					.sendMessage(ContextDTO.getCurrentUserId(),
							AppSystem.getInstance().getAppId(), headers, msgBody);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * Payload for handler message 6; the entity is compared with the image view's tag to detect
	 * recycled rows.
	 */
	class ImageBean {

		ChatMsgEntity entity;

		ImageView imageView;

		Bitmap bitmap;
	}

	class ViewHolder {
		LinearLayout chatLayout;
		View chatZone;
		ImageView chatHeadsculpture;
		TextView chatMessage;
		TextView chatUserName;
		TextView chatMessageSoundTime;
		TextView chatMessageTime;
		ImageView chatUploadFailoRunread;
		ImageView chatMessageAudio;
		ImageView chatMessageImage;
		TextView chatSquareJoinOrQuit;
	}

	/**
	 * Payload for handler message 8, compared with the text view's chat_message tag in the same
	 * way.
	 */
	class Bean {

		ChatMsgEntity entity;

		TextView textView;

		SpannableString spannableString;

	}

	/**
	 * Also caches the result on the entity, so later binds of the same message skip conversion.
	 */
	private void toSpannableString(final ChatMsgEntity entity,
			final TextView textView) {
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				CharSequence text = entity.getMessage();

				Bean bean = new Bean();

				bean.spannableString = FaceConversionUtil.getInstace()
						.getExpressionString(context, text.toString());

				bean.textView = textView;
				bean.entity = entity;
				entity.setSpannableString(bean.spannableString);

				Message message = handler.obtainMessage();
				message.what = SpannableMake;
				message.obj = bean;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * The database update runs only for one-to-one chats; square messages keep the local path in
	 * memory only.
	 */
	private void ChangeSoundPath(final ChatMsgEntity entity) {
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					if(TextUtils.isEmpty(squareId)){
						ContactDetailHelper.getInstance(context)
								.updateSoundPath(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void ChangeRead(final ChatMsgEntity entity) {
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					if(TextUtils.isEmpty(squareId)){
						ContactDetailHelper.getInstance(context).updateRead(
								entity);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void ChangeCommegState(final ChatMsgEntity entity) {
		executorService.submit(new Runnable() {

			@Override
			public void run() {

				try {
					if(TextUtils.isEmpty(squareId)){
						ContactDetailHelper.getInstance(context)
								.updateIsCommegState(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Anything that does not start with HTTP, case-insensitive, is local, so an https URL also
	 * counts as remote; an empty value counts as local.
	 */
	private boolean isLocalSound(String string) {
		if (TextUtils.isEmpty(string)) {
			return true;
		}
		return !string.toUpperCase().startsWith("HTTP");

	}

	public synchronized ChatMsgEntity getItemChat(int position) {
		return colls.get(position);
	}


	public List<ChatMsgEntity> getList() {
		return colls;
	}

	/**
	 * A single listener instance is reused; each playback sets its entity first, so completion
	 * stops the clip that was last started.
	 */
	private OnFinishListener completionListener = new OnFinishListener();

	class OnFinishListener implements MediaPlayer.OnCompletionListener {
		private ChatMsgEntity entity;

		public ChatMsgEntity getEntity() {
			return entity;
		}

		public void setEntity(ChatMsgEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			stopAnim(entity);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only views that carry an entity under the key tag react: the resend icon, image
			// views and voice layouts.
			ChatMsgEntity msgEntity = (ChatMsgEntity) v.getTag(R.id.key);
			if (msgEntity != null) {
				int id = v.getId();
				if (id == R.id.chat_uploadfailorunread) { // 重发
					if (msgEntity.isOurSelf()) {
						// Resend marks the entity back to 1 before sending; SendMessage sets it to
						// 2 again if there is no network.
						msgEntity.setComMeg(1);
						ChatMsgAdapter.this.notifyDataSetChanged();
						SendMessage(msgEntity);
					}
				} else {

					if (msgEntity.getType() == 3) {
						showImage(msgEntity.getMessage());
					} else if (msgEntity.getType() == 2) {
						ImageView imageView = (ImageView) v.getTag(R.id.chat_message_audio);
						// Tapping the clip that is playing stops it; otherwise any other running
						// animation is cleared before this clip starts.
						if (msgEntity.isPlay() && audioTool.isPlaying()) {
							stopAnim(msgEntity);
							audioTool.StopPlayRecord();
						} else {
							if (audioTool.isPlaying()) {
								stopAnim(entityPlaying);
							}
							if (!TextUtils.isEmpty(msgEntity.getMessage())) {
								entityPlaying = msgEntity;
								msgEntity.setPlay(true);
								startAnim(imageView);
								try {
									completionListener.setEntity(msgEntity);

									audioTool.playAudioFileAsy(context,
											completionListener, msgEntity.getMessage());
								} catch (Exception e) {
									e.printStackTrace();
									stopAnim(msgEntity);
								}
								// The first play clears the unread dot and saves the read flag
								// through ChangeRead.
								if (!msgEntity.isRead()) {
									msgEntity.setRead(true);
									ChangeRead(msgEntity);
									ChatMsgAdapter.this.notifyDataSetChanged();
								}
							}
							// A remote clip is also downloaded in the background to the sound
							// folder, so later plays use the local file.
							if (!isLocalSound(msgEntity.getMessage())) {
								downloadSound(msgEntity, 0, SoundRecordingView.getSoundPath(context));
							}
						}
					}
				}
			}
		}
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	private View.OnLongClickListener clickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};
	//网络返回聊天状态
	private ContactReqHandler.ContactReqCallBack callBack = new ContactReqHandler.ContactReqCallBack() {

		@Override
		public void Call(Boolean Call, String content) {
			ChatMsgEntity msg = ContactReqMap.get(content);
			if (msg != null) {
				msg.setComMeg(Call ? 1 : 2);
				ChangeCommegState(msg);
				ContactReqMap.remove(content);
			}
		}
	};
	private Map<String, ChatMsgEntity> ContactReqMap;
	/**
	 * Square callback: obj[0] is the square id, obj[1] the message id and obj[2] the result, where
	 * "1" marks sent; callbacks for other squares are ignored.
	 */
	private SquareMessageHandler.CallBack sendSquareCallBack = new SquareMessageHandler.CallBack() {

		@Override
		public void callBack(Object... obj) {
			if (squareId.equalsIgnoreCase((String) obj[0])) {
				ChatMsgEntity msg = ContactReqMap.get(obj[1]);
				if (msg != null) {
					if("1".equals(obj[2])){
						msg.setComMeg(1);	
					}else{
						msg.setComMeg(2);
					}
					
					ContactReqMap.remove(obj[1]);
				}
			}
		}
	};
	
	/**
	 * Uploads the file named in the message under its own file name and a fresh GUID; failure
	 * marks the entity failed and asks the handler to redraw.
	 */
	private void sendQueueMessage(final ChatMsgEntity entity) {
		String filePath = entity.getMessage();
		if (!TextUtils.isEmpty(filePath)) {
			UpLoadService.getInstance().syncRetryUploadTask(filePath,
					filePath.substring(filePath.lastIndexOf("/") + 1),
					GUID.getGUID(), new UploadListener() {

						@Override
						public void failed(String localUrl, Exception ex) {
							entity.setComMeg(2);
							handler.sendEmptyMessage(CommegMake);
						}

						@Override
						public void success(String localUrl, String urlStr) {
							try {
								entity.setComMeg(1);
								// A clone carries the uploaded URL, so the local entity keeps its
								// file path for display while the network message holds the remote
								// one.
								ChatMsgEntity en = (ChatMsgEntity) entity
										.clone();
								en.setMessage(urlStr);
								SendNetMessage(en);
								// SendNetMessage stored the clone under its id; this points the
								// entry back to the original, so the delivery callback updates the
								// entity the list shows.
								for (Map.Entry<String, ChatMsgEntity> item : ContactReqMap.entrySet()) {
									if (item.getValue() == en) {
										item.setValue(entity);
									}
								}
								// If the send failed, the clone holds 2; that failure is copied to
								// the original.
								if (!en.isComMeg()) {
									entity.setComMeg(2);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// For one-to-one chats the send state is then written to the database
							// on the pool.
							if(TextUtils.isEmpty(squareId)){
								executorService
										.submit(new ContactDetailComMegStateThread(
												entity, context));
							}
							
						}

						@Override
						public void setUploadedSize(float uploadedSize) {

						}

						@Override
						public void setUpAllSize(float uploadedSize) {
						}
					});
		}
	}
}
