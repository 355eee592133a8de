package com.jh.paymentcomponent.manager;

import com.jh.paymentcomponent.model.PayEndDTO;

/**
 * 付款结束的回调，dto为null时付款请求失败
 */
public interface IPayEndCallBack {
	public void payEnd(PayEndDTO dto);
}
