/*
 * Keeps the expression keyboard's recently used expressions in a local SQLite table, one row per
 * image keyed by its resource name, with a description and a last-used time. onCreate seeds the
 * table when the database file is first created. insert and setDefault add or refresh rows, and
 * select reads back the newest ones. Public methods open the shared db handle with open and
 * release it with close; the private insert and has rely on that handle already being open. Rows
 * store resource names, which are turned back into drawable ids on read.
 */
package com.jh.news.news.expression;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.R;
import com.jh.news.com.model.ExpressionStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * 保存表情键盘使用过的表情（使用数据库）
 */

public class ExpressionHistoryDBHelper extends SQLiteOpenHelper {

    /**
     * Database file name passed to SQLiteOpenHelper with schema version 1; raising the version
     * would call onUpgrade, which does nothing.
     */
    private static String DB_NAME = "ExpressionHistoryDB.db";
    private String TABLE_NAME = "ExpressionHistoryT" ;
    /**
     * Primary key column holding the full name from getResourceName, so saving the same image
     * again updates its row instead of adding a second one.
     */
    private String column_imgid = "imgid" ;//图片id 可以唯一指代 表情图片
    private String column_strname = "strname" ;// 表情描述
    /**
     * Milliseconds from System.currentTimeMillis; select orders by this column descending.
     */
    private String column_usedtime = "usedtime" ;//使用时间
    /**
     * Handle shared by open, close, insert, has and select; it stays null until open is first
     * called.
     */
    private SQLiteDatabase db ;
    private Resources resources ;
    private Context context ;


    private void log(String s) {
    }

