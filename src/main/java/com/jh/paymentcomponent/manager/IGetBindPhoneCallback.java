package com.jh.paymentcomponent.manager;

/**
 * 查询用户是否绑定手机或邮箱的回调
 */
public interface IGetBindPhoneCallback {
	public void queryBindPhoneStatus(boolean isBind);

	public void queryBindPhoneStatusFail();
}
