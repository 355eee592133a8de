package com.jh.common.cache;

public class CacheException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
