/*
 * Callback for a web result: either a failure with a code and exception, or a typed value.
 */
package com.jh.net.processor;

public interface IWebResult<T> {
	void failed(int resultCode, Exception error);

	void success(T value);
}
