/*
 * Opens advertisement.db, creates the advertisement table when the database is first made, and
 * drops and rebuilds it on a version rise. It shares one DBExcutor over a writable connection with
 * AdvertisementDB. The executor is built on the first getExcutor call and reused after that.
 */
package com.jh.advertisement.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.persistence.db.DBExcutor;

class AdvertisementDBHelper extends SQLiteOpenHelper {

	/**
	 * The constructor is private, so helpers are created only inside getExcutor.
	 */
	private AdvertisementDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	private static final String DATABASE_NAME = "advertisement.db";
	/**
	 * Raising this number on an installed database runs onUpgrade, which discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 2;

	public static final String AdvertisementDBName = "advertisement";


	@Override
	public void onCreate(SQLiteDatabase db) {

		String[] sqls = {
				"CREATE TABLE IF NOT EXISTS " + AdvertisementDBHelper.AdvertisementDBName + " ("
						+ "advertiseId varchar(100),"
						+ "usrId varchar(100),"
						+ "activateType int(10),"
						+ "sumbitDate varchar(100)"
						+ ");"

		};

		// SQL and state errors are printed and not rethrown, so onCreate returns normally even if
		// the table was not created.
		try {
			for (String s : sqls) {
				db.execSQL(s);

			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is rebuilt empty, so any stored submission records are lost.
        db.execSQL("DROP TABLE " + AdvertisementDBName);
        onCreate(db);
    }

	private static DBExcutor excutor;

	private static Context appContext;

	/**
	 * Returns the cached executor if there is one. Otherwise it locks on the application context,
	 * checks again and opens the writable database once. appContext is overwritten on every call.
	 */
	public static DBExcutor getExcutor(Context context) {
		appContext = context.getApplicationContext();
		if (excutor != null) {
			return excutor;
		}
		// The second null check inside the lock stops two callers that both saw null from each
		// opening a database.
		synchronized (appContext) {
			if (excutor == null) {
				AdvertisementDBHelper helper = new AdvertisementDBHelper(appContext);
				SQLiteDatabase db = helper.getWritableDatabase();
				excutor = new DBExcutor(db);
			}
			return excutor;
		}
	}


}
