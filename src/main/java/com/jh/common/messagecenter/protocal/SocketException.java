package com.jh.common.messagecenter.protocal;

import com.jh.exception.JHException;

/**
 * @ClassName: SocketException
 * @Description: TODO(socket异常)
 */
public class SocketException extends JHException {
	/**
	 * @param errorMessage 异常消息
	 */
	public SocketException(String errorMessage) {
		// Unchecked: sendMessage(userId, appId, headers, content) throws it without declaring it.
		super(errorMessage);
	}
}
