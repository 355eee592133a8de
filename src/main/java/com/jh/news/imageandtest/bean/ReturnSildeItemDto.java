package com.jh.news.imageandtest.bean;

import java.util.List;

/**
 * 应用的一级栏目
 */
public class ReturnSildeItemDto {
	private List<SideiItemDto> Data;

	public List<SideiItemDto> getData() {
		return Data;
	}
}
