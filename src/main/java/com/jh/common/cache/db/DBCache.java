/*
 * Key-value cache over one ORM table. Each key becomes the id of a DBCacheEntity row, which
 * DaoColumn writes with create-or-update, reads by id and deletes by id. The no-argument
 * constructor leaves the DAO unset, so hasKey, saveData, getData and deleteData need a constructor
 * that takes a Context.
 */
package com.jh.common.cache.db;

import android.content.Context;

public class DBCache {
	
	DaoColumn mDaoColumn;

	public DBCache() {

	}

	public DBCache(Context context) {
		mDaoColumn = new DaoColumn(context);
	}

	public DBCache(String db_name, Context context) {
		mDaoColumn = new DaoColumn(context, db_name);
	}

	public boolean hasKey(String key) {// 是否已存在对应key的值
		if (mDaoColumn.queryById(key) != null)
			return true;
		return false;
	}

	public void saveData(String key, Object value) {// 存值
		DBCacheEntity mColumn = new DBCacheEntity();
		mColumn.setId(key);
		mColumn.setValue(value);
		mDaoColumn.insert(mColumn);
	}

	/**
	 * Writes only when overwrite is true. With false nothing is stored, even for a key that has no
	 * row yet.
	 */
	public void saveData(String key, Object value, boolean overwrite) {// 存值
		if (overwrite) {
			DBCacheEntity mColumn = new DBCacheEntity();
			mColumn.setId(key);
			mColumn.setValue(value);
			mDaoColumn.insert(mColumn);
		}
	}

	/**
	 * Returns the stored value's toString, or defValue's toString when no row has this key, so
	 * defValue must be non-null.
	 */
	public String getData(String key, Object defValue) {// 获取对应key的值
		DBCacheEntity mColumn = mDaoColumn.queryById(key);
		if (mColumn != null)
			return mColumn.getValue().toString();
		return defValue.toString();
	}

	/**
	 * Always returns null and does not report whether the delete succeeded.
	 */
	public Object deleteData(String key) {// 删除单个key,value映射
		mDaoColumn.deleteById(key);
		return null;
	}

	public void clear() {// 清空整个数据库
		if (mDaoColumn != null) {
			mDaoColumn.deleteAll();
		}
	}

	public void close() {// 关闭数据库
		if (mDaoColumn != null) {
			mDaoColumn.close();
		}
	}
}
