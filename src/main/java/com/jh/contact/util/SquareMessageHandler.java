/*
 * Singleton handler for square messages arriving from the native socket layer. After getInstance
 * stores the static SocketApi and registerSquareMessage adds this handler, handleMessage(long)
 * reads packet fields, ignores packets whose xns is not XNS_SQUARE_MSG, and dispatches on cmd.
 * Join, quit and send results go to the matching CallBack, while pushed messages are decoded from
 * GBK JSON into a MessageBody and passed to observers. Observers are keyed by class name; the
 * ContactDetailActivity observer is tried first, and DefaultSquareMsgObserver gets the message
 * when the first is absent or returns false.
 */
package com.jh.contact.util;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.service.MessageObserver;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：广场消息句柄
 */
public class SquareMessageHandler implements IMessageHandler {
	/**
	 * Keyed by class name, so adding a second observer of the same class replaces the first.
	 */
	private Map<String, MessageObserver> observers = new HashMap<String, MessageObserver>();
	/**
	 * Set only by the first getInstance, which must run before register or unregister.
	 */
	private static SocketApi socketApi;
	private static SquareMessageHandler instance = new SquareMessageHandler();

	private SquareMessageHandler() {
	}

	public void addObserver(MessageObserver observer) {
		observers.put(observer.getClass().getName(), observer);
	}

	public void removeObserver(MessageObserver observer) {
		observers.remove(observer.getClass().getName());
	}

	public void clearAllObserver() {
		observers.clear();
	}

	public static SquareMessageHandler getInstance(Context context) {
		if (socketApi == null) {
			socketApi = SocketApi.getInstance(context);
		}
		return instance;
	}

	public void registerSquareMessage() {
		socketApi.add(this);
	}

	public void unregeditSquareMessage() {
		socketApi.remove(this);
	}

	/**
	 * Packets delivered as MessagePacket are ignored; all processing happens in the long overload.
	 */
	@Override
	public void handleMessage(MessagePacket packet) {
	}

	@Override
	public void handleMessage(long packet) {
		try {
			String sXns = jni_socket_api.GetCommand(packet, "xns");
			if (isSquareMessage(sXns)) {
				String sCmd = jni_socket_api.GetCommand(packet, "cmd");
				String ret = jni_socket_api.GetCommand(packet, "ret");
				String squareid = jni_socket_api.GetCommand(packet, "squareid");
				if (isJoinSquareMessage(sCmd)) {
					// 入群成功
					if (!TextUtils.isEmpty(squareid)) {
						if (joinCallBack != null) {
							// Join and quit callbacks receive two arguments: the square id, then
							// the ret string.
							joinCallBack.callBack(squareid, ret);
						}

					}
				} else if (isQuitSquareMessage(sCmd)) {
					// 退群成功
					if (!TextUtils.isEmpty(squareid)) {
						if (quitCallBack != null) {
							quitCallBack.callBack(squareid, ret);
						}
					}
				} else if (isSendSquareMessage(sCmd)) {
					// 发送消息结果
					String guid = jni_socket_api.GetCommand(packet, "msgid");
					if (!TextUtils.isEmpty(squareid)) {
						if (sendCallBack != null) {
							// The send result callback receives three arguments: square id,
							// message id, then ret.
							sendCallBack.callBack(squareid, guid, ret);
						}
					}
				} else if (isPushSquareMessage(sCmd)) {
					// 收到推送的消息
					if (!TextUtils.isEmpty(squareid)) {
						// The msg field is fetched as raw GBK bytes and decoded explicitly before
						// the cleanup and the JSON parsing.
						String sData = new String(
								jni_socket_api.GetCommand_GBK(packet, "msg"),
								"gbk");
						sData = sData.replaceAll("\ufffd6\ufffd2", " ");// xml转换导致
						MessageBody messageBody = GsonUtil.fromJson(sData,
								MessageBody.class);
						// Any date from the payload is overwritten with local receive time, and
						// the square id comes from the packet rather than the JSON.
						messageBody.setDate(new Date().getTime());
						messageBody.setSquareId(squareid);
						handleMessage(messageBody);
					}
				}
				// Square packets that reach this point are released here after dispatch.
				jni_socket_api.DestroyPacket(packet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void handleMessage(MessageBody messageBody) {
		List<MessageBody> messages = new ArrayList<MessageBody>();
		messages.add(messageBody);
		// 触发观察者
		MessageObserver contactObserver = observers.get(ContactDetailActivity.class.
				getName());
		// If the detail observer exists and returns true, the default observer is skipped; if it
		// is missing or returns false, the default one receives the same single-item list.
		if (contactObserver == null || !contactObserver.onMessage(messages)) {
			MessageObserver defaultObserver = observers
					.get(DefaultSquareMsgObserver.class.getName());
			if (defaultObserver != null) {
				defaultObserver.onMessage(messages);
			}
		}
	}

	private boolean isSquareMessage(String sXns) {
		return "XNS_SQUARE_MSG".equalsIgnoreCase(sXns);
	}

	private boolean isJoinSquareMessage(String sCmd) {
		return "JOIN_SQUARE".equalsIgnoreCase(sCmd);
	}

	private boolean isQuitSquareMessage(String sCmd) {
		return "QUIT_SQUARE".equalsIgnoreCase(sCmd);
	}

	private boolean isSendSquareMessage(String sCmd) {
		return "SEND_MSG".equalsIgnoreCase(sCmd);
	}

	private boolean isPushSquareMessage(String sCmd) {
		return "PUSH_MSG".equalsIgnoreCase(sCmd);
	}

	// 以下为回调列表
	private CallBack joinCallBack;
	private CallBack quitCallBack;
	private CallBack sendCallBack;
	private CallBack receiveCallBack;

	public CallBack getJoinCallBack() {
		return joinCallBack;
	}

	public void setJoinCallBack(CallBack joinCallBack) {
		this.joinCallBack = joinCallBack;
	}

	public CallBack getQuitCallBack() {
		return quitCallBack;
	}

	public void setQuitCallBack(CallBack quitCallBack) {
		this.quitCallBack = quitCallBack;
	}

	public CallBack getSendCallBack() {
		return sendCallBack;
	}

	public void setSendCallBack(CallBack sendCallBack) {
		this.sendCallBack = sendCallBack;
	}

	public CallBack getReceiveCallBack() {
		return receiveCallBack;
	}

	public void setReceiveCallBack(CallBack receiveCallBack) {
		this.receiveCallBack = receiveCallBack;
	}

	/**
	 * Commands pass different argument counts through the same varargs signature, so
	 * implementations must know which callback slot they were registered in.
	 */
	public static abstract class CallBack {
		public abstract void callBack(Object... params);
	}

}
