package com.jh.news.limit.callback;

import com.jh.news.limit.dto.GoldPayRsp;

/**
 * 金币支付的 通知接口
 */
public interface IGoldPayCallback {

	/**
	 * 通知金币支付
	 */
	public void notifyGoldPay(GoldPayRsp goldPayRsp);

}
