package com.jh.net;

import com.jh.exception.JHException;

/**
 * 不支持的字符编码
 */
public class JHUnsupportedEncodingException extends JHException {

	private static final long serialVersionUID = 1L;

	public JHUnsupportedEncodingException(Exception exception) {
		super(exception);
	}
}
