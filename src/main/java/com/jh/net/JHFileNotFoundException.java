package com.jh.net;

import com.jh.exception.JHException;

/**
 * 文件不存在
 */
public class JHFileNotFoundException extends JHException {

	private static final long serialVersionUID = 1L;

	public JHFileNotFoundException() {
		super();
	}

	public JHFileNotFoundException(String message) {
		super(message);
	}
}
