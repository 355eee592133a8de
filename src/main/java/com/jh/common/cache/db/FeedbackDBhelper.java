/*
 * Opens the feedback SQLite database and creates its single feedback table. One process-wide
 * DBExcutor over the writable database is kept in a static field. getExcutor builds it lazily with
 * double-checked locking on the application context. exit closes it and clears both statics, so
 * the next getExcutor opens a new one.
 */
package com.jh.common.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.persistence.db.DBExcutor;

public class FeedbackDBhelper extends SQLiteOpenHelper {

	private static String dataBaseName = "feedback";

	private static int version = 1; // 数据库版本

	private static DBExcutor excutor;

	private static Context appContext;

	public FeedbackDBhelper(Context context) {
		super(context, dataBaseName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建反馈表
		String sql = "CREATE TABLE IF NOT EXISTS feedback (Id INTEGER primary key autoincrement,ServerId varchar(16),Time varchar(16),"
				+ "Content varchar(128),ParentId varchar(16),OrderStr varchar(128),IsValidate INTEGER,UserId varchar(128))";
		db.execSQL(sql);
	}

	/**
	 * Empty at version 1. Raising version without adding code here leaves existing tables as they
	 * are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void exit() {
		if (appContext != null) {
			appContext = null;
		}
		if (excutor != null) {
			excutor.close();
			excutor = null;
		}
	}

	public static DBExcutor getExcutor(Context context) {
		// Overwrites appContext on every call, even when the executor already exists.
		appContext = context.getApplicationContext();
		if (excutor != null) {
			return excutor;
		} else {
			synchronized (appContext) {
				if (excutor == null) {
					FeedbackDBhelper mDatabaseHelper = new FeedbackDBhelper(
							appContext);
					excutor = new DBExcutor(mDatabaseHelper
							.getWritableDatabase());
				}
				return excutor;
			}
		}
	}
}
