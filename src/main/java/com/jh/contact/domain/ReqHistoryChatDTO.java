/*
 * Holds three request values: a message id, a square id and a page count. The setters store them
 * unchecked, and pageCount is 0 until it is set.
 */
package com.jh.contact.domain;

/**
 * 获取历史聊天记录的请求DTO
 */
public class ReqHistoryChatDTO {
	private String msgId;
	private String squareId;
	private int pageCount;
	
	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
}
