/*
 * Runnable that stores chat messages in the local database and records each one in the
 * recent-contacts table. Each constructor sets either the single entity or the list, and run
 * checks the single entity first.
 */
package com.jh.contact.util;

import android.content.Context;

import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;

import java.util.List;

/**
 * 类描述：保存聊天消息并更新最近联系人
 */
public class ContactDetailThread implements Runnable {

	private Context context;
	private ChatMsgEntity chatMsgEntity;
	private List<ChatMsgEntity> entities;

	public ContactDetailThread(ChatMsgEntity chatMsgEntity,
			Context context) {
		this.chatMsgEntity = chatMsgEntity;
		this.context = context;
	}

	public ContactDetailThread(List<ChatMsgEntity> chatMsgEntity,
			Context context) {
		this.entities = chatMsgEntity;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			if (chatMsgEntity != null) {
				NewlyContactsHelper.getInstance(context).insert(chatMsgEntity);
				ContactDetailHelper.getInstance(context).insert(chatMsgEntity);
			} else if (entities != null) {
				// Recent contacts are updated one message at a time, then the whole list goes to
				// the detail store in one call. An exception stops the remaining steps and is
				// printed.
				for (ChatMsgEntity item : entities) {

					NewlyContactsHelper.getInstance(context).insert(item);
				}
				ContactDetailHelper.getInstance(context).insert(entities);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
