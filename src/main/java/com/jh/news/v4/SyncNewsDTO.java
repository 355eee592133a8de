package com.jh.news.v4;

import com.jh.news.news.model.ReturnNewsDTO;

import java.util.List;

/**
 * 同步数据：栏目中被编辑或删除的新闻
 */
public class SyncNewsDTO {
	private List<ReturnNewsDTO> Data;

	public List<ReturnNewsDTO> getData() {
		return Data;
	}

	public void setData(List<ReturnNewsDTO> data) {
		Data = data;
	}
}
