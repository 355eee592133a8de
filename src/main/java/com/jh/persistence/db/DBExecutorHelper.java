package com.jh.persistence.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.util.Log;

import com.jh.exception.JHException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 数据库操作执行器：所有操作在同一个数据库线程中按顺序逐个执行。
 * 在UI线程调用时不等待结果；在其他线程调用时等待执行完成，失败时抛出JHException。
 */
public class DBExecutorHelper {

	private static final String TAG = "DBExecutorHelper";

	/**
	 * 事务执行完成，在数据库线程中回调
	 */
	public interface FinishDBTask {
		void finish(Object result);
	}

	public interface InsertCallBack {
		void success(long rowId);
	}

	/**
	 * 在一个事务中执行的任务，异常时回滚
	 */
	public abstract class TranctionTask {
		private FinishDBTask finishDBTask;
		private Object result;

		public TranctionTask() {
		}

		public TranctionTask(FinishDBTask finishDBTask) {
			this.finishDBTask = finishDBTask;
		}

		public abstract void excuteTranction(SQLiteDatabase db) throws Exception;

		public void setResult(Object result) {
			this.result = result;
		}
	}

	private static Thread dbThread;
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			dbThread = new Thread(runnable, TAG);
			return dbThread;
		}
	});

	private SQLiteOpenHelper helper;

	public DBExecutorHelper(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public void excute(final TranctionTask task) {
		run(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				SQLiteDatabase db = helper.getWritableDatabase();
				db.beginTransaction();
				try {
					task.excuteTranction(db);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				if (task.finishDBTask != null) {
					task.finishDBTask.finish(task.result);
				}
				return null;
			}
		});
	}

	public void insert(final String table, final String nullColumnHack, final ContentValues values) {
		insert(table, nullColumnHack, values, null);
	}

	public void insert(final String table, final String nullColumnHack, final ContentValues values,
			final InsertCallBack callBack) {
		run(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				long rowId = helper.getWritableDatabase().insert(table, nullColumnHack, values);
				if (callBack != null) {
					callBack.success(rowId);
				}
				return null;
			}
		});
	}

	public void update(final String table, final ContentValues values, final String whereClause,
			final String[] whereArgs) {
		run(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
				return null;
			}
		});
	}

	public void delete(final String table, final String whereClause, final String[] whereArgs) {
		run(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				helper.getWritableDatabase().delete(table, whereClause, whereArgs);
				return null;
			}
		});
	}

	public void excuteRawsql(final String sql) {
		run(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				helper.getWritableDatabase().execSQL(sql);
				return null;
			}
		});
	}

	public void close() {
		run(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				helper.close();
				return null;
			}
		});
	}

	private void run(final Callable<Void> operation) {
		Callable<Void> logged = new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				try {
					return operation.call();
				} catch (Exception e) {
					Log.e(TAG, "database operation failed", e);
					throw e;
				}
			}
		};
		try {
			// 调用者持有helper的锁时就地执行：数据库线程打开数据库（getWritableDatabase）要等这把锁
			if (Thread.currentThread() == dbThread || Thread.holdsLock(helper)) {
				logged.call();
				return;
			}
			Future<Void> future = executor.submit(logged);
			if (Looper.myLooper() != Looper.getMainLooper()) {
				future.get();
			}
		} catch (ExecutionException e) {
			throw wrap(e.getCause());
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	private static JHException wrap(Throwable e) {
		if (e instanceof JHException) {
			return (JHException) e;
		}
		return new JHException(e instanceof Exception ? (Exception) e : new Exception(e));
	}
}
