package com.jh.contact.service;

import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;

import java.util.List;

/**
 * 组件提供的service方法接口
 */
public interface IContactComponentService {

	/**
	 * 查询最新联系人信息
	 * 
	 * @param currentUserId
	 *            当前用户id
	 * @return
	 * @throws Exception
	 */
	List<NewlyContactsDto> queryNewlyContacts(String currentUserId)
			throws Exception;

	/**
	 * 删除联系人
	 * 
	 * @param currentUserId
	 * @param otheruserid
	 * @throws Exception
	 */
	void deleteContact(String currentUserId,String otheruserid) throws Exception;
	

	/**
	 * 用于通过userid获取用户信息
	 * 
	 * @param userids
	 * @return
	 * @throws Exception
	 */
	List<ContactDTO> getAppUserInfos(List<String> userids) throws Exception;
}
