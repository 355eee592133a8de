/*
 * Wraps an ORM DAO, which every constructor gets from CacheOrmUtil's getDao4class, with query,
 * insert, update and delete helpers. Each helper prints and swallows exceptions and returns an
 * empty list, null or false on failure. The two constructors without a class bind the DAO to
 * DBCacheEntity. The third binds it to any class, while the typed helpers still cast results to
 * DBCacheEntity. deleteAll skips the DAO and runs a raw SQLite delete on the table named after
 * DBCacheEntity's simple name.
 */
package com.jh.common.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DaoColumn extends CacheOrmUtil {

	/**
	 * Database file used when no name is passed. The Context-plus-class constructor also uses it.
	 */
	private static String defualt_db_name = "defualt_db.db";
	
	public DaoColumn(Context context) {
		super(context,defualt_db_name);
		this.dao = getDao4class(DBCacheEntity.class);
	}
	
	public DaoColumn(Context context, String db_name) {
		super(context, db_name);
		this.dao = getDao4class(DBCacheEntity.class);
	}
	
	public DaoColumn(Context context,Class clazz){
		super(context, defualt_db_name);
		this.dao = getDao4class(clazz);
	}
	

	public List<DBCacheEntity> queryAll() {
		List<DBCacheEntity> data = new ArrayList<DBCacheEntity>();
		try {
			data.addAll((List<DBCacheEntity>) dao.queryForAll());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public List<Object> queryAllObject() {
		List<Object> data = new ArrayList<Object>();
		try {
			data.addAll((List<Object>)dao.queryForAll());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns every row whose id column equals id. The list is empty when nothing matches or the
	 * query throws.
	 */
	public List<DBCacheEntity> queryForid(String id) {
		List<DBCacheEntity> data = new ArrayList<DBCacheEntity>();
		try {
			data.addAll((List<DBCacheEntity>) dao.queryBuilder().where()
					.eq("id", id).query());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	public DBCacheEntity queryById(String id) {
		DBCacheEntity mObject = null;
		try {
			mObject = (DBCacheEntity) dao.queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mObject;
	}

	/**
	 * Uses create-or-update, so saving an existing id replaces its row instead of failing. Returns
	 * false only when the DAO throws.
	 */
	public boolean insert(DBCacheEntity obj) {
		boolean iSuc = false;
		try {
			dao.createOrUpdate(obj);
			iSuc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iSuc;
	}

	public boolean update(DBCacheEntity obj) {
		boolean iSuc = false;
		try {
			dao.update(obj);
			iSuc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iSuc;
	}

	public boolean delete(DBCacheEntity obj) {
		boolean iSuc = false;
		try {
			dao.delete(obj);
			iSuc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iSuc;
	}

	public boolean deleteById(String id) {
		boolean iSuc = false;
		try {
			dao.deleteById(id);
			iSuc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iSuc;
	}


	/**
	 * Returns true only when at least one row was deleted, so an empty table gives false. The
	 * writable database is closed in the finally block after the delete.
	 */
	public synchronized boolean deleteAll() {
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String table_name = DBCacheEntity.class.getSimpleName();
			int count = db.delete(table_name, null, null);
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
}
