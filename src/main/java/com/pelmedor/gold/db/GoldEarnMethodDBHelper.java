/*
 * Stores the list of gold earn items in a local SQLite table, gold_items, and maps each row to a
 * GoldTupleDTO. Item1 holds the code, Item2 the name, Item3 the logo url, Item4 the item url and
 * Item5 the display order, and every insert, update and read uses that mapping. The helper is a
 * single instance built from the application context. getDb opens the writable database once and
 * caches it in a static field for all methods.
 */
package com.pelmedor.gold.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.pelmedor.gold.dto.GoldTupleDTO;

import java.util.ArrayList;
import java.util.List;

public class GoldEarnMethodDBHelper extends SQLiteOpenHelper {

	private static SQLiteDatabase db;
	private Context context;
	private static GoldEarnMethodDBHelper mInstance;
	/**
	 * Scratch holder for the statement text; each method overwrites it before use, so it carries
	 * no state between calls.
	 */
	private String sql;
	private static final String DB_NAME = "gold_items.db";
	private static final int DB_VERSION = 4;

	private GoldEarnMethodDBHelper(Context context1) {
		super(context1, DB_NAME, null, DB_VERSION);
		this.context = context1;
	}

	public static GoldEarnMethodDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new GoldEarnMethodDBHelper(AppSystem.getInstance()
					.getContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		sql = "CREATE TABLE  IF NOT EXISTS gold_items  ( " + "item_code varchar(50),  "
				+"item_name varchar(50),  " 
				+"item_order int(10),  " 
				+"item_logo_url varchar(200),  " 
				+"item_url varchar(200))";
		db.execSQL(sql);
	}

	public SQLiteDatabase getDb() {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db;
	}

	public void insertItems(List<GoldTupleDTO> list) {
		// A null or empty list leaves the existing rows untouched, and any other list replaces
		// them all. No transaction wraps the delete and inserts, so each statement commits on its
		// own.
		if (list != null && list.size() != 0) {
			SQLiteDatabase db = getDb();
			sql = "delete from gold_items";
			db.execSQL(sql);
			sql = "insert into gold_items (item_code, item_name, item_order, item_logo_url, item_url) values (?,?,?,?,?)";
			for (GoldTupleDTO item : list) {
				db.execSQL(sql, new Object[] { item.getM_Item1(),
						item.getM_Item2(), item.getM_Item5(), item.getM_Item3(),
						item.getM_Item4()});
			}
		}
	}
	
	public void deleteItem(GoldTupleDTO dto){
		if (dto != null) {
			SQLiteDatabase db = getDb();
			// Rows are matched by code, so every row sharing that code is removed.
			sql = "delete from gold_items where item_code=?";
			db.execSQL(sql, new Object[] { dto.getM_Item1() });
		}
	}
	
	public void updateItem(GoldTupleDTO dto){
		if (dto != null) {
			SQLiteDatabase db = getDb();
			// The item_code match updates every row with that code; parameters follow the SET
			// order, with the code last.
			sql = "update gold_items set item_name=?,item_order=?,"
					+"item_logo_url=?,item_url=?"
					+ "  where item_code" + " =?";
			db.execSQL(sql, new Object[] { 
					dto.getM_Item2(), dto.getM_Item5(), dto.getM_Item3(),
					dto.getM_Item4(), dto.getM_Item1()});
		}
	}
	
	//查询方法
	public GoldTupleDTO getWebAppByAppCode(String code){
		GoldTupleDTO dto = null;
		if(!TextUtils.isEmpty(code)){
			SQLiteDatabase db = getDb();
			sql = "select * from gold_items where item_code=?";
			Cursor cursor = db.rawQuery(sql, new String[] { code });
			// Null is returned for an empty code or when no row matches; with several matches only
			// the first row is read.
			if(cursor != null && cursor.moveToFirst()){
				cursor.moveToFirst();
				dto = new GoldTupleDTO();
				String name = cursor.getString(cursor
                        .getColumnIndex("item_name"));
				String logo_url = cursor.getString(cursor
                        .getColumnIndex("item_logo_url"));
				String url = cursor.getString(cursor
                        .getColumnIndex("item_url"));
				int order = cursor.getInt(cursor
                        .getColumnIndex("item_order"));
				
				dto.setM_Item1(code);
				dto.setM_Item2(name);
				dto.setM_Item3(logo_url);
				dto.setM_Item4(url);
				dto.setM_Item5(order);
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return dto;
	}
	//查询所有的方法
	public List<GoldTupleDTO> getAllWebApp(){
		GoldTupleDTO dto =null;
		SQLiteDatabase db = getDb();
		sql = "select * from gold_items";
		Cursor cursor = db.rawQuery(sql, null);
		List<GoldTupleDTO> dtos = new ArrayList<GoldTupleDTO>();
		
		// With no rows the result is an empty list, never null.
		if(cursor != null){
			while(cursor.moveToNext()){
				dto = new GoldTupleDTO();
				String code = cursor.getString(cursor
                        .getColumnIndex("item_code"));
				String name = cursor.getString(cursor
                        .getColumnIndex("item_name"));
				String logo_url = cursor.getString(cursor
                        .getColumnIndex("item_logo_url"));
				String url = cursor.getString(cursor
                        .getColumnIndex("item_url"));
				int order = cursor.getInt(cursor
                        .getColumnIndex("item_order"));
				dto.setM_Item1(code);
				dto.setM_Item2(name);
				dto.setM_Item3(logo_url);
				dto.setM_Item4(url);
				dto.setM_Item5(order);
				dtos.add(dto);
			}
			cursor.close();
		}
		return dtos;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a version change keeps
		// stored rows and columns unchanged.
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}
