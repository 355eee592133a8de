package com.jh.contact.util;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.protocal.ContactHandler;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.service.MessageControler;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单聊消息接收：从socket取到消息，去掉重复的，存入聊天记录，交给MessageControler的观察者，无人处理时通知栏提示
 */
public class MessageHandlerUtil {

	private static MessageHandlerUtil instance = new MessageHandlerUtil();
	private Context context;

	private MessageHandlerUtil() {
	}

	public static MessageHandlerUtil getInstance() {
		return instance;
	}

	public void registerHandler(Context context) {
		this.context = context.getApplicationContext();
		SocketApi socketApi = SocketApi.getInstance(context);
		socketApi.setContactCallBack(callBack);
		socketApi.openSocket();
	}

	public void unregisterHandler(Context context) {
		SocketApi.getInstance(context).setContactCallBack(null);
	}

	private ContactHandler.ContactCallBack callBack = new ContactHandler.ContactCallBack() {

		@Override
		public void Call(String content, String touid, String sendtime) {
			MessageBody body;
			try {
				body = GsonUtil.fromJson(content, MessageBody.class);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (body == null || TextUtils.isEmpty(body.getFromid())) {
				return;
			}
			List<MessageBody> bodys = new ArrayList<MessageBody>();
			bodys.add(body);
			// 已收到过的消息不再处理（在socket线程中调用，查询同步完成）
			ContactDetailHelper.getInstance(context).hasRepeatMsg(bodys, new DBExecutorHelper.FinishDBTask() {
				@Override
				public void finish(Object result) {
				}
			});
			if (bodys.isEmpty()) {
				return;
			}
			try {
				ContactDetailHelper.getInstance(context).insert(toChatMsgEntities(bodys));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!MessageControler.getInstance().notifyMessage(bodys)) {
				NotificationUtilAdviews.getInstance().showNotification(bodys);
			}
		}
	};

	private List<ChatMsgEntity> toChatMsgEntities(List<MessageBody> bodys) {
		List<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
		for (MessageBody body : bodys) {
			ContactDTO contactDTO = new ContactDTO();
			contactDTO.setUserid(body.getFromid());
			contactDTO.setName(body.getUserName());
			contactDTO.setUrl(body.getIconPath());
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setContactDTO(contactDTO);
			entity.setDate(body.getDate() > 0 ? new Date(body.getDate()) : new Date());
			entity.setUserid(ContextDTO.getCurrentUserId());
			entity.setMessage(body.getMessage());
			entity.setType(body.getType());
			entity.setMsgid(body.getMsgId());
			entity.setSoundTime(body.getSoundtime());
			entity.setOurSelf(false);
			entity.setComMeg(1);
			entity.setStatus(ChatMsgEntity.SUCCESS);
			entity.setShow(true);
			entity.setRead(body.getType() != 2);// 语音未读
			entities.add(entity);
		}
		return entities;
	}
}
