/*
 * Opens the jhcs.db SQLite database through ORMLite and creates the location, operation, session,
 * app-info and equipment-info tables. getDao4class returns DAOs for entity classes, and
 * getInstance caches one helper.
 */
package com.jh.common.collect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class CollectDataOrmUtil extends OrmLiteSqliteOpenHelper {

	// 数据库名
	private static final String DATABASE_NAME = "jhcs.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate all five tables, so every stored
	 * record is lost.
	 */
	private static final int DATABASE_VERSION = 4;
	private static CollectDataOrmUtil instance = null;

	public SQLiteDatabase temp_db;

	public CollectDataOrmUtil(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first call's context builds the helper; context arguments on later calls are ignored.
	 */
	public static CollectDataOrmUtil getInstance(Context context) {
		if (instance != null) {
			return instance;
		} else {
			instance = new CollectDataOrmUtil(context);
			return instance;
		}
	}
	
	protected Dao dao = null;

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		temp_db = db;

		// All five creates share one try block. If one throws, the tables after it are not created
		// and the exception is only printed.
		try {
			TableUtils.createTable(connectionSource, BehaviourLocationDTONew.class);
			TableUtils.createTable(connectionSource, BehaviourOperateDTO.class);
			TableUtils.createTable(connectionSource, BehaviourSessionDTO.class);
			TableUtils.createTable(connectionSource, BehaviourAppInfoDTO.class);
			TableUtils.createTable(connectionSource, BehaviourEquipmentInfoDTO.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 表结构变更的方法
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Each drop has its own try block and passes ignoreErrors true, so one failure does not
		// stop the others before onCreate rebuilds them.
		try {
			TableUtils.dropTable(connectionSource, BehaviourLocationDTONew.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			TableUtils.dropTable(connectionSource, BehaviourOperateDTO.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			TableUtils.dropTable(connectionSource, BehaviourSessionDTO.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			TableUtils.dropTable(connectionSource, BehaviourAppInfoDTO.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			TableUtils.dropTable(connectionSource, BehaviourEquipmentInfoDTO.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		onCreate(db, connectionSource);
	}

	@Override
	public void close() {
		super.close();
	}

	/**
	 * Overwrites the shared dao field. If getDao throws, the stack trace is printed and the
	 * field's earlier value is returned, which is null before any successful call.
	 */
	public Dao getDao4class(Class clazz) {
		try {
			dao = getDao(clazz);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return dao;
	}

}
