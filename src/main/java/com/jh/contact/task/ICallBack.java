/*
 * Result callback whose success and failure both carry a T value.
 */
package com.jh.contact.task;

/** 
 * 类描述：callback回调
 */
public interface ICallBack<T> {

	void success(T data);

	void fail(T data);

}
