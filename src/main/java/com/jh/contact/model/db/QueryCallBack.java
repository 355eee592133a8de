/*
 * Callback base for DBExecutorHelper tasks that carries a query result of type T from setData to
 * getData.
 */
package com.jh.contact.model.db;

import com.jh.persistence.db.DBExecutorHelper;

public abstract class QueryCallBack<T> implements DBExecutorHelper.FinishDBTask {

	private T list;

	public T getData() {
		return list;
	}

	public void setData(T list) {
		this.list = list;
	}

}
