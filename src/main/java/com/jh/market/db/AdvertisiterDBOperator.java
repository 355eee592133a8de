package com.jh.market.db;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 广告主列表与广告聊天记录的数据库操作
 */
public class AdvertisiterDBOperator {

	private static AdvertisiterDBOperator instance = new AdvertisiterDBOperator();

	private AdvertisiterDBOperator() {
	}

	public static AdvertisiterDBOperator getInstance() {
		return instance;
	}

	private Context getContext() {
		return AppSystem.getInstance().getContext();
	}

	/**
	 * 推送过广告的广告主
	 */
	public List<NewlyContactsDto> getAdvertisiters(String userId, int page) {
		try {
			return NewlyContactsHelper.getInstance(getContext()).queryAdviewsList(userId);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<NewlyContactsDto>();
		}
	}

	/**
	 * 删除广告主及其广告消息
	 */
	public void deleteAdviewsListItemContent(String userId, String fromId) {
		try {
			NewlyContactsHelper.getInstance(getContext()).delete(userId, fromId);
			ContactDetailHelper.getInstance(getContext()).deleteother(userId, fromId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateAdviewsListStatus(NewlyContactsDto dto) {
		NewlyContactsHelper.getInstance(getContext()).updateAdviewsList(dto);
	}

	/**
	 * 与广告主的消息，早于before的最近size条，按时间正序
	 */
	public List<ChatMsgEntity> getAdviewsChatMsg(String userId, String otherId, Date before, int size) {
		try {
			return ContactDetailHelper.getInstance(getContext()).queryAdviewsChatMsg(userId, otherId, before, size);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<ChatMsgEntity>();
		}
	}

	public void updateChatMsgItemStatus(ChatMsgEntity entity) {
		ContactDetailHelper.getInstance(getContext()).updateChatMsgItemStatus(entity);
	}
}
