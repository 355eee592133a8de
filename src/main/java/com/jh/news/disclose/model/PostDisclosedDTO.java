package com.jh.news.disclose.model;

/**
 * 发送的一条爆料：文字、图片、视频的文件地址或位置（status 区分类型）；fileName 为本地文件，不发送
 */
public class PostDisclosedDTO {
	private String id;
	private String appId;
	private String senderId;
	private String senderName;
	private String content;
	private int status;
	private long size;
	private String orgId;
	private transient String fileName;

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
