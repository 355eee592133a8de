/*
 * Receives either a typed result on success or a failure message string.
 */
package com.jh.app.util;

public interface IResultCallBack<T> {

	void success(T result);
	
	void fail(String info);
}
