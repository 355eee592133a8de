/*
 * Callback that receives the user's group data as ReturnAppGroupDTO items.
 */
package com.jh.news.limit.callback;

import com.jh.news.limit.dto.ReturnAppGroupDTO;

import java.util.List;

public interface IGetUserGroupDataCallback {

	/**
	 * 处理返回的用户的组数据
	 * 
	 * @param groups
	 */
	public void arrangeUserGroupData(List<ReturnAppGroupDTO> groups);

}
