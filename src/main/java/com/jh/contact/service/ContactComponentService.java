/*
 * Implements the contact component service by combining local database helpers with a web request.
 * Recent contacts are read from the newly-contacts store. A delete removes the chat history first
 * and then the recent-contact entry. User lookups post a JSON list of ids through the shared web
 * client. The instance is a lazily created singleton that captures the application context once,
 * when it is built.
 */
package com.jh.contact.service;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.ContactsListDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.HttpUtils;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * 组件提供的service方法
 */
public class ContactComponentService implements IContactComponentService {

	private static ContactComponentService service; // 静态根实例
	

	private ContactComponentService() {
	}
	
	private Context con = AppSystem.getInstance().getContext();

	public static ContactComponentService getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (service == null) {
			service = new ContactComponentService();
		}
		return service;
	}

	@Override
	public List<NewlyContactsDto> queryNewlyContacts(String currentUserId)
			throws Exception {

		return NewlyContactsHelper.getInstance(
				AppSystem.getInstance().getContext()).query(currentUserId);

	}

	@Override
	public void deleteContact(String currentUserId,String otherUserId) throws Exception {
		// Chat records are deleted first, then the recent-contacts row; if the first delete
		// throws, the second never runs.
		ContactDetailHelper.getInstance(con).deleteother(currentUserId, otherUserId);
		NewlyContactsHelper.getInstance(con).delete(currentUserId, otherUserId);
	}

	@Override
	public List<ContactDTO> getAppUserInfos(List<String> userids)
			throws Exception {
		String userIds = GsonUtil.format(userids);
		// Example: when GsonUtil.format turns ids a and b into ["a","b"], the body becomes
		// {"userIds":["a","b"]}.
		String params = "{\"userIds\":" + userIds + "}";

		String result= requestWebService(HttpUtils.GET_USERINFOS_URL, params);
		List<ContactDTO> contactDtos = GsonUtil.parseMessage(result,
				ContactsListDTO.class);
		return contactDtos;
	}

	public List<ContactDTO> getAppUserInfos(int doing, List<String> userids)
			throws Exception
	{
		// Each returned contact whose name is empty, or whose isNormal is false, is renamed "用户"
		// plus the last four characters of its user id. For example, id 100012345678 becomes
		// 用户5678. This expects ids of at least four characters.
		List<ContactDTO> contactDtos = getAppUserInfos(userids);
		if(contactDtos != null)
		{
			for (ContactDTO contactDTO : contactDtos)
			{
				if(contactDTO != null)
				{
					String userAccount = contactDTO.getUserAccount();
					String name = contactDTO.getName();
					if(TextUtils.isEmpty(name))
					{
						name = "用户" + contactDTO.getUserid().substring(contactDTO.getUserid().length()-4, contactDTO.getUserid().length());
					}
					if(!contactDTO.isNormal())
					{
						name = "用户" + contactDTO.getUserid().substring(contactDTO.getUserid().length()-4, contactDTO.getUserid().length());
					}
					contactDTO.setName(name);
				}
			}
		}
		return contactDtos;
	}

	private String requestWebService(String methodName, String params)
			throws ContextDTO.UnInitiateException {
		
		// Timeout and retry count are set on the shared client before every request;
		// UnInitiateException from getWebClient goes to the caller.
		JHHttpClient client = ContextDTO.getWebClient();
		client.setConnectTimeout(10000);
		client.setRetryTimes(1);
		return client.request(methodName, params);
	}

}
