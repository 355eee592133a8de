package com.jh.net;

/**
 * 网络连接失败(无网络、连接被拒绝、超时)
 */
public class JHNetIOException extends JHIOException {

	private static final long serialVersionUID = 1L;

	public JHNetIOException(Exception exception) {
		super(exception);
	}
}
