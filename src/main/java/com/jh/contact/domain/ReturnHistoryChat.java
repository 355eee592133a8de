package com.jh.contact.domain;

import java.util.List;

/**
 * 广场历史聊天记录的返回DTO
 */
public class ReturnHistoryChat {
	private List<MessageBody> messageBody;

	public List<MessageBody> getMessageBody() {
		return messageBody;
	}
}
