/*
 * Stores a paper's column (part) list in the SQLite table "column" and writes each column's
 * default news through NewsDBHelper. Writes go through a shared DBExecutorHelper from getExcutor,
 * which wraps the static singleton from getInstance(). The insert methods submit TranctionTask
 * objects that write news first and then the column row, stamped with the current time. exit
 * closes and drops the shared executor so the next getExcutor builds a new one. A separate
 * single-thread ExecutorService is offered through getmThreadPool and shutdown.
 */
package com.jh.news.news.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPaperDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.model.ReturnPartListDTO;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ColumnDBHelper extends SQLiteOpenHelper {
	private final static String TAG = "sql";
	private static final String DB_NAME = "column.db";
	private static final String TABLE_COLUMNS = "column";

	private static final String NEWSID1 = "newsId1";
	private static final String NEWSID2 = "newsId2";

	private static final String DIAN = "'";
	private Context context;
	private static Context appContext;
	private static ColumnDBHelper instance;
	private static DBExecutorHelper excutor;
	private NewsDBHelper newsDBHelper;
	private ColumnDBHelper(Context context) {
		// Schema version 2; onUpgrade is empty, so a database created at an older version keeps
		// its existing table unchanged.
		super(context, DB_NAME, null, 2);
		this.context = context;
	}

	public ColumnDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (ColumnDBHelper.class) {
				instance = new ColumnDBHelper(context);
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row holds the part id, name, logo URL, insert time in milliseconds and owning paper
		// id; IF NOT EXISTS makes the statement harmless when the table is already there.
		String column = "CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS
				+ " (partId varchar(100),partName varchar(100),logo varchar(512),time bigint ,paperId varchar(100));";
		// SQL and state errors are only printed, so onCreate never propagates them.
		try {

			db.execSQL(column);

		} catch (SQLException e) {
			e.printStackTrace();
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	/**
	 * Resets the shared static state: the executor is closed and nulled so that getExcutor creates
	 * a fresh one next time.
	 */
	public static void exit() {
		if (appContext != null) {
			appContext = null;
		}
		if (excutor != null) {
			excutor.close();
			excutor = null;
		}
	}
	public static DBExecutorHelper getExcutor(Context context) {
		// The application context replaces the passed context and is overwritten on every call.
		appContext = context.getApplicationContext();
		if (excutor != null) {
			return excutor;
		} else {
			// The inner null test stops two threads that both saw null from creating two
			// executors; the lock object is the application context.
			synchronized (appContext) {
				if (excutor == null) {
					// Built on the static singleton from getInstance(), not on the instance that
					// called this method.
					excutor = new DBExecutorHelper(getInstance());
				}
				return excutor;
			}
		}
	}

	public void insert(final ReturnPaperDTO paper) {
		final String sql = "insert into " + TABLE_COLUMNS
				+ "(partId,partName,logo,time ,paperId) values (?,?,?,?,?) ";

		// Old rows for this paper are deleted first; if its part list is null or empty the method
		// returns right after that, leaving the paper with no columns.
		delete(TABLE_COLUMNS, paper.getPaperId());
		ReturnPartListDTO retrunPartListDTO = paper.getReturnPartListDTO();
		final List<ReturnPartDTO> list = retrunPartListDTO.getPartList();
		if (list == null || list.isEmpty()) {
			return;
		}
		DBExecutorHelper dbExecutorHelper = getExcutor(context);

		dbExecutorHelper.excute(dbExecutorHelper.new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase db) throws Exception {
				for (ReturnPartDTO column : list) {
					// Each column has its own try, so a failure skips only that column and the
					// loop goes on inside the same transaction.
					try {
						// NewsDBHelper is fetched lazily and kept in the field for later calls.
						if (newsDBHelper == null) {
							newsDBHelper = NewsDBHelper.getInstance();
						}
						// Existing news for the part is cleared before its default news is
						// inserted.
						if (column.getPartId() != null) {
							newsDBHelper.deletePartNews(column.getPartId());
						}
						if (column.getDefaultNews() == null
								|| column.getDefaultNews().isEmpty()) {
						} else {
							for(ReturnNewsDTO newsDTO : column.getDefaultNews()){
								newsDBHelper.insert(newsDTO, column.getPartId());
							}
						}

						// The time column is the clock at write time, not a value from the DTO.
						Object[] mValue = new Object[] { column.getPartId(),
								column.getPartName(), column.getLogo(),
								System.currentTimeMillis(), paper.getPaperId() };
						db.execSQL(sql, mValue);
					} catch (Exception e) {
						continue;
					}
				}
			}

		});
	}

	/**
	 * Removes every row with this part id, whichever paper it belongs to.
	 */
	public void delete(ReturnPartDTO partDTO) {
		DBExecutorHelper dbExecutorHelper = getExcutor(context);

		dbExecutorHelper.delete(TABLE_COLUMNS, "partId = ? ",
				new String[] { partDTO.getPartId() });
	}

	/**
	 * Insert all edition to the db
	 * 
	 * @param returnPartListDTO
	 * @param paperId
	 */
	public void insertReturnNews(final ReturnPartListDTO returnPartListDTO,
			final String paperId) {
		final String sql = "insert into " + TABLE_COLUMNS
				+ "(partId,partName,logo,time ,paperId) values (?,?,?,?,?) ";
		DBExecutorHelper dbExecutorHelper = getExcutor(context);
		dbExecutorHelper.excute(dbExecutorHelper.new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase db) throws Exception {

				// Unlike insert(ReturnPaperDTO), this clears the whole table, including rows of
				// other papers; a null DTO or part list leaves the table empty.
				db.delete(TABLE_COLUMNS, null, null);
				if (returnPartListDTO != null
						&& returnPartListDTO.getPartList() != null) {
					for (ReturnPartDTO partDTO : returnPartListDTO.getPartList()) {
						
						if (partDTO.getDefaultNews() == null
								|| partDTO.getDefaultNews().isEmpty()) {
						} else {
							// Each default news item is inserted on its own, and then the whole
							// list is passed to the list overload of NewsDBHelper.insert.
							for(ReturnNewsDTO newsDTO : partDTO.getDefaultNews()){
								NewsDBHelper.getInstance().insert(newsDTO, partDTO.getPartId());
							}
							NewsDBHelper.getInstance().insert(partDTO.getDefaultNews(),
									partDTO.getPartId());
						}
						Object[] mValue = new Object[] { partDTO.getPartId(),
								partDTO.getPartName(), partDTO.getLogo(),
								System.currentTimeMillis(), paperId};

						db.execSQL(sql, mValue);
					}
				}
			}
		});
	}

	/**
	 * Single-column form of one loop pass of insert(ReturnPaperDTO); it deletes no earlier column
	 * row and has no catch, so an exception ends the task.
	 */
	public void insert(final ReturnPartDTO column, final String paperId) {
		DBExecutorHelper dbExecutorHelper = getExcutor(context);
		dbExecutorHelper.excute(dbExecutorHelper.new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase db) throws Exception {
				if (newsDBHelper == null) {
					newsDBHelper = NewsDBHelper.getInstance();
				}
				if (column.getPartId() != null) {
					newsDBHelper.deletePartNews(column.getPartId());
				}
				if (column.getDefaultNews() == null
						|| column.getDefaultNews().isEmpty()) {

				} else {
					for(ReturnNewsDTO newsDTO : column.getDefaultNews()){
						newsDBHelper.insert(newsDTO, column.getPartId());
					}
				}
				final String sql = "insert into " + TABLE_COLUMNS
						+ "(partId,partName,logo,time ,paperId) values (?,?,?,?,?) ";

				Object[] mValue = new Object[] { column.getPartId(),
						column.getPartName(), column.getLogo(),
						System.currentTimeMillis(), paperId };

				db.execSQL(sql, mValue);
			}
		});
	}

	/**
	 * Deletes by paperId in whichever table is named, so that table must have a paperId column.
	 */
	public void delete(String tableName, String paperId) {
		DBExecutorHelper db = getExcutor(context);
		db.delete(tableName, "paperId = ? ", new String[] { paperId });
	}

	// 单例获取类对象
	private static ColumnDBHelper mInstance;

	/**
	 * Lazily built from the application instance; unlike getExcutor, this check holds no lock.
	 */
	public static ColumnDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ColumnDBHelper(
					NewsApplication.getInstance());
		}
		return mInstance;
	}

	// 线程池 放数据库操作使用
	private ExecutorService mThreadPool;

	public ExecutorService getmThreadPool() {
		// A new single-thread executor replaces one that is missing, shut down or terminated, so
		// callers can keep using this after shutdown.
		if (mThreadPool == null) {
			mThreadPool = Executors.newSingleThreadExecutor();
		} else {
			if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
				mThreadPool = Executors.newSingleThreadExecutor();
			}
		}
		return mThreadPool;
	}

	/**
	 * 开放关闭线程方法
	 */
	public void shutdown() {
		// shutdownNow interrupts running work and drops queued tasks; the next getmThreadPool call
		// creates a fresh executor.
		if (mThreadPool != null)
			mThreadPool.shutdownNow();
	}
}
