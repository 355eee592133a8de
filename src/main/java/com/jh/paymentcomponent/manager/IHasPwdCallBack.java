package com.jh.paymentcomponent.manager;

/**
 * 查询是否设置过支付密码的回调
 */
public interface IHasPwdCallBack {
	/**
	 * @param code 0：已设置 1：未设置 -1：查询失败
	 */
	public void doTaskBasisPwdCode(int code);
}
