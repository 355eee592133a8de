package com.jh.news.limit.dto;

import java.util.List;

/**
 * 用户所在分组的查询结果
 */
public class GetUserGroupDataRes {
	private List<ReturnAppGroupDTO> Content;

	public List<ReturnAppGroupDTO> getContent() {
		return Content;
	}
}
