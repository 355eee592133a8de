package com.jh.news.news.model;

import com.jh.common.messagecenter.JHMessage;

/**
 * 收到的一条推送消息，存入消息记录
 */
public class NewsMessage {
	private String id;
	private String content;
	private long time;

	public NewsMessage(JHMessage mes) {
		this.id = mes.getId();
		this.content = mes.getContent();
		this.time = System.currentTimeMillis();
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}
}
