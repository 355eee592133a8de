/*
 * Caches gold account summaries and their records in a local SQLite database. Each summary row in
 * goldacounttable holds a date string, income and pay. Its records in goldacountchildtable point
 * back to it through goldacountid, which stores the parent's _id. insert writes parents and
 * children in one transaction, getlist reads every parent and loads its children with QueryChild,
 * and delete clears both tables together. One helper instance and one writable database are shared
 * until close() releases both.
 */
package com.pelmedor.gold.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.utils.DateUtils;
import com.jh.util.LogUtil;
import com.pelmedor.gold.dto.GoldAcountChildDto;
import com.pelmedor.gold.dto.GoldAcountDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币账目DB 助手
 */
public class GoldAcountDBHelper extends SQLiteOpenHelper {
	private static final String name = "acount.db";
	private static final int version = 1;
	private final String DatePattern = "yyyy-MM-dd";
	private SQLiteDatabase database;
	private static GoldAcountDBHelper dbHelper;

	public static GoldAcountDBHelper getdbHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new GoldAcountDBHelper(context);
		}
		return dbHelper;
	}

	private GoldAcountDBHelper(Context context) {
		super(context, name, null, version);
		// Opening the writable database here runs onCreate or onUpgrade as needed, so the tables
		// exist before any other method uses database.
		database = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer goldacountsql = new StringBuffer();
		goldacountsql.append("CREATE TABLE  IF NOT EXISTS ");
		goldacountsql.append("goldacounttable");
		goldacountsql.append("(");
		goldacountsql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT")
				.append(",");
		goldacountsql.append("date").append(" varchar(60)").append(",");
		// SQLite gives the income, pay, money and goldacountid columns integer affinity because
		// their declared type contains INT.
		goldacountsql.append("income").append(" interger").append(",");
		goldacountsql.append("pay").append(" interger");
		goldacountsql.append(")");
		db.execSQL(goldacountsql.toString());

		StringBuffer goldacountdatesql = new StringBuffer();
		goldacountdatesql.append("CREATE TABLE  IF NOT EXISTS ");
		goldacountdatesql.append("goldacountchildtable");
		goldacountdatesql.append("(");
		goldacountdatesql.append("date").append(" varchar(60)").append(",");
		goldacountdatesql.append("describe").append(" varchar(100)").append(",");
		goldacountdatesql.append("money").append(" interger").append(",");
		goldacountdatesql.append("otherside").append(" varchar(100)").append(
				",");
		goldacountdatesql.append("goldacountid").append(" interger");
		goldacountdatesql.append(")");
		db.execSQL(goldacountdatesql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// An upgrade drops both tables and recreates them, discarding all cached accounts.
		String sql = "DROP TABLE IF EXISTS goldacounttable";
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS goldacountchildtable";
		db.execSQL(sql);
		onCreate(db);
	}

	/** 插入账目信息列表,包含子项记录 */
	public synchronized void insert(List<GoldAcountDto> acountDtos) {
		database.beginTransaction();
		try {
			// One ContentValues is reused and cleared per row so no column from the previous
			// summary leaks into the next.
			ContentValues values = new ContentValues();
			for (GoldAcountDto acountDto : acountDtos) {
				values.clear();
				values.put("date", acountDto.getTimespan());
				values.put("income", acountDto.getIncome());
				values.put("pay", acountDto.getOutgo());
				// The new row id becomes the goldacountid of this summary's records, which is how
				// getlist finds them again.
				long id = database.insert("goldacounttable", null, values);
				if (acountDto.getRecords() != null) {
					insertChild(acountDto.getRecords(), (int) id);
				}

			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			// An exception from any insert, including one rethrown by insertChild, skips
			// setTransactionSuccessful, so endTransaction rolls back every row written in this
			// call.
			ex.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	/** 删除所有的账目数据。 */
	public synchronized void delete() {
		database.beginTransaction();
		try {
			database.delete("goldacounttable", null, null);
			// deleteChild rethrows its errors, so a failure here rolls back the parent delete too.
			deleteChild();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/** 查询所有账目信息列表数据 */
	public synchronized List<GoldAcountDto> getlist() {
		List<GoldAcountDto> list = new ArrayList<GoldAcountDto>();
		Cursor cursor = null;
		try {
			cursor = database.query("goldacounttable", new String[] { "_id",
					"date", "income", "pay" }, null, null,
					null, null, null);
			GoldAcountDto acountDto;
			while (cursor.moveToNext()) {
				acountDto = new GoldAcountDto();
				acountDto.setTimespan(cursor.getString(cursor
						.getColumnIndex("date")));
				acountDto.setIncome(cursor.getInt(cursor
						.getColumnIndex("income")));
				acountDto.setOutgo(cursor.getInt(cursor
						.getColumnIndex("pay")));
				LogUtil.println(cursor.getInt(cursor.getColumnIndex("_id"))+"gaozhongkui");
				acountDto
						.setRecords(QueryChild(cursor.getInt(cursor
								.getColumnIndex("_id"))));
				list.add(acountDto);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return list;
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
			// Clearing the singleton makes the next getdbHelper build a new helper with a fresh
			// database instead of returning this closed one.
			if (dbHelper == this) {
				dbHelper = null;
			}
		}

	}

	private synchronized void insertChild(List<GoldAcountChildDto> childDtos,
			int goldacountid) throws Exception {
		try {
			ContentValues values = new ContentValues();
			for (GoldAcountChildDto dto : childDtos) {
				values.clear();
				// Dates are stored as text in the DatePattern format, and QueryChild parses them
				// back with the same pattern, so both must keep using one pattern.
				values.put("date", DateUtils.SimpleDateFormat(DatePattern,
						dto.getDate()));
				values.put("describe", dto.getDescription());
				values.put("money", dto.getGold());
				values.put("goldacountid", goldacountid);
				values.put("otherside", dto.getOtherSide());
				long result = database
						.insert("goldacountchildtable", null, values);
				LogUtil.println(result+"");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rethrowing lets insert abort and roll back the whole transaction instead of keeping
			// a summary with partial records.
			throw ex;
		}

	}

	public synchronized void deleteChild() throws Exception {
		try {
			database.delete("goldacountchildtable", null, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/** 根据goldacountid查询一组收入／支出记录数据 */
	public synchronized List<GoldAcountChildDto> QueryChild(int goldacountid)
			throws Exception {
		Cursor cursor = null;
		try {
			// Records are matched on goldacountid, passed as a string selection argument; a parent
			// with no records gets an empty list.
			cursor = database.query("goldacountchildtable", new String[] {
					"date", "describe", "money", "otherside", "goldacountid" },
					"goldacountid=?", new String[] { goldacountid + "" }, null,
					null, null);
			List<GoldAcountChildDto> childdto = new ArrayList<GoldAcountChildDto>();
			GoldAcountChildDto dto;
			while (cursor.moveToNext()) {
				dto = new GoldAcountChildDto();
				LogUtil.println(cursor.getInt(cursor.getColumnIndex("goldacountid"))+"huanghuaying");
				dto.setDate(DateUtils.SimpleDateFormatToDate(DatePattern,
						cursor.getString(cursor.getColumnIndex("date"))));
				dto.setDescription(cursor.getString(cursor
						.getColumnIndex("describe")));
				dto.setGold(cursor.getInt(cursor.getColumnIndex("money")));
				dto.setOtherSide(cursor.getString(cursor
						.getColumnIndex("otherside")));
				childdto.add(dto);
			}
			return childdto;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();

		}
	}

}
