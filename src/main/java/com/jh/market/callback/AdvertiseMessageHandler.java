package com.jh.market.callback;

import com.jh.contact.domain.AdvertiseMessageDto;

/**
 * 广告消息到达时的处理者
 */
public interface AdvertiseMessageHandler {
	/**
	 * @param dto 到达的广告消息
	 */
	boolean hasMessage(AdvertiseMessageDto dto);
}
