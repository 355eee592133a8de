/*
 * Server reply for a revelation list: the inherited success flag and message, plus the list in
 * Data, which may be null.
 */
package com.jh.news.disclose.model;

import com.jh.news.praise.model.ReturnInfoDTOExt;

import java.util.List;

/**
 * 返回博料列表
 * 
 */
public class ResponseDisclosedInfoDTO extends ReturnInfoDTOExt
{

	public List<DisclosedInfoDTO> getData() {
		return Data;
	}

	public void setData(List<DisclosedInfoDTO> data) {
		Data = data;
	}

	private List<DisclosedInfoDTO> Data;
}
