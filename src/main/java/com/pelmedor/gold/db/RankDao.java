/*
 * Stores the income ranking list in the income_rank table and reads it back as UserIncomeDTO
 * objects. Each public method opens a writable connection through this DAO's RankDBHelper, does
 * its work, then closes that connection. add4Batch appends rows, so replacing the list takes
 * cleardb first.
 */
package com.pelmedor.gold.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmedor.gold.db.model.RankColumn;
import com.pelmedor.gold.dto.UserIncomeDTO;

import java.util.ArrayList;
import java.util.List;

public class RankDao
{
	private RankDBHelper  helper ;
	public RankDao(Context con)
	{
		// Creates a new helper for each DAO instead of using getInstance; every helper opens the
		// same gold.db file.
		helper = new RankDBHelper(con);
	}
	public void add4Batch(List<UserIncomeDTO> incomes)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		if(db.isOpen())
		{
			// Each row is a separate insert with no transaction; a null list throws
			// NullPointerException, and _id is filled by AUTOINCREMENT.
			for(UserIncomeDTO income : incomes)
			{
				db.insert(RankColumn.TABLE, null, initValue(income));
			}
			
			db.close();
		}
	}
	private ContentValues initValue(UserIncomeDTO income)
	{
		ContentValues value = new ContentValues();
		value.put(RankColumn.COLUMN_USERNAME, income.getUserName());
		value.put(RankColumn.COLUMN_INCOME, income.getTotalIncome());
		value.put(RankColumn.COLUMN_RANK, income.getRank());
		value.put(RankColumn.COLUMN_TREND, income.getRankTrend());
		
		return value;
	}
	public List<UserIncomeDTO> getListInfo()
	{
		List<UserIncomeDTO> incomes = new ArrayList<UserIncomeDTO>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		if(db.isOpen())
		{
			// There is no ORDER BY, so rows come back in whatever order SQLite returns them; _id
			// is selected but never copied into the DTO.
			Cursor cursor = db.query(RankColumn.TABLE,new String[]{RankColumn.COLUMN_ID,
					RankColumn.COLUMN_USERNAME,RankColumn.COLUMN_INCOME,RankColumn.COLUMN_RANK,RankColumn.COLUMN_TREND}, null, null, null, null, null);
			
			if(cursor != null)
			{
				while(cursor.moveToNext())
				{
					UserIncomeDTO income = new UserIncomeDTO();
					income.setUserName(cursor.getString(cursor.getColumnIndex(RankColumn.COLUMN_USERNAME)));
					income.setTotalIncome(cursor.getInt(cursor.getColumnIndex(RankColumn.COLUMN_INCOME)));
					income.setRank(cursor.getInt(cursor.getColumnIndex(RankColumn.COLUMN_RANK)));
					income.setRankTrend(cursor.getInt(cursor.getColumnIndex(RankColumn.COLUMN_TREND)));
					
					incomes.add(income);
				}
				
				cursor.close();
			}
			
			db.close();
		}
		
		return incomes;
	}
	public void cleardb()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		if(db.isOpen())
		{
			db.delete(RankColumn.TABLE, null, null);
			
			db.close();
		}
		
	}
}
