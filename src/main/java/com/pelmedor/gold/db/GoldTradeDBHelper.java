/*
 * Caches, per user, monthly gold income and pay totals and the individual trade records in the
 * local SQLite database account.db. Both tables key rows by userid and a month value, which is the
 * millisecond time of the first instant of that month in the default time zone. That value is
 * built by stringDateToLong or getTimeYearAndMonth, so writes and lookups must use the same
 * conversion. insertMonth replaces a month's summary and also deletes that month's records;
 * insertTradeDetail then adds fresh records, and getTradeMonths and getTradeDetails read both back
 * newest first. One helper and one writable connection are held in static fields and reused until
 * close resets the connection.
 */
package com.pelmedor.gold.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelmedor.gold.dto.TradeDetailDTO;
import com.pelmedor.gold.dto.TradeMonthDetailDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 金币交易月汇总及流水的本地缓存数据库
 */
public class GoldTradeDBHelper extends SQLiteOpenHelper {

	/** 以年月分组的日期格式 **/
	private static final String DatePattern = "yyyy-MM";

	/**
	 * 数据库版本号
	 */
	private static final int version = 1;
	/** 数据库名称 **/
	private static final String name = "account.db";

	/** 数据库单例 **/
	private static GoldTradeDBHelper dbHelper;
	/**
	 * 获取数据库单例
	 * 
	 * @param context
	 * @return 数据库对象
	 */
	public static GoldTradeDBHelper getdbHelper(Context context) {
		// The first context passed is kept for the life of the process; later calls ignore their
		// argument and return the same instance.
		if (dbHelper == null) {
			dbHelper = new GoldTradeDBHelper(context);
		}
		return dbHelper;
	}
	public GoldTradeDBHelper(Context context) {
		super(context, name, null, version);

	}

	/**
	 * Static, so it is shared by every instance of this helper; getDb opens it once and close
	 * clears it.
	 */
	private static SQLiteDatabase database;

