package com.jh.common.regisiter.callback;

/**
 * Anonymous implementations in the tasks leave the two-argument failed empty.
 */
public interface resultCallBack<T> {
	/**
	 * 成功回调
	 * 
	 * @param obj
	 */
	public void success(T obj);

	/**
	 * 失败回调
	 * 
	 * @param errorMessage
	 */
	public void failed(String errorMessage);

	/**
	 * 失败回调
	 * 
	 * @param errorMessage
	 * @param statusCode
	 */
	public void failed(String errorMessage, String statusCode);
}
