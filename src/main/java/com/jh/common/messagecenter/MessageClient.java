/*
 * Keeps one process-wide list of message handlers and fans each incoming packet out to all of
 * them. Registering a handler also starts socket receiving, and removing the last handler stops
 * it. All three methods that touch the list are synchronized on the single instance, so
 * registration, removal and dispatch never interleave.
 */
package com.jh.common.messagecenter;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.protocal.SocketApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名： MessageClient<br/>
 * 功能描述：分发接收到的消息给已注册的处理者<br/>
 */
public class MessageClient {

	private static MessageClient instance = null;

	public static final String TAG = "MessageClient";

	private List<IMessageHandler> listeners;

	private MessageClient() {
		listeners = new ArrayList<IMessageHandler>();
	}

	/**
	 * 初始化MessageClient的单例
	 * 
	 * @return
	 */
	public static synchronized MessageClient getInstance() {
		if (instance == null) {
			instance = new MessageClient();
		}
		return instance;
	}

	/**
	 * 注册消息处理者
	 * 
	 * @param handler
	 */
	public synchronized void regeditHandler(Context context,IMessageHandler handler) {
		// The list accepts duplicates, and every call re-runs initSocket and startReceive, even
		// when handlers are already registered.
		listeners.add(handler);
		//启动消息接收
		SocketApi.getInstance(context).initSocket(AppSystem.getInstance().getAppId(), getUserId());
		SocketApi.getInstance(context).startReceive();
	}
	
	/**
	 * 通知数据到达
	 * 
	 * @param packet
	 */
	public synchronized void notifyMessage(MessagePacket packet) {
		for (IMessageHandler listener : listeners) {
			try {
				// An exception from one handler is printed and the loop continues, so later
				// handlers still receive the packet.
				listener.handleMessage(packet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除消息处理者
	 * @param context
	 * @param handler
	 */
	public synchronized void unregeditHandler(Context context,IMessageHandler handler) {
		// Only the first matching entry is removed, so a handler registered twice must be removed
		// twice before receiving stops.
		listeners.remove(handler);
		//关闭接收
		if (listeners.size() == 0) {
			SocketApi.getInstance(context).stopReceive();
		}
	}
	
	/**
	 * 获得用户ID
	 * @return
	 */
	private String getUserId(){
		// When the user context is not initialised, the socket is initialised with a null user id.
		if(ContextDTO.contextInit()){
			return ContextDTO.getUserId();
		}
		return null;
	}

}