    /**
     * Resources are captured here because onCreate, insert, has and select all translate between
     * drawable ids and resource names.
     */
    public ExpressionHistoryDBHelper(Context context) {
        super(context,DB_NAME,null,1);
        resources = context.getResources() ;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, on the first
     * getWritableDatabase reached through open.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String sqlString ;
        try{
            // IF NOT EXISTS makes this step harmless if the table is already there; the INSERTs
            // below have no such guard, and a key clash throws into the catch.
            sqlString = "CREATE TABLE  IF NOT EXISTS "+TABLE_NAME +"(" + column_imgid + " varchar(500) primary key ," + column_strname + " nvarchar(20),"+ column_usedtime +" bigint );" ;
            sqLiteDatabase.execSQL(sqlString);

            // Seeds twelve default rows in this order: express_1 to express_6, then hi, hold, no,
            // ok, aixin and baibai. Each takes the current time, so neighbouring rows may share a
            // timestamp, and select then has no fixed order among them.
            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " + column_usedtime + " ) VALUES " +
                    " ( '" + resources.getResourceName(R.drawable.express_1) + "' , '"+  resources.getString(R.string.express_1) + "', " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);

            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.express_2) +  "' , '"+  resources.getString(R.string.express_2) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);

            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.express_3) +  "' , '"+  resources.getString(R.string.express_3) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);

            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.express_4) +  "' , '"+  resources.getString(R.string.express_4) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);

            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.express_5) +  "' , '"+  resources.getString(R.string.express_5) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);

            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.express_6) +  "' , '"+  resources.getString(R.string.express_6) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);

            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.expression_hi) +  "' , '"+  resources.getString(R.string.expression_hi) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);

            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.expression_hold) +  "' , '"+  resources.getString(R.string.expression_hold) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);

            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.expression_no) +  "' , '"+  resources.getString(R.string.expression_no) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);
            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.expression_ok) +  "' , '"+  resources.getString(R.string.expression_ok) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);
            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.expression_aixin) +  "' , '"+  resources.getString(R.string.expression_aixin) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);
            sqlString = " INSERT INTO " + TABLE_NAME + " ( " +column_imgid + " , "+ column_strname + " , " +column_usedtime  + " ) VALUES " +
                    " ( '" +resources.getResourceName(R.drawable.expression_baibai) +  "' , '"+  resources.getString(R.string.expression_baibai) + "' , " + System.currentTimeMillis() + ")" ;
            sqLiteDatabase.execSQL(sqlString);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Adds up to six random expressions from each ExpressionStorage map, stamped with the current
     * time. Example: a map with ten keys allows at most ten draws; a repeated index overwrites the
     * same tempMap entry, so the loop stops at six distinct picks or after ten draws. A map with
     * four keys aims for four picks but gets only four draws, so any repeat leaves fewer.
     */
    void setDefault(){

        this.open();
        try{
            ExpressionStorage expressionStorage = ExpressionStorage.getInstance() ;
            TreeMap<String,Integer> spi_map = expressionStorage.getSpirit_map();
            TreeMap<String,Integer> yellow_map = expressionStorage.getYellow_map();
            Set<Map.Entry<String,Integer>> set = spi_map.entrySet();
            ArrayList<String> temp = new ArrayList<>() ;
            // Keyed by list index so that a repeated random draw does not count twice toward the
            // six.
            HashMap<Integer,String> tempMap = new HashMap<>() ;
            for(Map.Entry<String,Integer> entry:set) {
                temp.add(entry.getKey());
            }
            int i = 0 ;
            int size = temp.size() ;
            // 随机选出最多 6 个不重复的表情
            while (i < size && tempMap.size() < ( size < 6 ? size :6) ){
                int index = new Random().nextInt(size) ;
                tempMap.put(index,temp.get(index));
                i++ ;
            }
            Set<Map.Entry<Integer,String>> set1 = tempMap.entrySet();
            for(Map.Entry<Integer,String> entry:set1){
                // The map value is the drawable id. A key whose value is null fails on unboxing,
                // and the outer catch skips all later inserts in this call, though close still
                // runs.
                insert(spi_map.get(entry.getValue()),entry.getValue(),System.currentTimeMillis());
            }
            // Repeats the same selection for the yellow map, reusing the list and map after
            // clearing them.
            i = 0 ;
            set = yellow_map.entrySet();
            temp.clear();
            tempMap.clear();
            for(Map.Entry<String,Integer> entry:set) {
                temp.add(entry.getKey());
            }
            size = temp.size() ;
            while (i < size && tempMap.size() < (size < 6 ? size :6 )){
                int index = new Random().nextInt(size) ;
                tempMap.put(index,temp.get(index));
                i++ ;
            }
            set1 = tempMap.entrySet();
            for(Map.Entry<Integer,String> entry:set1){
                insert(yellow_map.get(entry.getValue()),entry.getValue(),System.currentTimeMillis());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        this.close();
    }

    /**
     * Reopens lazily: after close, a fresh handle comes from getWritableDatabase, so each public
     * method can pair open and close within one call.
     */
    public void open(){
        if(db == null || !db.isOpen()){
            db = getWritableDatabase();
        }
    }

    @Override
    public void close(){
        if(db != null && db.isOpen()){
            db.close();
        }
    }


    /**
     * Each element must be {Integer drawable id, String description, Long time}; any other types
     * throw ClassCastException at the casts. The database is opened once for the whole batch and
     * closed after it.
     */
    public void insert(ArrayList<Object[]> data){

        this.open();
        int size = data.size() ;
        log("insert  data.size   " + size);
        for (int i = 0 ; i < size ; i++){
            Object[] obj = data.get(i) ;
            insert((Integer) obj[0],(String)obj[1],(Long)obj[2]);
        }
        this.close();

    }


    /**
     * Upserts one row: has looks up the resource name, then that row is updated in place or a new
     * one is inserted. db must already be open, since this method never calls open.
     */
    private void insert(int imgid,String strname , long time){

        ContentValues values = new ContentValues() ;
        // getResourceName throws if imgid is not a valid resource id.
        String val = resources.getResourceName(imgid) ;
        log("insert  更新数据  " + val);
        values.put(column_imgid,val);
        values.put(column_strname,strname);
        values.put(column_usedtime,time);
        if(has(imgid)){
            long rows = db.update(TABLE_NAME,values,column_imgid+" = ? ", new String[]{val});
            log("insert  更新数据  " + rows);
        }else{
            long rowId = db.insert(TABLE_NAME,null,values);

            log("insert  插入数据  " + rowId);
        }
    }


    /**
     * Returns at most 24 entries, newest first, as Object[]{ArrayList<String> descriptions,
     * ArrayList<Integer> drawable ids} with matching positions. This is the two-list shape that
     * the ExpressionType constructor casts from.
     */
    public Object[] select(){

        this.open();
        Cursor cursor = db.query(TABLE_NAME,null,null,null,null,null,column_usedtime + " desc ", "24") ;
        ArrayList<String> strnames = new ArrayList<>() ;
        ArrayList<Integer> imgids = new ArrayList<>() ;
        while (cursor.moveToNext()){
            String val =cursor.getString(cursor.getColumnIndex(column_imgid)) ;
                log("select :  " + val);
            // Resolves the stored full resource name back to an id. A result of 0 means no
            // resource matches the name; that row is skipped, which keeps both lists the same
            // length.
            int indentify = resources.getIdentifier(val, null, null);
            if(indentify == 0){
                continue;
            }
            strnames.add(cursor.getString(cursor.getColumnIndex(column_strname)));
            imgids .add(+indentify) ;
        }

        cursor.close();
        this.close();
        return new Object[]{strnames,imgids};
    }

    /**
     * db must already be open; insert uses this with the same resource-name key it writes.
     */
    public boolean has(int imgid){
        String val = resources.getResourceName(imgid) ;
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + column_imgid + " =?",  new String[]{val});
        int count = cursor.getCount() ;

        cursor.close();
        return count > 0 ;
    }



}
