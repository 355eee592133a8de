package com.jh.contact.domain;

import android.text.SpannableString;

import java.io.Serializable;
import java.util.Date;

/**
 * 会话列表中的一条（表 newlycontacts 的一行），同一对方只有一条
 */
public class NewlyContactsDto implements Serializable {

	private static final long serialVersionUID = 5417306129887419362L;
	/** 对方id */
	private String othersideuserid;
	private String name;
	/** 对方头像 */
	private String headsculpture;
	private String msgContent;
	private String sound;
	private String img;
	private String url;
	private String msgId;
	private String loginUserId;
	private Date date;
	private boolean read;
	/** 1文字 2语音 3图片 */
	private int msgType;
	/** 0联系人 1应用主 2广告 */
	private int type;
	private transient SpannableString spannableString;

	public String getOthersideuserid() {
		return othersideuserid;
	}

	public void setOthersideuserid(String othersideuserid) {
		this.othersideuserid = othersideuserid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadsculpture() {
		return headsculpture;
	}

	public void setHeadsculpture(String headsculpture) {
		this.headsculpture = headsculpture;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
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

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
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

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public SpannableString getSpannableString() {
		return spannableString;
	}

	public void setSpannableString(SpannableString spannableString) {
		this.spannableString = spannableString;
	}

	/** 同一对方即同一会话 */
	@Override
	public boolean equals(Object o) {
		return o instanceof NewlyContactsDto && othersideuserid != null
				&& othersideuserid.equals(((NewlyContactsDto) o).othersideuserid);
	}

	@Override
	public int hashCode() {
		return othersideuserid == null ? 0 : othersideuserid.hashCode();
	}
}
