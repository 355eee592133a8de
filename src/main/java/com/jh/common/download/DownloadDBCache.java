package com.jh.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录：地址、本地文件、任务标识和状态(0完成 1下载中 2失败)
 */
public class DownloadDBCache extends SQLiteOpenHelper {

	public static final int FINISHED = 0;
	public static final int RUNNING = 1;
	public static final int FAILED = 2;

	private static final String TABLE = "download";
	private static DownloadDBCache instance;

	/**
	 * 查询结果
	 */
	public static class QueryResult {
		/** 有该地址的下载记录 */
		public boolean hasCache;
		/** 记录的本地文件与查询的不同 */
		public boolean isChange;
		/** 记录的状态 */
		public int status;
		/** 记录的任务标识与查询的相同 */
		public boolean sameTask;
	}

	private DownloadDBCache(Context context) {
		super(context, "downloadcache.db", null, 1);
	}

	public static synchronized DownloadDBCache getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDBCache(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, path TEXT, guid TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized QueryResult queryCache(String url, String path, String guid) {
		QueryResult result = new QueryResult();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "path", "guid", "status" }, "url = ?",
				new String[] { url }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				result.hasCache = true;
				result.isChange = !cursor.getString(0).equals(path);
				result.sameTask = guid != null && guid.equals(cursor.getString(1));
				result.status = cursor.getInt(2);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	synchronized void save(String url, String path, String guid, int status) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("path", path);
		values.put("guid", guid);
		values.put("status", status);
		getWritableDatabase().replace(TABLE, null, values);
	}
}
