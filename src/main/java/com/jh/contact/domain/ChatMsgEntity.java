/*
 * Holds one chat message: text, image name or url, audio length, sender id, date with its
 * formatted string, display flags and upload status. It can also hold a cached styled text, a
 * contact and a soft reference to a decoded image. clone is Object's shallow copy, so the clone
 * shares the date, contact, span and image reference. equals compares only msgid: two entities
 * match only when both ids are non-null and equal.
 */
package com.jh.contact.domain;

import android.graphics.Bitmap;
import android.text.SpannableString;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.Date;

/**
 * 聊天实体类
 */
public class ChatMsgEntity implements Serializable, Cloneable{
	private static final long serialVersionUID = 944509779525267452L;
	/** 普通消息 **/
	public static final int TYPE_COMMON = 1;
	/** 广告消息 **/
	public static final int TYPE_AD = 2;

	/**
	 * Values for messageType. The field defaults to 1, the text type.
	 */
	public static final int CHAT_MSG_TYPE_TEXT = 1;
	public static final int CHAT_MSG_TYPE_AUDIO = 2;
	public static final int CHAT_MSG_TYPE_PIC = 3;
	public static final int CHAT_MSG_TYPE_JOIN_QUIT = 10;
	/** 消息时间 */
	private Date date;
	/** 时间格式化 后的string */
	private String dateChar;
	/** 用户id*/
	private String userid;
	/**
	 * Cache for the styled form of the message text, kept so it is not converted again.
	 */
	private SpannableString spannableString;
	private String uploadGuid;
	private ContactDTO contactDTO;
	/** 是否展示时间 */
	private boolean isShow;
	/** 语音时长 */
	private int soundTime;
	/** 消息文本 */
	private String message;
	private String img;
	private boolean isRead = false;
	/** 聊天消息类型 */
	private int messageType = 1;
	private String url;
	// 聊天消息的类型，聊天、广告
	private int type;
	/**
	 * Stored as an int where 1 means a received message. isComMeg reports true only for exactly 1,
	 * and the default is 1.
	 */
	private int isComMeg = 1;// 是否为收到的消息
	private boolean isOurSelf = false;
	/** 是否正在播放音频 */
	private boolean isPlay = false;

	// 图片消息
	private SoftReference<Bitmap> messageImage;
	// 消息id
	private String msgid;

	public String getUploadGuid() {
		return uploadGuid;
	}

	public void setUploadGuid(String uploadGuid) {
		this.uploadGuid = uploadGuid;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isComMeg() {
		return isComMeg == 1;
	}

	public int getComMeg() {
		return isComMeg;
	}

	public ContactDTO getContactDTO() {
		return contactDTO;
	}

	public void setContactDTO(ContactDTO contactDTO) {
		this.contactDTO = contactDTO;
	}

	public void setComMeg(int isComMsg) {
		isComMeg = isComMsg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSoundTime() {
		return soundTime;
	}

	public void setSoundTime(int soundTime) {
		this.soundTime = soundTime;
	}

	public boolean isOurSelf() {
		return isOurSelf;
	}

	public void setOurSelf(boolean isOurSelf) {
		this.isOurSelf = isOurSelf;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public SoftReference<Bitmap> getMessageImage() {
		return messageImage;
	}

	public void setMessageImage(SoftReference<Bitmap> messageImage) {
		this.messageImage = messageImage;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDateChar() {
		return dateChar;
	}

	public void setDateChar(String dateChar) {
		this.dateChar = dateChar;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public SpannableString getSpannableString() {
		return spannableString;
	}

	public void setSpannableString(SpannableString spannableString) {
		this.spannableString = spannableString;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * Upload status begins at UPLOADING (0). The other states are SUCCESS (1) and FAIL (2).
	 */
	private int status = UPLOADING;

	public static final int UPLOADING = 0;
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private String localPath;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Example: two entities with msgid "m1" are equal. An entity with a null msgid never equals
	 * anything, and a non-entity argument gives false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if(o instanceof ChatMsgEntity) {
			ChatMsgEntity entity = (ChatMsgEntity)o;
			flag = msgid != null && msgid.equals(entity.getMsgid());
		}
		return flag;
	}
	
}
