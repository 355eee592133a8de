package com.jh.market.callback;

import com.jh.contact.domain.AdvertiseMessageDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告消息分发：交给已注册的处理者（广告相关页面）
 */
public class MessageManager {

	private static MessageManager instance = new MessageManager();
	private List<AdvertiseMessageHandler> handlers = new ArrayList<AdvertiseMessageHandler>();

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		return instance;
	}

	public synchronized void addHandler(AdvertiseMessageHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeHandler(AdvertiseMessageHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * 交给所有处理者
	 * @return 没有处理者（没有打开的广告页面）时返回false
	 */
	public boolean notifyMessage(AdvertiseMessageDto dto) {
		List<AdvertiseMessageHandler> current;
		synchronized (this) {
			current = new ArrayList<AdvertiseMessageHandler>(handlers);
		}
		for (AdvertiseMessageHandler handler : current) {
			handler.hasMessage(dto);
		}
		return !current.isEmpty();
	}
}
