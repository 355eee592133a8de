/*
 * Wraps an exception as an I/O error whose getMessage always returns one fixed protocol-error
 * text.
 */
package com.jh.net.exception;

import com.jh.net.JHIOException;

public class JHProtocolException extends JHIOException {

	public JHProtocolException(Exception exception) {
		super(exception);
	}

	@Override
	public String getMessage() {
		return "错误的通讯协议";
	}
}
