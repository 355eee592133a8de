package com.jh.market.callback;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.NewlyContactsTable;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.util.Date;
import java.util.List;

/**
 * 广告推送（消息类型APPAD_MSG）：存入广告主会话与广告聊天记录，交给打开的广告页面，没有时通知栏提示
 */
public class PushMessageHandler implements IMessageHandler {

	private static final String AD_MSG = "APPAD_MSG";
	private static PushMessageHandler instance = new PushMessageHandler();
	private Context context;

	private PushMessageHandler() {
	}

	public static PushMessageHandler getInstance() {
		return instance;
	}

	public void registerPushMessage(Context context) {
		this.context = context.getApplicationContext();
		SocketApi.getInstance(context).add(this);
	}

	public void unregisterPushMessage(Context context) {
		SocketApi.getInstance(context).remove(this);
	}

	@Override
	public void handleMessage(MessagePacket packet) {
	}

	@Override
	public void handleMessage(long packId) {
		try {
			if (!AD_MSG.equalsIgnoreCase(jni_socket_api.GetCommand(packId, "msgtype"))) {
				return;
			}
			String data = new String(jni_socket_api.GetCommand_GBK(packId, "msg"), "gbk");
			// 推送内容：每个消息id一组内容
			for (List<String> contents : GsonUtil.parseList(data, List.class)) {
				for (String content : contents) {
					onAdvertise(GsonUtil.fromJson(content, AdvertiseMessageDto.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onAdvertise(AdvertiseMessageDto dto) {
		if (dto == null || TextUtils.isEmpty(dto.getFromid()) || dto.getContent() == null
				|| dto.getContent().isEmpty()) {
			return;
		}
		String userId = ContextDTO.getCurrentUserId();
		dto.setLoginUserId(userId);
		dto.setRead(false);
		if (dto.getDate() == null) {
			dto.setDate(new Date());
		}
		NewlyContactsHelper.getInstance(context).insertAdviewsList(dto);
		ContactDetailHelper.getInstance(context).insertAdviewsChatMsg(dto);
		// 会话列表中的"广告消息"一行
		NewlyContactsDto session = new NewlyContactsDto();
		session.setOthersideuserid(NewlyContactsTable.AD_GUID);
		session.setName("广告消息");
		session.setHeadsculpture("广告消息头像");
		session.setType(NewlyContactsTable.TYPE_AD);
		session.setDate(dto.getDate());
		session.setMsgId(dto.getMsgid());
		session.setLoginUserId(userId);
		NewlyContactsHelper.getInstance(context).updateAdviewsList(session);
		AdvertiseSetting.getInstance(context).newMessage(userId);
		if (!MessageManager.getInstance().notifyMessage(dto)) {
			NotificationUtilAdviews.getInstance().showNotification(dto);
		}
	}
}
