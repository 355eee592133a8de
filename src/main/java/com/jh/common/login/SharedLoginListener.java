package com.jh.common.login;

/**
 * 共享登录完成
 */
public interface SharedLoginListener {

	void onSharedLoginComplete(boolean success, String session);
}
