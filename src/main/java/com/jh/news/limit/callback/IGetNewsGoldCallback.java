package com.jh.news.limit.callback;

import java.util.Map;

/**
 * 新闻 金币支付接口
 */
public interface IGetNewsGoldCallback {

	/**
	 * 安排处理金币 groups 返回的新闻的金币 key : newsid ,value:金币数
	 * 
	 * @param groups
	 */
	public void arrangeGoldGroup(Map<String, Long> groups);

}
