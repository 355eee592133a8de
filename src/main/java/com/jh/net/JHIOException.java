package com.jh.net;

import com.jh.exception.JHException;

/**
 * 读写、网络通讯异常
 */
public class JHIOException extends JHException {

	private static final long serialVersionUID = 1L;

	public JHIOException(Exception exception) {
		super(exception);
	}
}
