/*
 * Acknowledges each received packet to the server by passing its id to SocketApi, and logs and
 * swallows any RuntimeException so message handling continues. The id-only callback does nothing,
 * and destoryPacket frees a packet through the native socket API.
 */
package com.jh.common.messagecenter;

import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.socketc.jni_socket_api;

public abstract class DefaultMessageHandler implements IMessageHandler {
	/**
	 * 默认的消息处理函数，必须先设置接收状态到服务器
	 * 覆盖此函数是请先执行super类处理
	 */
	@Override
	public void handleMessage(MessagePacket packet) {
		setReceive(packet);
	}

	public void setReceive(MessagePacket packet) {

		// 设置接收成功
		try {
			SocketApi.getInstance(AppSystem.getInstance().getContext())
					.sendReceivePacket(packet.getPacketId());
		} catch (RuntimeException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void handleMessage(long packId) {

	}

	/**
	 * 释放包，在处理完消息以后调用
	 * 
	 * @param packId
	 */
	public void destoryPacket(long packId) {
		jni_socket_api.DestroyPacket(packId);
	}

}
