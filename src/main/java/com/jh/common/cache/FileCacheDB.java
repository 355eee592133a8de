package com.jh.common.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 文件缓存数据库
 */
public class FileCacheDB extends SQLiteOpenHelper {
	/**数据库名称*/
	private static final String DB_NAME = "newsfilecache.db";
	/**缓存表名*/
	private static final String TABLE_FILECACHE = "fileCache";
	private static final int INSERTSUBSTRING = 20;
	
	private static final String TAG = "sql";

	private static FileCacheDB mInstance;
	
	private Context context ;
	
	private FileCacheDB(Context c) {
		super(c, DB_NAME, null, 7);
		this.context = c;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql  = "CREATE TABLE  IF NOT EXISTS " + 
				TABLE_FILECACHE + "(_id Integer PRIMARY KEY autoincrement,httpPath TEXT,localPath TEXT)";
		
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE " + TABLE_FILECACHE);
		onCreate(db);
		
	}
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	public synchronized void insertPic(Context context, String httpPath,
			String localPath) {
		ContentValues values = new ContentValues();
		values.put("httpPath", httpPath);
		values.put("localPath", localPath);

		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_FILECACHE, null, values);

		db.close();
	}

	public synchronized String getLocalpicPath(Context context, String httpPath) {
		String localPath = null;
		if (httpPath != null) {
			SQLiteDatabase db = getWritableDatabase();
			String sqlStr = "select * from  " + TABLE_FILECACHE + "  where httpPath"
					+ "=?";

			Cursor cursor = db.rawQuery(sqlStr, new String[] { httpPath });
			boolean b = cursor.moveToFirst();

			if (b) {
				localPath = cursor.getString(cursor
						.getColumnIndex("localPath"));
			}

			if (cursor != null) {
				cursor.close();
			}

			// 本地文件不存在或为空时删除该记录
			if (localPath != null) {
				File file = new File(localPath);
				if(!file.exists() ||file.length() <=0){
					deletePic(db, httpPath);
				}
			}

			db.close();
		}
		return localPath;
	}

	/**
	 * 删除垃圾文件使用，不需要加同步锁
	 * @param db
	 * @param httpPath
	 */
	private void deletePic(SQLiteDatabase db, String httpPath) {
		db.delete(TABLE_FILECACHE, "httpPath = ?", new String[] { httpPath });
	}
	
	/**
	 * 外部删除文件使用
	 */
	public synchronized void deletePic(Context context, String httpPath) {
		SQLiteDatabase db = getWritableDatabase();
		deletePic(db, httpPath);
		db.close();
	}

	public static FileCacheDB getInstance(Context context) {
		if (null == mInstance) {
			synchronized (FileCacheDB.class) {
				if (null == mInstance) {
					mInstance = new FileCacheDB(context);
				}
			}
		}
		return mInstance;
	}

}
