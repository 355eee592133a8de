package com.jh.contact.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 推送来的广告消息（json即推送内容）
 */
public class AdvertiseMessageDto implements Serializable {

	private static final long serialVersionUID = -1794573621053482205L;
	/** 广告主id */
	private String fromid;
	private String msgid;
	/** 广告主名称 */
	private String userName;
	private String iconPath;
	/** 单聊转来的消息内容 */
	private String receiveMsgbody;
	private String loginUserId;
	private Date date;
	private boolean read;
	/** 1文字 2语音 3图片 */
	private int type;
	private int soundtime;
	private int status;
	private List<MessageDetal> content;

	/**
	 * 广告内容：文字、图片、链接
	 */
	public static class MessageDetal implements Serializable {
		private static final long serialVersionUID = 6620398374711529941L;
		private String text;
		private String img;
		private String url;

		public String getText() {
			return text;
		}

		public String getImg() {
			return img;
		}

		public String getUrl() {
			return url;
		}
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getReceiveMsgbody() {
		return receiveMsgbody;
	}

	public void setReceiveMsgbody(String receiveMsgbody) {
		this.receiveMsgbody = receiveMsgbody;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSoundtime() {
		return soundtime;
	}

	public void setSoundtime(int soundtime) {
		this.soundtime = soundtime;
	}

	public int getStatus() {
		return status;
	}

	public List<MessageDetal> getContent() {
		return content;
	}
}
