package com.jh.contact.util;

import com.jh.contact.domain.MessageBody;
import com.jh.contact.service.MessageObserver;

import java.util.List;

/**
 * 没有打开广场页时收到的广场消息：广场不保存聊天记录（历史由服务器提供），也不提示，直接丢弃
 */
public class DefaultSquareMsgObserver implements MessageObserver {

	@Override
	public boolean onMessage(List<MessageBody> messageBodys) {
		return true;
	}
}
