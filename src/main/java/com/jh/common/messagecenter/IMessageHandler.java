/*
 * Defines the two message callbacks, one taking a packet object and one a native packet id,
 * together with the action strings and key names shared by the message service and its clients.
 */
package com.jh.common.messagecenter;

public interface IMessageHandler {
	// 接收消息广播的Action
	public static final String RECEIVEMESSAGE = "com.jh.receivemessage";
	public static final String REGISTERACTION = "com.jh.registermessage";
	public static final String UNREGISTERACTION = "com.jh.unregistermessage";
	/**
	 * These are plain key names, each equal to its own constant name, so changing a value breaks
	 * any code that reads the key by its literal string.
	 */
	public static final String PACKETNAME = "PACKETNAME";
	public static final String MESSAGE = "MESSAGE";
	public static final String APPID = "APPID";
	public static final String JHID = "JHID";
	
	public static final String MESSAGE_SERVICE = "message_service";
	/** 消息中心广播的Action */
	public static final String MSG_CENTER_RECEIVER = "receiver.action.msg";
	/** 消息中心广播注册的间隔 */
	public static final int MSG_CENTER_RECEIVER_INTERVAL = 3000;

	/** 消息中心订阅广播的Action */
	public static final String MSG_REG_RECEIVER = "receiver.action.msg.reg";
	/** 消息中心取消订阅的广播Action */
	public static final String MSG_CANCEL_RECEIVER = "receiver.action.msg.cancel";

	/**
	 * 处理服务器的实时消息，推送消息 需要在UI线程中处理，不能耗时，在该函数的处理过程中消息可能已被释放
	 * 
	 * @param packet
	 */
	void handleMessage(MessagePacket packet);

	/**
	 * 处理服务器的实时消息， 此函数处理必须调用destoryPacket(packId)释放包
	 * 
	 * @param packId
	 */
	void handleMessage(long packId);

	/**
	 * 忽略
	 */
	public static final String MSG_BUSI_RECEIVER = "receiver.action.msg.busi";
}
