/*
 * Singleton that gathers incoming chat messages into a single status bar notification with id 0. A
 * MessageBody is first saved through NewlyContactsHelper on a two-thread pool, then posted to a
 * main-looper Handler that converts it into an AdvertiseMessageDto and calls
 * showNotification(dto), which appends it to the pending list and rebuilds the title and ticker
 * from the whole list. The list, executor, notification and intent are created together by init()
 * on the first call that finds the list null, and the query and cancel methods read or trim that
 * same list. Sound and vibration defaults are reloaded from AdvertiseSetting each time either one
 * is changed.
 */
package com.jh.contact.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.R;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.model.db.NewlyContactsHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PName: NotificationUtilAdviews
 * <p/>
 * Description: 对Android系统的Notification机制封装的工具类
 * 
 */
public class NotificationUtilAdviews {

	// 主界面类
	public static Class marketMainActivity = null;

	/**
	 * Created eagerly at class load, which also runs the mContext initializer below, so AppSystem
	 * must already hold a context before this class is first touched.
	 */
	private static NotificationUtilAdviews instance = new NotificationUtilAdviews();

	// 音效与震动设置部分
	private boolean soundEnable = true;
	private boolean VibrateEnable = true;
	private NotificationManager mNotificationManager;
	private Intent mIntent;
	private PendingIntent mPendingIntent;
	/**
	 * Application context taken once from AppSystem and used for every system service,
	 * PendingIntent and database call.
	 */
	private Context mContext = AppSystem.getInstance().getContext(); // 获取上下文
	private Notification mNotification;
	/**
	 * Time of the last cancelAll; starting at 0 makes the first showNotification always clear.
	 */
	private long durationTime = 0; // 提示间隔
	private List<AdvertiseMessageDto> list; // 广告消息提醒 list
	private int numberPerson = 0; // 消息人数
	private ExecutorService executorService;// 异步保存对话的线程池

	/**
	 * Description:单例模式:NotificationUtil
	 * 
	 * @return
	 */
	public static NotificationUtilAdviews getInstance() {
		return instance;
	}

	// 收到消息后后，广告消息提醒通知栏
	public void showNotification(AdvertiseMessageDto dto) {
		if (list == null) {
			init();
		}
		list.add(dto);
		// 控制间隔，只显示一次消息提示
		if (System.currentTimeMillis() - durationTime >= 5000) {
			// Old notifications are cleared at most once per 5 seconds; with messages at 0 s, 3 s
			// and 6 s, the clears happen at 0 s and 6 s only.
			mNotificationManager.cancelAll();
			durationTime = System.currentTimeMillis();// 每次显示消息提示后，记录显示的时间
		}
		String labName = dto.getUserName();
		//判断对话人数
		Set<String> persons = new HashSet<String>();
		// Distinct senders are counted by trimmed fromid across all pending messages; senders A,
		// A, B give numberPerson 2, so the generic title is used.
		for(AdvertiseMessageDto item : list){
			persons.add(item.getFromid().trim());
		}
		numberPerson = persons.size();
		
		//--如果对话人数大于1 ，标题一定用通用的“新消息”
		if (numberPerson > 1) {
			labName = "新消息";
		} else {
			if (labName == null || labName.trim().equals("")) {
				labName = "匿名";
			}
		}
		
		// With several pending messages the ticker shows the count, e.g. 3 gives "您有3条新消息"; with
		// one, it is chosen by this dto's type.
		int numberMessage = list.size();
		String ticker = new String();
		if (numberMessage > 1) {
			ticker = "您有"+numberMessage+"条新消息";
		} else {
			//区别文本、语音、图片
			if(dto.getType()==2){//type 2表示语音
				ticker = "[语音]";
			}else if(dto.getType()==3){//type 3表示图片
				ticker = "[图片]";
			}else{
				String str = dto.getReceiveMsgbody();
				if(!TextUtils.isEmpty(str)){
					ticker = str;
				}else{
					// When the body text is empty, the first content item supplies the text, so
					// content must hold at least one MessageDetal here.
					AdvertiseMessageDto.MessageDetal messageDetal = (AdvertiseMessageDto.MessageDetal) dto.getContent().get(0);
					if(!TextUtils.isEmpty(messageDetal.getText())){
						ticker = messageDetal.getText();
					}else{
						ticker = "[图片]";
					}
				}
			}
		}
		// The same Notification object and id 0 are reused, so each call replaces the one visible
		// notification rather than adding another.
		mNotification.when = System.currentTimeMillis();
		mNotification.tickerText = ticker;
		mNotification.setLatestEventInfo(mContext, labName, ticker,
				mPendingIntent);
		mNotificationManager.notify(0, mNotification);
	}

	// 收到消息后后，广告消息提醒通知栏
	public void showNotification(MessageBody messageBody) {
		// No notification is shown directly; it appears only after the asynchronous database
		// insert succeeds.
		saveNewlyContacts(messageBody);
	}

	// 收到消息后后，显示消息
	public void showNotification(List<MessageBody> messageBodies) {
		for (MessageBody messageBody : messageBodies) {
			showNotification(messageBody);
		}
	}

