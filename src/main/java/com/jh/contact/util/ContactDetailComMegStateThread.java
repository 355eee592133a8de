/*
 * Runnable that asks ContactDetailHelper to update one chat message's state in the local database.
 * A null message does nothing, and any exception is printed rather than passed to the running
 * thread.
 */
package com.jh.contact.util;

import android.content.Context;

import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;

/**
 * 类描述：更新聊天消息的状态
 */
public class ContactDetailComMegStateThread implements Runnable {

	private Context context;
	private ChatMsgEntity chatMsgEntity;

	public ContactDetailComMegStateThread(ChatMsgEntity chatMsgEntity,
			Context context) {
		this.chatMsgEntity = chatMsgEntity;
		this.context = context;
	}

	@Override
	public void run() {
		if (chatMsgEntity != null) {
			try {
				ContactDetailHelper.getInstance(context)
						.updateIsCommegState(chatMsgEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
