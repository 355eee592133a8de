/*
 * Stores a like state per news item and user in a separate SQLite database. setGoodState first
 * deletes any row for that news id and user, then queues an insert of the new state, so the new
 * row replaces the old one. delete removes that pair directly through the executor. Access follows
 * the same scheme as the comments helper: a lazily made singleton wrapped by one shared
 * DBExecutorHelper from getExcutor, released by exit.
 */
package com.jh.news.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.com.utils.NewsApplication;
import com.jh.persistence.db.DBExecutorHelper;

public class NewsPraiseDBHelper extends SQLiteOpenHelper {

    private Context context;
    private final static String   TABLE_NAME  = "newspraise";
    private final static String   DB_NAME     = "newspraise.db";
    private static final String   TAG         = "sql";

    /**
     * The two values expected in the alreadyGood column.
     */
    public static final int NONPRAISED  = 0;
    public static final int PRASIED     = 1;


    private NewsPraiseDBHelper (Context context) {
        super(context, DB_NAME, null, 2);
        this.context = context;
    }

    @Override
    public void onCreate (SQLiteDatabase db) {
        try {
            // The table has no key on (newsId, userId); a single row per pair depends on
            // setGoodState deleting before it inserts.
            db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_NAME + " (" + "newsId varchar(50),"
            					+"alreadyGood int(1)," +"userId varchar(50)" + ");");

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    

    @Override
    public void onOpen (SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * state is stored as given and is not checked against NONPRAISED or PRASIED.
     */
    public void setGoodState(final int state,final String newsId,final String userId) {
        try {
        	// A failing delete is printed and swallowed, so the insert task is still queued.
        	delete(newsId,userId);
        }catch (Exception  e){
            e.printStackTrace();
        }
        DBExecutorHelper exutor = getExcutor(context);
        exutor.excute(exutor.new TranctionTask() {
            @Override
            public void excuteTranction (SQLiteDatabase db) throws Exception {
                try {
                    // The values are bound through placeholders, so newsId and userId are never
                    // spliced into the SQL text.
                    String sql = "insert into  newspraise (newsId,alreadyGood,userId)" + " values (?,?,?)";
                    Object[] mValue = {newsId,state,userId };
              db.execSQL(sql, mValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    public  void delete(final String newsId,final String userId){
    	try {
    		DBExecutorHelper exutor = getExcutor(context);
    		// Matches both columns, so other users' rows for the same news item stay.
    		exutor.delete(TABLE_NAME, " newsId = ? and userId = ?", new String[] {newsId,userId});
    	}catch(Exception e){
    		e.printStackTrace();
    	}

    }

    private static NewsPraiseDBHelper mInstance;

    /**
     * Created lazily without any locking, unlike the comments helper.
     */
    public static NewsPraiseDBHelper getInstance() {
        if (mInstance == null)
           mInstance = new NewsPraiseDBHelper(NewsApplication.getInstance());
        return mInstance;
    }

    public static void exit () {
        if (appContext != null)
            appContext = null;
        if (excutor != null) {
            excutor.close();
            excutor = null;
        }
    }

    private static Context         appContext;
    private static DBExecutorHelper excutor;

    /**
     * Reuses one executor until exit; each call replaces appContext with the caller's application
     * context, which is also the lock object.
     */
    public static DBExecutorHelper getExcutor (Context context) {
        appContext = context.getApplicationContext();
        if (excutor != null) return excutor;
        else {
            synchronized (appContext) {
                if (excutor == null) excutor = new DBExecutorHelper(NewsPraiseDBHelper.getInstance());
            }
            return excutor;
        }
    }
}
