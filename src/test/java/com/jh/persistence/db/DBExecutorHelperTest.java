package com.jh.persistence.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.exception.JHException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DBExecutorHelperTest {

	private final SQLiteOpenHelper open = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "t.db", null, 1) {
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table item (name text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	};
	private final DBExecutorHelper helper = new DBExecutorHelper(open);

	private DBExecutorHelper.TranctionTask insertTwo(final boolean failAfter) {
		return helper.new TranctionTask(new DBExecutorHelper.FinishDBTask() {
			@Override
			public void finish(Object result) {
				assertEquals("inserted", result);
			}
		}) {
			@Override
			public void excuteTranction(SQLiteDatabase db) throws Exception {
				ContentValues values = new ContentValues();
				values.put("name", "x");
				db.insert("item", null, values);
				db.insert("item", null, values);
				if (failAfter) {
					throw new IllegalStateException("disk full");
				}
				setResult("inserted");
			}
		};
	}

	private int count() {
		Cursor cursor = open.getReadableDatabase().rawQuery("select count(*) from item", null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}

	/** Runs off the UI thread, as the app's tasks do, and returns what it threw. */
	private Throwable offUiThread(final Runnable runnable) throws Exception {
		final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Thread thread = new Thread() {
			public void run() {
				try {
					runnable.run();
				} catch (Throwable t) {
					thrown.set(t);
				}
			}
		};
		thread.start();
		thread.join();
		return thrown.get();
	}

	@Test
	public void transactionCommitsAndFailingOneRollsBackAndReports() throws Exception {
		assertEquals(null, offUiThread(new Runnable() {
			public void run() {
				helper.excute(insertTwo(false));
			}
		}));
		assertEquals(2, count());

		Throwable failure = offUiThread(new Runnable() {
			public void run() {
				helper.excute(insertTwo(true));
			}
		});
		assertTrue(failure instanceof JHException);
		assertEquals("disk full", failure.getMessage());
		assertEquals(2, count());
	}
}
