/*
 * Callback that reports the news read and pay status in a QueryReadNewsDTO.
 */
package com.jh.news.limit.callback;

import com.jh.news.limit.dto.QueryReadNewsDTO;

public interface IQueryReadNewsCallback {

	/**
	 * 查询新闻 帐号的使用状态
	 * 
	 * @param queryReadNewsDTO
	 */
	public void notifyNewsPayStatus(QueryReadNewsDTO queryReadNewsDTO);
}
