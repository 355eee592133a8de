package com.jh.common.exception;

public class POAException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private int code;

	public POAException(int code) {
		this.code = code;
	}
}
