/*
 * Backs a single SQLite table, newsmessage, of id, content and time rows, at schema version 2, and
 * keeps a small int "state" value in the MESSAGE_PREFERENCE SharedPreferences file. One helper
 * instance is shared, and a static DBExecutorHelper wraps it. The instance methods insert, delete
 * and clear all reach the table through that executor. getExcutor creates the executor lazily.
 * exit closes it and drops it, so the next getExcutor call builds a fresh one around the same
 * helper.
 */
package com.jh.news.more.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.news.model.NewsMessage;
import com.jh.persistence.db.DBExecutorHelper;

public class NewsMessageDBHelper extends SQLiteOpenHelper {
	// 单例类
	public static final String PREFERENCE = "MESSAGE_PREFERENCE";
	/**
	 * Context from the first getInstance call; later calls return the existing instance and ignore
	 * their argument.
	 */
	private Context context;
	private static Context appContext;
	private static NewsMessageDBHelper instance;
	private static final String DB_NAME = "newsmessage.db";
	private static final String TABLE_NAME = "newsmessage";
	private static final String TAG = "sql";
	/**
	 * Shared by every instance method; it stays null until getExcutor runs and returns to null
	 * after exit.
	 */
	private static DBExecutorHelper excutor;


	/**
	 * 构造器
	 * 
	 * @param context
	 */
	private NewsMessageDBHelper(Context context) {
		// Version 2 is the number SQLiteOpenHelper compares against the stored database version to
		// decide whether to call onUpgrade.
		super(context, DB_NAME, null, 2);
		this.context = context;
	}

	/**
	 * 得到数据库操作类的实例
	 * 
	 * @param context
	 * @return
	 */
	public static NewsMessageDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (NewsMessageDBHelper.class) {
				instance = new NewsMessageDBHelper(context);
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			// The table has no primary key or unique constraint, so inserting the same id twice
			// stores two rows.
			database.execSQL("CREATE TABLE  IF NOT EXISTS "
					+ TABLE_NAME
					+ " (id varchar(50),content varchar(512),time bigint );");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		

	}

	/**
	 * 释放上下文和数据库操作类
	 */
	public static void exit() {
		if (appContext != null){
			appContext = null;
		}
		if (excutor != null) {
			excutor.close();
			excutor = null;
		}
	}

	/**
	 * 获取数据库操作类的实例
	 * 
	 * @param context
	 * @return
	 */
	public static DBExecutorHelper getExcutor(Context context) {
		// Overwritten on every call, and also used below as the lock object while the executor is
		// created.
		appContext = context.getApplicationContext();
		if (excutor != null) {
			return excutor;
		} else {
			synchronized (appContext) {
				if (excutor == null) {
					excutor = new DBExecutorHelper(
							NewsMessageDBHelper.getInstance(context));
				}
				return excutor;
			}
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * 插入一条数据
	 * 
	 * @param newsMessage
	 * @return
	 */
	public boolean insert(NewsMessage newsMessage) {
		try {
			DBExecutorHelper db = NewsMessageDBHelper.getExcutor(context);
			ContentValues values = new ContentValues();
			values.put("id", newsMessage.getId());
			values.put("content", newsMessage.getContent());
			values.put("time", newsMessage.getTime());
			// The row id returned by insert is not checked; the method returns false on both the
			// success and the exception path.
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除一条信息
	 * 
	 * @param newsMessage
	 */
	public void delete(NewsMessage newsMessage) {
		try {
			DBExecutorHelper db = NewsMessageDBHelper.getExcutor(context);
			// Removes every row with this id, including duplicates.
			db.delete(TABLE_NAME, "id = ? ",
					new String[] { newsMessage.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		try {
			DBExecutorHelper db = NewsMessageDBHelper.getExcutor(context);
			// A null where-clause deletes all rows in the table.
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取消息状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getUserPreferences(Activity context) {
		int state = 0;
		try {
			SharedPreferences pre = context.getSharedPreferences(PREFERENCE,
					Activity.MODE_PRIVATE);
			// Yields 0 when the key was never written, and also when reading throws.
			state = pre.getInt("state", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 保存消息状态
	 * 
	 * @param context
	 *            activity的上下文
	 * @param state
	 */
	public static void setUserPreferences(Context context, int state) {
		try {
			SharedPreferences pre = context.getSharedPreferences(PREFERENCE,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putInt("state", state);
			// commit writes synchronously before returning.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
