package com.jh.common.login;

/**
 * 登录配置
 */
public class LoginConfig {

	private static boolean broadcastAfterLogin = false;

	/**
	 * 登录后是否把会话共享给其他应用
	 */
	public static boolean isBroadcastAfterLogin() {
		return broadcastAfterLogin;
	}
}
