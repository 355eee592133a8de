package com.jh.persistence.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 在调用线程中直接操作一个已打开的数据库
 */
public class DBExcutor {

	/**
	 * 在一个事务中执行的任务，异常时回滚
	 */
	public abstract class TranctionTask {
		public abstract void excuteTranction(SQLiteDatabase db) throws Exception;
	}

	private SQLiteDatabase db;

	public DBExcutor(SQLiteDatabase db) {
		this.db = db;
	}

	public void excute(TranctionTask task) {
		db.beginTransaction();
		try {
			task.excuteTranction(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public void close() {
		db.close();
	}
}
