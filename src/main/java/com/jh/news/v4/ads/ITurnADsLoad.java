/*
 * Callbacks that LoadADsTask calls when an ad load succeeds or fails.
 */
package com.jh.news.v4.ads;

/**
 * 此类用于当首页面广告加载成功进行回调处理
 */
public interface ITurnADsLoad {
	public void LoadADsSuccess();
	
	public void LoadADsFailed();

}
