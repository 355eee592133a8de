package com.jh.common.download;

import com.jh.exception.JHException;

public class DownloadException extends JHException {
	private static final long serialVersionUID = 1L;

	public DownloadException(Exception e) {
		super(e);
	}
}
