/*
 * Callback that receives news permission groups as a list of strings.
 */
package com.jh.news.limit.callback;

import java.util.List;

public interface IGetNewsJurisdictionCallback {

	/**
	 * 安排新闻权限信息
	 * 
	 * @param groups
	 */
	public void arrangeJurisdictionGroup(List<String> groups);

}
