/*
 * Caches the list of part entries in a local SQLite table so it can be read back in display order.
 * One lazily built helper owns the database file. A shared DBExecutorHelper built on that helper
 * serves the single-row inserta and delete, while select and inserts use the helper's own database
 * handle. inserts replaces the whole table, select returns every row sorted by ORDER, and delete
 * removes rows by part id. The data methods are synchronized on the one instance, so they run one
 * at a time.
 */
package com.jh.news.imageandtest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.List;

public class OneLevelColumnHelper extends SQLiteOpenHelper {

    private Context context;
    /**
     * Raising this makes onUpgrade drop the table and rebuild it empty, so cached rows are lost.
     */
    private static final int DBVERSION = 2;
    /**
     * Built on first getInstance call from the application context, so it holds no Activity.
     */
    private static OneLevelColumnHelper mInstance = null;

    /**
     * Created once by getExcutor and reused by inserta and delete.
     */
    private static DBExecutorHelper excutor;

    private OneLevelColumnHelper(Context context) {
        super(context, OneLevelColumnTable.DB_NAME, null, DBVERSION);
        this.context = context;
    }

    public static OneLevelColumnHelper getInstance() {
        if (mInstance == null) {
            synchronized (OneLevelColumnHelper.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two helpers.
                if (mInstance == null) {
                    mInstance = new OneLevelColumnHelper(
                            NewsApplication.getInstance().getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets onUpgrade call this right after its drop. The columns match the
            // keys that inserts writes and select reads.
            db.execSQL("CREATE TABLE  IF NOT EXISTS "
                    + OneLevelColumnTable.TABLE_COLUMN + " ("
                    + OneLevelColumnTable.ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + OneLevelColumnTable.PARTID + " varchar(100),"
                    + OneLevelColumnTable.PARTNAME + " varchar(512),"

                    + OneLevelColumnTable.BGCOLOR + " varchar,"
                    + OneLevelColumnTable.ICON + " varchar,"
                    + OneLevelColumnTable.IMAGE + " varchar,"
                    + OneLevelColumnTable.WORDCOLOR + " varchar,"
                    + OneLevelColumnTable.TYPE + " INTEGER ,"
                    + OneLevelColumnTable.ITEMSTYLE + " INTEGER ,"
                    + OneLevelColumnTable.ORDER + " INTEGER" + ");");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the table is dropped and onCreate recreates it empty until the
        // next inserts call.
        String sql = "DROP TABLE IF EXISTS "+OneLevelColumnTable.TABLE_COLUMN;  
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS "+OneLevelColumnTable.TABLE_COLUMN;  
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Writes one row through the shared executor with only part id, name, order status and order.
     * Colour, icon, image and style stay null, so select returns those fields as null or zero.
     * Null input is ignored, and insert errors are logged, not thrown.
     */
    public synchronized boolean inserta(SideiItemDto itemDtos) {
		if (itemDtos != null) {
			DBExecutorHelper dbExecutorHelper = getExcutor(context);
			try {
				ContentValues values = new ContentValues();
				values.put(OneLevelColumnTable.PARTID, itemDtos.getPartId());
				values.put(OneLevelColumnTable.PARTNAME, itemDtos.getPartName());
				values.put(OneLevelColumnTable.TYPE, itemDtos.getOrderStatus());
				values.put(OneLevelColumnTable.ORDER, itemDtos.getOrder());
				   dbExecutorHelper.insert(OneLevelColumnTable.TABLE_COLUMN,
						null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

    /**
     * Removes every row whose part id equals the argument, and logs any error instead of throwing
     * it.
     */
    public synchronized void delete(String partId) {
        try {
        	
			DBExecutorHelper dbExecutorHelper = getExcutor(context);
            dbExecutorHelper
                    .delete(OneLevelColumnTable.TABLE_COLUMN.toString(),
                            OneLevelColumnTable.PARTID + "= ?",
                            new String[] { partId });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Returns the shared executor and creates it on first use from the singleton helper. The
	 * context is only used, as its application context, for the lock.
	 */
	public static DBExecutorHelper getExcutor(Context context) {
		DBExecutorHelper re = null;
		context = context.getApplicationContext();
		if (excutor != null) {
			re = excutor;
		} else {
			synchronized (context) {
				if (excutor != null) {
					re = excutor;
				} else {
					excutor = new DBExecutorHelper(
							OneLevelColumnHelper.getInstance());
					re = excutor;
				}
			}
		}

		return re;
	}

    /**
     * Deletes all rows on the caller's handle and leaves that handle open.
     */
    public synchronized void clear(SQLiteDatabase database) {
        try {
            database.delete(OneLevelColumnTable.TABLE_COLUMN, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads all rows ascending by ORDER, mapping TYPE to orderStatus and ITEMSTYLE to partStyle.
     * For example, rows with order 3, 1, 2 come back as 1, 2, 3. The result is an empty list when
     * the table is empty or a read error is caught, and null only when query yields a null cursor.
     */
    public synchronized List<SideiItemDto> select() {
	    List<SideiItemDto> proset = new ArrayList<SideiItemDto>();
	    Cursor cursor = null;
	    SQLiteDatabase db = getWritableDatabase();
	    try {
	        cursor = db.query(OneLevelColumnTable.TABLE_COLUMN, new String[] {
	                OneLevelColumnTable.TYPE, OneLevelColumnTable.ORDER,
	                OneLevelColumnTable.PARTID, OneLevelColumnTable.PARTNAME, OneLevelColumnTable.BGCOLOR, OneLevelColumnTable.ICON
	                , OneLevelColumnTable.ITEMSTYLE, OneLevelColumnTable.IMAGE,OneLevelColumnTable.WORDCOLOR }, null, null, null,
	                null, OneLevelColumnTable.ORDER);
	        if (cursor == null) {
	            return null;
	        } else {
	            while (cursor.moveToNext()) {
	            	SideiItemDto sideiItemDto = new SideiItemDto();
	            	sideiItemDto.setPartId(cursor.getString(cursor
	                        .getColumnIndex(OneLevelColumnTable.PARTID)));
	            	sideiItemDto.setPartName(cursor.getString(cursor
	                        .getColumnIndex(OneLevelColumnTable.PARTNAME)));
	            	sideiItemDto.setOrder(cursor.getInt(cursor
	                        .getColumnIndex(OneLevelColumnTable.ORDER)));
	            	sideiItemDto.setOrderStatus(cursor.getInt(cursor
	                        .getColumnIndex(OneLevelColumnTable.TYPE)));

	            	sideiItemDto.setBgColor(cursor.getString(cursor
	                        .getColumnIndex(OneLevelColumnTable.BGCOLOR)));
	            	sideiItemDto.setIcon(cursor.getString(cursor
	                        .getColumnIndex(OneLevelColumnTable.ICON)));
	            	sideiItemDto.setPartStyle(cursor.getInt(cursor
	                        .getColumnIndex(OneLevelColumnTable.ITEMSTYLE)));
	            	sideiItemDto.setImage(cursor.getString(cursor
		                        .getColumnIndex(OneLevelColumnTable.IMAGE)));
	            	sideiItemDto.setWordColor(cursor.getString(cursor
		                        .getColumnIndex(OneLevelColumnTable.WORDCOLOR)));
	            	
	            	proset.add(sideiItemDto);
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (cursor != null)
	            cursor.close();
	        // This closes the database as well as the cursor, and the next getWritableDatabase
	        // call reopens it.
	        if (db != null)
	            db.close();
	    }
	    return proset;
	}

    /**
     * Clears the table, then inserts each item in list order with all nine fields. A null list
     * leaves the table untouched, and an empty list leaves it empty. The inserts run without a
     * transaction, so an exception midway keeps the rows already written.
     */
    public synchronized void inserts(List<SideiItemDto> itemDtos) {
        if (itemDtos != null) {
            SQLiteDatabase db = getWritableDatabase();
            clear(db);
            try {
                for (int i = 0; i < itemDtos.size(); i++) {
                    SideiItemDto itemDto = itemDtos.get(i);
                    ContentValues values = new ContentValues();
                    values.put(OneLevelColumnTable.PARTID, itemDto.getPartId());
                    values.put(OneLevelColumnTable.PARTNAME, itemDto.getPartName());
                    values.put(OneLevelColumnTable.BGCOLOR, itemDto.getBgColor());
                    values.put(OneLevelColumnTable.ICON, itemDto.getIcon());
					values.put(OneLevelColumnTable.IMAGE, itemDto.getImage());
					values.put(OneLevelColumnTable.WORDCOLOR, itemDto.getWordColor());
                    values.put(OneLevelColumnTable.TYPE, itemDto.getOrderStatus());
                    values.put(OneLevelColumnTable.ORDER, itemDto.getOrder());
                    values.put(OneLevelColumnTable.ITEMSTYLE, itemDto.getPartStyle());
                    db.insert(OneLevelColumnTable.TABLE_COLUMN, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }
}