	private SQLiteDatabase getDb() {
		if (database == null) {
			database = getWritableDatabase();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 月帐户金币总量缓存表
		String sql = "create table if not exists trade_month (userid varchar(50), month_time bigint, total_income int(20), total_pay int(20))";
		db.execSQL(sql);
		// 月交易流水缓存表
		sql = "create table if not exists trade_detail (userid varchar(50), detail_time bigint, description varchar(100), gold_count int,  otherside varchar(100), balance int(20), code varchar(100), detail_month bigint)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both cache tables and recreates them empty, so cached rows are
		// lost rather than migrated.
		String sql = "DROP TABLE IF EXISTS trade_month";
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS trade_detail";
		db.execSQL(sql);

		onCreate(db);
	}

	/**
	 * 格式日期字串为long -yyyy-MM
	 * 
	 * @param data
	 *            yyyy-MM
	 * @return long (1303527902612)
	 */
	public static long stringDateToLong(String data) {
		// Stays 0 for null, empty or unparsable text; otherwise it becomes the month's first
		// instant in the default time zone.
		long result = 0;
		if (!TextUtils.isEmpty(data)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				java.util.Date date = sdf.parse(data);
				result = date.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 把long类型的时间格式化成yyyy-MM格式，直接返回long
	 * 
	 * @param time
	 * @return
	 */
	public static long getTimeYearAndMonth(long time) {
		long result = 0;
		// Round-trips through the yyyy-MM string to drop the day and time: a time on the 17th at
		// 15:00 formats to its month string and parses back to midnight on the 1st of that month,
		// so every record in one month gets the same key.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			java.util.Date date = new Date(time);
			String str = sdf.format(date);
			result = stringDateToLong(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 格式long为日期字串 format long to string (yyyy-mm)
	 * 
	 * @param time
	 *            long
	 * @return yyyy-MM
	 */
	public static String longToString(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		// DateFormat.format takes the boxed long as milliseconds, which makes this the inverse of
		// stringDateToLong for a month key.
		return sdf.format(time);
	}

	/**
	 * 删除某月的交易流水信息，此方法绝大部分使用在重头获取某月的交易流水信息时调用
	 * 
	 * @param time
	 *            以月分组
	 */
	public void deleteTradeDetailOnHead(long time, String userId) {
		SQLiteDatabase db = this.getDb();
		// time must be a month key as built by getTimeYearAndMonth, or no rows match.
		String sql = "delete from trade_detail where detail_month='" + time
				+ "' and userid=?";
		db.execSQL(sql, new Object[] { String.valueOf(userId) });
	}

	/**
	 * 插入交易流水数据集
	 * 
	 * @param data
	 */
	public void insertTradeDetail(List<TradeDetailDTO> data, String userid) {
		// A null or empty list returns before getDb is called.
		if (data == null || data.size() == 0) {
			return;
		}
		SQLiteDatabase db = this.getDb();

		db.beginTransaction(); // 手动设置开始事务
		try {
			for (TradeDetailDTO tradeDetailDTO : data) {

				String sql = "insert into trade_detail(userid, detail_time, description, gold_count,  otherside, balance, code, detail_month) values(?,?,?,?,?,?,?,?)";
				// detail_month comes from each record's own time, so one batch may span several
				// months; a record with a null time throws, and the whole batch rolls back because
				// setTransactionSuccessful is never reached.
				db.execSQL(
						sql,
						new Object[] { userid,
								tradeDetailDTO.getTime().getTime(),
								tradeDetailDTO.getDescription(),
								tradeDetailDTO.getGold(),
								tradeDetailDTO.getOtherSide(),
								tradeDetailDTO.getBalance(),
								tradeDetailDTO.getCode(),
								GoldTradeDBHelper.getTimeYearAndMonth(tradeDetailDTO
										.getTime().getTime()) });
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/**
	 * 
	 * 删掉原来建立的表，并且重新建表
	 * 
	 */
	public void clearDatabase() {
		// Removes the cached months and records of every user, not only one user's.
		SQLiteDatabase db = this.getDb();

		String sql = "DROP TABLE IF EXISTS trade_month";
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS trade_detail";
		db.execSQL(sql);

		onCreate(db);
	}

	/**
	 * 插入月份总金额缓存
	 * 
	 * @param data
	 */
	public void insertMonth(List<TradeMonthDetailDTO> data, String userid) {

		if (data == null || data.size() == 0) {
			return;
		}

		SQLiteDatabase db = this.getDb();
		db.beginTransaction(); // 手动设置开始事务
		try {
			for (TradeMonthDetailDTO monthDetailDTO : data) {

				// Deleting before inserting keeps one summary row per user and month.
				String sql = "delete from trade_month where month_time='"
						+ stringDateToLong(monthDetailDTO.getM_Item1())
						+ "' and userid=?";
				db.execSQL(sql, new Object[] { String.valueOf(userid) });

				// The month's trade records are removed together with its old summary, so records
				// for this month must be inserted after insertMonth, or they are wiped.
				sql = "delete from trade_detail where detail_month='"
						+ stringDateToLong(monthDetailDTO.getM_Item1())
						+ "' and userid=?";
				db.execSQL(sql, new Object[] { String.valueOf(userid) });

				sql = "insert into trade_month(userid, month_time, total_income, total_pay) values(?,?,?,?)";

				// M_Item1 must be a yyyy-MM string; M_Item2 fills total_income and M_Item3 fills
				// total_pay.
				db.execSQL(
						sql,
						new Object[] {
								userid,
								stringDateToLong(monthDetailDTO.getM_Item1()),
								monthDetailDTO.getM_Item2(),
								monthDetailDTO.getM_Item3() });
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/**
	 * 获取月份总金额数据
	 * 
	 * @return
	 */
	public List<TradeMonthDetailDTO> getTradeMonths(String userid) {
		// Newest month first; month_time is turned back into a yyyy-MM string for M_Item1.
		String sql = "select * from trade_month where userid=?"
				+ " order by month_time desc";
		List<TradeMonthDetailDTO> list = new ArrayList<TradeMonthDetailDTO>();
		SQLiteDatabase db = this.getDb();
		// If the connection is not open, the list comes back empty instead of failing.
		if (db.isOpen()) {
			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userid) });
			while (c.moveToNext()) {
				TradeMonthDetailDTO tradeMonthDetailDTO = new TradeMonthDetailDTO();
				tradeMonthDetailDTO.setM_Item1((GoldTradeDBHelper.longToString(c
						.getLong(c.getColumnIndex("month_time")))));
				tradeMonthDetailDTO.setM_Item2(c.getInt(c
						.getColumnIndex("total_income")));
				tradeMonthDetailDTO.setM_Item3(c.getInt(c
						.getColumnIndex("total_pay")));
				list.add(tradeMonthDetailDTO);
			}
			c.close();
		}
		return list;
	}

	/**
	 * 获取月份交易流水缓存
	 * 
	 * @param time
	 * @return
	 */
	public List<TradeDetailDTO> getTradeDetails(long time, String userid) {
		// time is matched against detail_month, so pass a month key; rows come back newest first
		// by their own time.
		String sql = "select * from trade_detail where detail_month='" + time
				+ "' and userid=? order by detail_time desc";
		List<TradeDetailDTO> list = new ArrayList<TradeDetailDTO>();
		SQLiteDatabase db = this.getDb();
		if (db.isOpen()) {
			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userid) });
			while (c.moveToNext()) {
				TradeDetailDTO tradeDetailDTO = new TradeDetailDTO();
				tradeDetailDTO.setBalance(c
						.getInt(c.getColumnIndex("balance")));
				tradeDetailDTO.setCode(c.getString(c.getColumnIndex("code")));
				tradeDetailDTO.setDescription(c.getString(c
						.getColumnIndex("description")));
				tradeDetailDTO.setGold(c.getInt(c.getColumnIndex("gold_count")));
				tradeDetailDTO.setOtherSide(c.getString(c
						.getColumnIndex("otherside")));
				tradeDetailDTO.setTime(new Date(c.getLong(c
						.getColumnIndex("detail_time"))));
				list.add(tradeDetailDTO);
			}
			c.close();
		}
		return list;
	}

	@Override
	public synchronized void close() {
		// Clearing the static handle makes the next getDb call reopen the database instead of
		// reusing the closed one.
		database = null;
		super.close();
	}

}