	// 保存对话信息
	private void saveNewlyContacts(final MessageBody messageBody) {
		if (list == null) {
			init();
		}
		// The insert runs off the main thread; on success the body goes to mHandler, and any
		// exception is printed, so that message produces no notification.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					NewlyContactsHelper.getInstance(mContext).insert(
							MessageBodyToChatMsgEntity(messageBody));
					mHandler.sendMessage(mHandler.obtainMessage(0, messageBody));
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
	}
	
	/**
	 * Bound to the main looper so showNotification(dto) and the list changes it makes happen on
	 * the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			MessageBody messageBody = (MessageBody)msg.obj;
			showNotification(messageBodyToAdvertiseMessageDto(messageBody));
		}
	};

	/**
	 * Builds a received entry (ourSelf false, comMeg 1) stamped with the current time and the
	 * logged-in user id; voice messages (type 2) are stored unread and every other type read.
	 */
	private ChatMsgEntity MessageBodyToChatMsgEntity(MessageBody messageBody) {
		ContactDTO contactDTO = new ContactDTO();
		contactDTO.setUserid(messageBody.getFromid());
		contactDTO.setName(messageBody.getUserName());
		contactDTO.setUrl(messageBody.getIconPath());
		contactDTO.setMsgId(messageBody.getMsgId());
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(new Date());
		entity.setUserid(ContextDTO.getUserId());
		entity.setMessage(messageBody.getMessage());
		entity.setType(messageBody.getType());
		entity.setOurSelf(false);
		entity.setComMeg(1);
		entity.setRead(messageBody.getType() == 2 ? false : true);// 语音未读
		entity.setContactDTO(contactDTO);
		entity.setSoundTime(messageBody.getSoundtime());
		return entity;
	}

	private AdvertiseMessageDto messageBodyToAdvertiseMessageDto(
			MessageBody messageBody) {
		AdvertiseMessageDto entity = new AdvertiseMessageDto();
		entity.setType(messageBody.getType());
		entity.setFromid(messageBody.getFromid());
		entity.setReceiveMsgbody(messageBody.getMessage());
		entity.setUserName(messageBody.getUserName());
		entity.setIconPath(messageBody.getIconPath());
		entity.setMsgid(messageBody.getMsgId());
		entity.setSoundtime(messageBody.getSoundtime());
		// The MessageBody date is treated as epoch milliseconds.
		entity.setDate(new Date(messageBody.getDate()));
		return entity;
	}

	/**
	 * marketMainActivity must be set before this runs, since the click intent targets it.
	 */
	private void init() {
		list = new ArrayList<AdvertiseMessageDto>();
		executorService = Executors.newFixedThreadPool(2);
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 跳转到主界面
		mIntent.setClass(mContext, marketMainActivity);
		mIntent.putExtra("isMessage", true);
		// Request code 0 with flags 0, so repeated calls return the same PendingIntent for this
		// intent.
		mPendingIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);

		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;

		changeNotificationInformation(); // 修改图标,声音,震动
		// Plain assignment, so it replaces any flags set earlier on the notification.
		mNotification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
	}

	/**
	 * 判断是否有通知但方式接收到消息
	 * 
	 * @return
	 */
	public boolean isNotificationChatMsg() {
		if (list != null && !list.isEmpty()) {
			return true;
		}
		return false;
	}

	public List<AdvertiseMessageDto> getNotificationChatMsgList() {
		return list;
	}

	/*
	 * 清除用户拉下消息队列消息
	 */
	public void cancelNotification() {
		if (null == list) {
			return;
		}
		list.clear();
		// numberPerson is reset here, and showNotification recomputes it from the list anyway.
		mNotificationManager.cancelAll(); // 清除消息队列并且初始话列表
		numberPerson = 0;
	}

	/**
	 * 设置状态栏图标
	 * 
	 * @param icon
	 *            状态栏图标
	 */
	public void setNotificationIcon(int icon) {
		if (list == null) {
			init();
		}
		mNotification.icon = icon;
	}

	/**
	 * 设置通知的音效与否
	 * 
	 * @param isSound
	 */
	public void setNotificationSound(boolean isSound) {
		if (list == null) {
			init();
		}
		AdvertiseSetting.getInstance(mContext).setIsNotifySound(isSound);
		changeNotificationInformation(); // 修改图标,声音,震动
	}

	/**
	 * 设置通知的震动与否
	 * 
	 * @param isVibrate
	 */
	public void setNotificationVibrate(boolean isVibrate) {
		if (list == null) {
			init();
		}
		AdvertiseSetting.getInstance(mContext).setIsNotifyVibrate(isVibrate);
		changeNotificationInformation(); // 修改图标,声音,震动
	}

	/**
	 * Description:设置提示状态
	 * 
	 */
	private void changeNotificationInformation() {
		// defaults is cleared first so a disabled setting loses its bit; sound on and vibrate off
		// gives DEFAULT_SOUND only, with vibrate set to null.
		mNotification.defaults = 0;
		soundEnable = AdvertiseSetting.getInstance(mContext).isNotifySound();
		VibrateEnable = AdvertiseSetting.getInstance(mContext)
				.isNotifyVibrate();
		if (soundEnable) {
			mNotification.defaults |= Notification.DEFAULT_SOUND;
		} else {
			mNotification.sound = null;
		}
		if (VibrateEnable) {
			mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			mNotification.vibrate = null;
		}
	}
	
	/**
	 * Description: 点击进入对话后,从对话列表里删除那一条消息提醒。
	 * 
	 * @param dto AdvertiseMessageDto
	 */
	public void removeNotificationItem(AdvertiseMessageDto dto) {
		// Relies on init having already run, since list and mNotificationManager are created only
		// there; removal matches by AdvertiseMessageDto.equals.
		list.remove(dto);
		mNotificationManager.cancelAll(); // 清除消息队列，然后获取新list
	}
	
}
