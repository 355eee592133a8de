/*
 * Keeps a local SQLite record of whether a user praised a news item, keyed by app, user and news
 * id. Reads and writes go through one shared DBExecutorHelper built around the singleton helper.
 * addPraise and removePraise delete any matching row and insert a fresh one with flag 1 or 0, and
 * getSaveStatus passes that flag, or -1 when no row exists, to a FinishDBTask callback. exit
 * closes the shared executor so the next getExcutor call builds a new one.
 */
package com.jh.news.praise.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.persistence.db.DBExecutorHelper;

public class PraiseDB extends SQLiteOpenHelper {
	private static final String NAME = "PraiseDB";
	private static PraiseDB instanceDb;
	private static DBExecutorHelper excutor;
	private static final int version = 1;
	private static Context appContext;
	private Context context;

	/**
	 * Values handed to getSaveStatus callbacks: no stored row, stored as not praised, stored as
	 * praised.
	 */
	public static final int NOCACHE = -1;
	public static final int NOPRAISE = 0;
	public static final int PRAISE = 1;

	private PraiseDB(Context context) {
		super(context, NAME, null, version);
		this.context = context;
	}

	/**
	 * Double-checked lazy singleton built on the application context of the first context passed
	 * in; contexts passed in later calls are ignored.
	 */
	public static PraiseDB getInstance(Context context) {
		if (instanceDb == null) {
			synchronized (PraiseDB.class) {
				if (instanceDb == null) {
					instanceDb = new PraiseDB(context.getApplicationContext());
				}
			}
		}
		return instanceDb;
	}

	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE  IF NOT EXISTS " + PraiseColumn.TABLE_NAME
				+ " (" + PraiseColumn.TIME + " long," + PraiseColumn.USERID
				+ " varchar(64)," + PraiseColumn.APPID + " varchar(64),"
				+ PraiseColumn.NEWSID + " varchar(64)," + PraiseColumn.FLAG
				+ " INTEGER);";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + PraiseColumn.TABLE_NAME);
	}

	public void addPraise(String appId, String userId, String newsId) {
		DBExecutorHelper dbDatabase = deleteFirst(appId, userId, newsId);
		setPraiseFlag(dbDatabase, appId, userId, newsId, true);
	}

	/**
	 * Deleting before inserting keeps at most one row per app, user and news id for writes made
	 * through these methods; for example, addPraise then removePraise on the same ids leaves one
	 * row with flag 0, so getSaveStatus reports 0 rather than -1.
	 */
	private DBExecutorHelper deleteFirst(String appId, String userId,
			String newsId) {
		DBExecutorHelper dbExecutorHelper = getExcutor(context);
		dbExecutorHelper.delete(PraiseColumn.TABLE_NAME, PraiseColumn.APPID
				+ "=? and " + PraiseColumn.USERID + "=? and "
				+ PraiseColumn.NEWSID + "=?", new String[] { appId, userId,
				newsId });
		return dbExecutorHelper;
	}

	public void removePraise(String appId, String userId, String newsId) {
		DBExecutorHelper dbDatabase = deleteFirst(appId, userId, newsId);
		setPraiseFlag(dbDatabase, appId, userId, newsId, false);
	}

	public void getSaveStatus(final String appId, final String userId,
			final String newsId, final DBExecutorHelper.FinishDBTask dbTask) {
		DBExecutorHelper dbExecutorHelper = getExcutor(context);
		dbExecutorHelper.excute(dbExecutorHelper.new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter)
					throws Exception {
				// Starts as NOCACHE and stays so when the cursor is null or empty; otherwise it
				// takes the FLAG of the first row.
				int result = -1;
				Cursor cursor = dbwriter.query(PraiseColumn.TABLE_NAME, null,
						"appid = ? and userid = ?  and " + "newsid = ? ",
						new String[] { appId, userId, newsId }, null, null,
						null);
				if (cursor == null || cursor.getCount() == 0) {
					if (cursor != null) {
						cursor.close();
					}
					dbTask.finish(result);
					return;
				}
				if (cursor.moveToFirst()) {
					result = cursor.getInt(cursor
							.getColumnIndex(PraiseColumn.FLAG));
				}
				cursor.close();
				dbTask.finish(result);
			}
		});
	}

	private void setPraiseFlag(DBExecutorHelper dbDatabase, String appId,
			String userId, String newsId, boolean flag) {
		ContentValues values = new ContentValues();
		values.put(PraiseColumn.TIME, System.currentTimeMillis());
		values.put(PraiseColumn.USERID, userId);
		values.put(PraiseColumn.APPID, appId);
		values.put(PraiseColumn.NEWSID, newsId);
		if (flag) {
			values.put(PraiseColumn.FLAG, 1);
		} else {
			values.put(PraiseColumn.FLAG, 0);
		}

		dbDatabase.insert(PraiseColumn.TABLE_NAME, null, values);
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

	/**
	 * Refreshes the static application context on every call, then returns the shared executor,
	 * creating it under a lock on that context on first use or after exit.
	 */
	public static DBExecutorHelper getExcutor(Context context) {
		appContext = context.getApplicationContext();
		if (excutor != null) {
			return excutor;
		}
		synchronized (appContext) {
			if (null == excutor) {
				excutor = new DBExecutorHelper(getInstance(context));
			}
		}
		return excutor;
	}
}
