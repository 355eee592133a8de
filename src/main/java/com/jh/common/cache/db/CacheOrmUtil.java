package com.jh.common.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库缓存的ORMLite帮助类，库名由子类指定
 */
public class CacheOrmUtil extends OrmLiteSqliteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	protected Dao dao = null;

	public CacheOrmUtil(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DBCacheEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, DBCacheEntity.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		onCreate(db, connectionSource);
	}

	public Dao getDao4class(Class clazz) {
		try {
			return getDao(clazz);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
