package com.jh.common.bean;

import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.net.JHHttpClient;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;

import java.io.UnsupportedEncodingException;

/**
 * 登录会话：服务器登录应答中的用户上下文。
 * 请求平台服务时以请求头ApplicationContext携带其JSON的Base64编码。
 */
public class ContextDTO {

	/**
	 * 尚未登录，没有会话
	 */
	public static class UnInitiateException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * 登录应答
	 */
	public static class ReturnInfo {
		private boolean IsSuccess;
		private String Message;
		private String StatusCode;
		private ContextDTO ContextDTO;

		public boolean isIsSuccess() {
			return IsSuccess;
		}

		public String getMessage() {
			return Message;
		}

		public String getStatusCode() {
			return StatusCode;
		}

		/**
		 * 应答中的用户上下文，并设为当前会话
		 */
		public ContextDTO getContextDTO() {
			if (ContextDTO != null) {
				current = ContextDTO;
			}
			return ContextDTO;
		}
	}

	private String UserId;
	private String UserName;
	private String SessionId;

	private static volatile ContextDTO current;
	private static volatile String originString;

	/**
	 * 以登录应答设置当前会话，null清除会话
	 */
	public static synchronized void setContext(String json) throws UnsupportedEncodingException {
		current = null;
		originString = json;
		if (json != null) {
			GsonUtil.parseMessage(json, ReturnInfo.class).getContextDTO();
		}
	}

	/**
	 * 当前会话已保存在本地(退出登录时清除)
	 */
	public static boolean hasContextString() {
		return originString != null && originString.equals(SharedPreferencesUtil.getInstance().getSession());
	}

	/**
	 * 登录应答中没有用户上下文
	 */
	public static boolean hasContextError() {
		return current == null;
	}

	public static boolean contextInit() {
		return current != null;
	}

	public static String getOriginString() {
		return originString;
	}

	public static String getUserId() {
		ContextDTO context = current;
		return context == null ? null : context.UserId;
	}

	public static String getCurrentUserId() {
		return getUserId();
	}

	public static String getUserName() {
		ContextDTO context = current;
		return context == null ? null : context.UserName;
	}

	public static void setUserName(String userName) {
		ContextDTO context = current;
		if (context != null) {
			context.UserName = userName;
		}
	}

	public static String getCurrentSessionId() {
		ContextDTO context = current;
		return context == null ? null : context.SessionId;
	}

	/**
	 * 用户上下文JSON的Base64编码
	 */
	public static String getEncodedString() {
		ContextDTO context = current;
		if (context == null) {
			return null;
		}
		try {
			return Base64Util.encode(GsonUtil.format(context).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 携带当前会话的客户端；还没有会话时恢复保存的会话或匿名登录
	 */
	public static JHHttpClient getWebClient() throws UnInitiateException {
		if (!contextInit()) {
			ILoginService.getIntance().validateUserLoginBind();
		}
		if (!contextInit()) {
			throw new UnInitiateException();
		}
		JHHttpClient client = new JHHttpClient();
		client.addHeader("ApplicationContext", getEncodedString());
		return client;
	}

	/**
	 * 服务器不校验会话时使用的客户端，已登录时也携带会话
	 */
	public static JHHttpClient getNoValidateClient() throws UnInitiateException {
		JHHttpClient client = new JHHttpClient();
		if (contextInit()) {
			client.addHeader("ApplicationContext", getEncodedString());
		}
		return client;
	}
}
