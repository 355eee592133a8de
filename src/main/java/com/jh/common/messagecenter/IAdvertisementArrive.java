package com.jh.common.messagecenter;

/**
 * 广告信息到达回调接口
 */
public interface IAdvertisementArrive {
	/**
	 * 有广告消息到达时回调
	 * @param advertisementResponse:广告内容的json字符串
	 */
	void hasAdvertisement(String advertisementResponse);
}
