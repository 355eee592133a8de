package com.jh.news.limit.callback;

/**
 * Called so the cached news list reloads after a payment result.
 */
public interface IGotoContentNotifyListCallback {//进入首页刷新列表

	/**
	 * 通知缓存模块刷新新闻列表 支付结果
	 */
	public void notifyPagerData();

}
