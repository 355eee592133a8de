package com.jh.contact.domain;

import java.io.Serializable;

/**
 * 聊天消息体：单聊和广场消息在socket上传送的内容（json）
 */
public class MessageBody implements Serializable {

	private static final long serialVersionUID = -3163421372406207314L;
	/** 发送者id */
	private String fromid;
	/** 文字内容，语音和图片为其地址 */
	private String message;
	private String msgId;
	/** 1文字 2语音 3图片 10加入/退出广场 */
	private int type;
	/** 发送时间（毫秒） */
	private long date;
	/** 语音时长（秒） */
	private int soundtime;
	private String iconPath;
	private String userName;
	private String squareId;

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getSoundtime() {
		return soundtime;
	}

	public void setSoundtime(int soundtime) {
		this.soundtime = soundtime;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}
}
