package com.jh.contact.service;

import com.jh.contact.domain.MessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊消息分发：收到的消息交给已注册的观察者（聊天页、会话列表）
 */
public class MessageControler {

	private static MessageControler instance = new MessageControler();
	private List<MessageObserver> observers = new ArrayList<MessageObserver>();
	/** 当前打开的聊天对方id */
	private String sessionId = "";

	private MessageControler() {
	}

	public static MessageControler getInstance() {
		return instance;
	}

	public synchronized void addObserver(MessageObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void removeObserver(MessageObserver observer) {
		observers.remove(observer);
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * 交给观察者处理
	 * @return 有观察者处理了消息时返回true
	 */
	public boolean notifyMessage(List<MessageBody> messages) {
		List<MessageObserver> current;
		synchronized (this) {
			current = new ArrayList<MessageObserver>(observers);
		}
		boolean handled = false;
		for (MessageObserver observer : current) {
			if (observer.onMessage(messages)) {
				handled = true;
			}
		}
		return handled;
	}
}
