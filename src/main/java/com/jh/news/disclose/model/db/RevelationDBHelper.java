/*
 * Caches revelations in a local SQLite table, one row per server id, with insert, update, delete
 * and query operations. One helper instance is created when the class loads, and it wraps a single
 * lazily built DBExecutorHelper that runs every operation. Queries run as transaction tasks and
 * return nothing directly; they store their result in the QueryCallBack passed as the
 * FinishDBTask, whose finish reads it. insert chains a contain query into either an update or a
 * real insert, so the write happens only inside that query's callback.
 */
package com.jh.news.disclose.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.com.utils.NewsApplication;
import com.jh.news.disclose.controller.QueryCallBack;
import com.jh.news.disclose.model.DisclosedInfoDTO;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RevelationDBHelper extends SQLiteOpenHelper{
    private static RevelationDBHelper instance = new RevelationDBHelper(NewsApplication.getInstance(), RevelationTable.DB_NAME, null);


    private RevelationDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // Schema version 2; opening an older database calls onUpgrade.
        super(context, name, factory, 2);
    }

    private static DBExecutorHelper excutor;
    /**
     * Double-checked lazy creation: the fast path returns the cached executor. Otherwise the
     * application context is locked and the field checked again, so callers passing contexts of
     * the same application build only one executor.
     */
    public static DBExecutorHelper getExcutor(Context context) {
        Context application = context.getApplicationContext();
        if (excutor != null) {
            return excutor;
        } else {
            synchronized (application) {
                if (excutor == null) {
                    excutor = new DBExecutorHelper(instance);
                }
                return excutor;
            }
        }

    }

    public static RevelationDBHelper getInstance(){
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE  IF NOT EXISTS " + RevelationTable.TABLE_COLUMNS + " (" + RevelationTable.MAINID + " integer  ,"
                + RevelationTable.USERID + " varchar(50),"
                + RevelationTable.IS_USER_SEND + " bit,"
                + RevelationTable.HEAD_ICON_URL + " varchar(128) ,"
                + RevelationTable.STATUS + " tinyint ,"
                + RevelationTable.CONTENT + " varchar(10000),"
                + RevelationTable.SEND_SUCCESSFUL + " bit ,"
                + RevelationTable.SEND_TIME + " bigint ,"
                + RevelationTable.PICTURE_URLS + " varchar(128),"
                + RevelationTable.ID + "  varchar(50) primary key);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all cached revelations and rebuilds it empty.
        db.execSQL("DROP TABLE " + RevelationTable.TABLE_COLUMNS);
        onCreate(db);
    }

    /**
     * Upserts one revelation. contain looks for a row with the same user id and Id, and its
     * callback either updates that row or inserts the values built here. The row id reported by
     * the executor is written back to disclose as mainId.
     */
    public void insert(final DisclosedInfoDTO disclose){
        final DBExecutorHelper dbExcutor = getExcutor(NewsApplication.getInstance());
        ContentValues values = new ContentValues();
        values.put(RevelationTable.USERID, disclose.getUserId());
        values.put(RevelationTable.IS_USER_SEND, disclose.isUserSend());
        values.put(RevelationTable.HEAD_ICON_URL, disclose.getHeadIconUrl());
        values.put(RevelationTable.STATUS, disclose.getStatus());
        values.put(RevelationTable.CONTENT, disclose.getContent());
        values.put(RevelationTable.SEND_SUCCESSFUL, disclose.getSendSuccessful());
        // getCreateDate must not be null; its millisecond time becomes sendTime, which getAll
        // filters and sorts on.
        values.put(RevelationTable.SEND_TIME, disclose.getCreateDate().getTime());

        //文本和位置类型不保存图片地址
        if(disclose.getStatus() == DisclosedInfoDTO.TEXT || disclose.getStatus() == DisclosedInfoDTO.LOCATION){
            values.put(RevelationTable.PICTURE_URLS, "");
        }else{
            values.put(RevelationTable.PICTURE_URLS, disclose.getContent());
        }
        values.put(RevelationTable.ID, disclose.getDisclosedId());

        contain(disclose, new QueryCallBack<Boolean>() {
                    @Override
                    public void finish(Object obj) {
                        // Unboxes the Boolean stored by contain, so that query must have set it
                        // before finish runs.
                        boolean contain = getData();
                        if(contain){
                            update(disclose);
                        }else{
                            dbExcutor.insert(RevelationTable.TABLE_COLUMNS, null, values,new DBExecutorHelper.InsertCallBack() {
                                @Override
                                public void success(long mainId) {
                                    disclose.setMainId(mainId);
                                }
                            });
                        }
                    }
                });



    }

    /**
     * Each item gets its own contain query followed by an insert or update, so items are written
     * one by one, not in one transaction.
     */
    public void insert(List<DisclosedInfoDTO> discloses){
        getExcutor(NewsApplication.getInstance());
        for(DisclosedInfoDTO disclose:discloses){
            insert(disclose);
        }
    }

    /**
     * One delete per id, each matching both user id and Id, so rows of other users are untouched.
     */
    public void delete(String userid, String []revelationIds){
        final DBExecutorHelper dbExcutor = getExcutor(NewsApplication.getInstance());
        for (String revelationId : revelationIds) {
            dbExcutor.delete(RevelationTable.TABLE_COLUMNS, RevelationTable.USERID + " = ? and "+ RevelationTable.ID +"=?",
                    new String[] { userid, revelationId ,});
        }
    }

    /**
     * Matches the item's own user id and Id; + "" turns a null Id into the text null.
     */
    public void deleteItem(DisclosedInfoDTO disclose){
        final DBExecutorHelper dbExcutor = getExcutor(NewsApplication.getInstance());
        dbExcutor.delete(RevelationTable.TABLE_COLUMNS, RevelationTable.USERID + " = ? and "+ RevelationTable.ID +" =? ",
                new String[] { disclose.getUserId(), disclose.getDisclosedId()+""  ,});
    }

    /**
     * Each item is matched by the user id stored on the item, through deleteItem.
     */
    public void delete(String userid,List<DisclosedInfoDTO> infos){
        getExcutor(NewsApplication.getInstance());
        for(DisclosedInfoDTO disclose:infos){
            deleteItem(disclose);
        }
    }

    /**
     * Removes all rows of the given user in a single delete.
     */
    public void deleteAll(String userid){
        final DBExecutorHelper dbExcutor = getExcutor(NewsApplication.getInstance());
        dbExcutor.delete(RevelationTable.TABLE_COLUMNS, RevelationTable.USERID + " = ? ",
                new String[] { userid,});
    }

    /**
     * Rewrites icon, content, send state, time, pictureUrls and Id of the matching row; status,
     * IsUserSend and userId keep their stored values.
     */
    public void update(DisclosedInfoDTO disclose){
        final DBExecutorHelper dbExcutor = getExcutor(NewsApplication.getInstance());
        ContentValues values = new ContentValues();
        values.put(RevelationTable.HEAD_ICON_URL, disclose.getHeadIconUrl());
        values.put(RevelationTable.CONTENT, disclose.getContent());
        values.put(RevelationTable.SEND_SUCCESSFUL, disclose.getSendSuccessful());
        values.put(RevelationTable.SEND_TIME, disclose.getCreateDate().getTime());

        //文本和位置类型不保存图片地址
        if(disclose.getStatus() == DisclosedInfoDTO.TEXT || disclose.getStatus() == DisclosedInfoDTO.LOCATION){
            values.put(RevelationTable.PICTURE_URLS, "");
        }else{
            values.put(RevelationTable.PICTURE_URLS, disclose.getContent());
        }
        values.put(RevelationTable.ID, disclose.getDisclosedId());
        dbExcutor.update(RevelationTable.TABLE_COLUMNS, values, RevelationTable.USERID + " = ? and "+ RevelationTable.ID +"=?",
                new String[] { disclose.getUserId(), disclose.getDisclosedId()+"" ,});

    }

    /**
     * Null or empty lists do nothing; each item is matched by the user id it carries.
     */
    public void update(String userid,List<DisclosedInfoDTO> infos){
        if(infos != null && infos.size()>0){
            for(DisclosedInfoDTO disclose:infos){
                update(disclose);
            }
        }


    }

    /**
     * Loads the rows of userid whose sendTime is after date and stores the list in finishTask,
     * which must be a QueryCallBack of a list. The query runs on the executor, so the list arrives
     * only through the callback and this method returns null.
     */
    public List<DisclosedInfoDTO> getAll(final String userid , final Date date, final DBExecutorHelper.FinishDBTask finishTask){
        final DBExecutorHelper dbExcutor = getExcutor(NewsApplication.getInstance());
        final List<DisclosedInfoDTO> infos = new ArrayList<>();
        final String []columns = {RevelationTable.MAINID, RevelationTable.IS_USER_SEND, RevelationTable.HEAD_ICON_URL ,
                RevelationTable.STATUS ,RevelationTable.CONTENT ,
                RevelationTable.SEND_SUCCESSFUL ,RevelationTable.SEND_TIME ,RevelationTable.PICTURE_URLS,RevelationTable.ID ,
                RevelationTable.USERID
        };
        dbExcutor.excute(dbExcutor.new TranctionTask(finishTask){

            @Override
            public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
                // Example: a date of 1000 ms gives sendTime > 1000; a null date gives > 0, which
                // selects all the user's rows.
                long time = 0;
                if(date != null){
                    time = date.getTime();
                }
                Cursor cursor = dbwriter.query(RevelationTable.TABLE_COLUMNS, columns, RevelationTable.USERID+ " = ? and "+RevelationTable.SEND_TIME +" > ? ",
                        new String[]{ userid, time + ""}, null, null,
                        RevelationTable.SEND_TIME + " desc ", null);

                for (; cursor.moveToNext();) {
                    DisclosedInfoDTO info = new DisclosedInfoDTO();
                    info.setIsUserSend(cursor.getInt(cursor.getColumnIndex(RevelationTable.IS_USER_SEND)) == 1 );
                    info.setHeadIconUrl(cursor.getString(cursor.getColumnIndex(RevelationTable.HEAD_ICON_URL)));
                    info.setStatus(cursor.getInt(cursor.getColumnIndex(RevelationTable.STATUS)));
                    info.setContent(cursor.getString(cursor.getColumnIndex(RevelationTable.CONTENT)));
                    info.setSendSuccessful(cursor.getInt(cursor.getColumnIndex(RevelationTable.SEND_SUCCESSFUL)));
                    info.setCreateDate(new Date(cursor.getLong(cursor.getColumnIndex(RevelationTable.SEND_TIME))));
                    info.setContent(cursor.getString(cursor.getColumnIndex(RevelationTable.CONTENT)));
                    info.setDisclosedId(cursor.getString(cursor.getColumnIndex(RevelationTable.ID)));
                    info.setMainId(cursor.getLong(cursor.getColumnIndex(RevelationTable.MAINID)));
                    info.setUserId(cursor.getString(cursor.getColumnIndex(RevelationTable.USERID)));
                    // Inserting at index 0 reverses the newest-first cursor order: times 30, 20,
                    // 10 are read in that order and end up as 10, 20, 30.
                    infos.add(0,info);
                }

                // Unchecked cast: any FinishDBTask that is not a QueryCallBack throws
                // ClassCastException inside the transaction.
                QueryCallBack<List<DisclosedInfoDTO>> dbCallBack = (QueryCallBack<List<DisclosedInfoDTO>>) finishTask;
                dbCallBack.setData(infos);
                cursor.close();
            }});

        return null;

    }

    /**
     * Stores in finishTask, which must be a QueryCallBack<Boolean>, whether a row with the item's
     * user id and Id exists; with Id as primary key, at most one can match.
     */
    public void contain(final DisclosedInfoDTO disclose , final DBExecutorHelper.FinishDBTask finishTask){
        DBExecutorHelper dbExcutor = getExcutor(NewsApplication.getInstance());
        final String []columns = {RevelationTable.MAINID ,RevelationTable.ID ,};
        dbExcutor.excute(dbExcutor.new TranctionTask(finishTask){

            @Override
            public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
                Cursor cursor = dbwriter.query(RevelationTable.TABLE_COLUMNS, columns,
                        RevelationTable.USERID + " = ? and "+ RevelationTable.ID+" = ?",
                        new String[]{disclose.getUserId(),disclose.getDisclosedId(),}, null, null,
                        RevelationTable.SEND_TIME + " desc", null);
                boolean contain = false;
                if (cursor.moveToNext()) {
                    contain = true;
                }

                QueryCallBack<Boolean> dbCallBack = (QueryCallBack<Boolean>) finishTask;
                dbCallBack.setData(contain);
                cursor.close();
            }});
    }

    /**
     * Stores the newest row of userid by sendTime in finishTask, a QueryCallBack of
     * DisclosedInfoDTO, or null when the user has no rows. userId is not selected, so the returned
     * item carries no user id.
     */
    public void getLastDisclose(final String userid, final DBExecutorHelper.FinishDBTask finishTask){
        final DBExecutorHelper dbExcutor = getExcutor(NewsApplication.getInstance());
        final String []columns = {RevelationTable.MAINID, RevelationTable.IS_USER_SEND, RevelationTable.HEAD_ICON_URL ,
                RevelationTable.STATUS ,RevelationTable.CONTENT ,
                RevelationTable.SEND_SUCCESSFUL ,RevelationTable.SEND_TIME ,RevelationTable.PICTURE_URLS,RevelationTable.ID ,
        };
        dbExcutor.excute(dbExcutor.new TranctionTask(finishTask){
            private DisclosedInfoDTO info = null;
            @Override
            public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
                Cursor cursor = dbwriter.query(RevelationTable.TABLE_COLUMNS, columns, RevelationTable.USERID+ " = ? ",
                        new String[]{ userid}, null, null,
                        RevelationTable.SEND_TIME + " desc", null);
                if (cursor.moveToNext()) {
                    info = new DisclosedInfoDTO();
                    info.setIsUserSend(cursor.getInt(cursor.getColumnIndex(RevelationTable.IS_USER_SEND)) == 1 );
                    info.setHeadIconUrl(cursor.getString(cursor.getColumnIndex(RevelationTable.HEAD_ICON_URL)));
                    info.setStatus(cursor.getInt(cursor.getColumnIndex(RevelationTable.STATUS)));
                    info.setContent(cursor.getString(cursor.getColumnIndex(RevelationTable.CONTENT)));
                    info.setSendSuccessful(cursor.getInt(cursor.getColumnIndex(RevelationTable.SEND_SUCCESSFUL)));
                    info.setCreateDate(new Date(cursor.getLong(cursor.getColumnIndex(RevelationTable.SEND_TIME))));
                    info.setContent(cursor.getString(cursor.getColumnIndex(RevelationTable.CONTENT)));
                    info.setDisclosedId(cursor.getString(cursor.getColumnIndex(RevelationTable.ID)));
                    info.setMainId(cursor.getLong(cursor.getColumnIndex(RevelationTable.MAINID)));

                }

                QueryCallBack<DisclosedInfoDTO> dbCallBack = (QueryCallBack<DisclosedInfoDTO>) finishTask;
                dbCallBack.setData(info);
                cursor.close();
            }});

    }
    /**
     * Sets every row still in the UPLOADING send state to FAILED, for all users at once.
     */
    public void stopAndUpdate(){
        final DBExecutorHelper dbExcutor = getExcutor(NewsApplication.getInstance());
        ContentValues values = new ContentValues();
        values.put(RevelationTable.SEND_SUCCESSFUL, DisclosedInfoDTO.FAILED);
        dbExcutor.update(RevelationTable.TABLE_COLUMNS, values, RevelationTable.SEND_SUCCESSFUL + " = ?",
                new String[] { DisclosedInfoDTO.UPLOADING+"" ,});
    }
}
