package com.jh.net;

import com.jh.exception.JHException;

/**
 * 服务器返回非正常的HTTP状态
 */
public class JHConnectionException extends JHException {

	private static final long serialVersionUID = 1L;

	public JHConnectionException(String message) {
		super(message);
	}
}
