package com.pelmedor.gold.service;

/**
 * 网络请求统一回调结果接口
 */
public interface NetResult {

	/**
	 * 请求成功
	 */
	public void success();

	/**
	 * 请求失败
	 */
	public void fail();
}
