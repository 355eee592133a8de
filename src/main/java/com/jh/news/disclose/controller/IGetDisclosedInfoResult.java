/*
 * Listener for a revelation list load: success receives the loaded list, fail carries no details.
 */
package com.jh.news.disclose.controller;

import com.jh.news.disclose.model.DisclosedInfoDTO;

import java.util.List;

public interface IGetDisclosedInfoResult {
	
	/****更新博料信息 成功 ****/
	void success(List<DisclosedInfoDTO> returninfos);

	/*** 更新失败 ****/
	void fail();
}
