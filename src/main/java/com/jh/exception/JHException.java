package com.jh.exception;

/**
 * 平台基础异常(非受检异常)
 */
public class JHException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JHException() {
		super();
	}

	public JHException(String message) {
		super(message);
	}

	public JHException(Exception exception) {
		super(exception == null ? null : exception.getMessage(), exception);
	}
}
