/*
 * Callback that receives news limit status as a QueryNewsLimitStatusDTO.
 */
package com.jh.news.limit.callback;

import com.jh.news.limit.dto.QueryNewsLimitStatusDTO;

public interface IQueryNewsRecommendLimitStatusCallback {

	public void getNewsLimitGroupData(QueryNewsLimitStatusDTO newsJurDTO);

}
