package com.jh.paymentcomponent.manager;

/**
 * 设置支付密码结束的回调
 */
public interface ISetPwdCallBack {
	/**
	 * @param code 0：设置成功 其他：失败
	 */
	public void doTaskEndSetPwd(int code);
}
