/*
 * Opens gold.db and creates the income_rank table with an autoincrement _id plus username, income,
 * rank and trend columns. getInstance keeps one lazily made helper; onUpgrade does nothing, so
 * raising version leaves the table unchanged.
 */
package com.pelmedor.gold.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 排行榜页面数据库
 */
public class RankDBHelper extends SQLiteOpenHelper {
	private static final int version = 1;
	private static RankDBHelper dbHelper;
	private static final String name = "gold.db";

	public RankDBHelper(Context context) {
		super(context, name, null, version);
	}
	public static RankDBHelper getInstance(Context context) {
		if(dbHelper == null)
			dbHelper = new RankDBHelper(context);
		return dbHelper;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;
		sql = "CREATE TABLE income_rank(_id INTEGER PRIMARY KEY AUTOINCREMENT,username VARCHAR(32),income INTEGER,rank INTEGER,trend INTEGER)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
