/*
 * Sends a request to a URL, optionally with a header map, and hands the result, typed by
 * convertClass, to an IResultCallBack instead of returning it.
 */
package com.jh.app.util;

import java.util.HashMap;

public interface IRemoteRequest {

	<T> void request(final String url ,
			final Object params ,
			final IResultCallBack<T> resultCallBack,
			final Class<T> convertClass);
	
	<T> void request(final String url,
			HashMap<String, String> header, final Object params,
			final IResultCallBack<T> resultCallBack,
			final Class<T> convertClass);
	
}
