/*
 * Receives a batch of message bodies and reports whether handling succeeded.
 */
package com.jh.contact.service;

import com.jh.contact.domain.MessageBody;

import java.util.List;

public interface MessageObserver {

	/**
	 * @param messageBodys
	 * @return   是否处理成功
	 */
	public boolean onMessage(List<MessageBody> messageBodys);
}
