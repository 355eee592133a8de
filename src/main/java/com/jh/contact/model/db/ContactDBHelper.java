/*
 * Stores and reads a logged-in user's contacts in the contacts table. Each database call goes
 * through one lazily created DBExecutorHelper built on the shared helper instance. Reads run as
 * transaction tasks that return their result by casting the given finish task to QueryCallBack and
 * calling setData. getInstance must run before any other method, because getExcutor locks on and
 * builds from the static context and helper it sets. insertAll chains contain with update or
 * insert, so each contact is upserted by login user id and contact id.
 */
package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.ContactTable;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactDBHelper extends ContactBaseHelper{
	
	private static Context mContext = null;
	
	private static ContactDBHelper helper=null;
	
	
	private ContactDBHelper(Context context) {
		super(context);
	}
	
	private static DBExecutorHelper excutor;
	
	/**
	 * Fast path returns the existing executor without locking; otherwise it locks on mContext and
	 * checks again before creating one from the singleton helper.
	 */
	private static DBExecutorHelper getExcutor(){
		if(excutor!=null){
			return excutor;
		}else{
			synchronized (mContext) {
				if (excutor ==null) {
					excutor=new DBExecutorHelper(helper);
				}
				return excutor;
			}
		}
	}
	
	/**
	 * Creates the singleton from the application context on first call; later calls ignore their
	 * context argument.
	 */
	public static ContactDBHelper getInstance(Context context){
		if(helper==null){
			mContext=context.getApplicationContext();
			helper=new ContactDBHelper(mContext);
		}
		return helper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion); 
	}
	
	/**
	 * Each contact gets its own contain query, and its callback updates the row when a match
	 * exists or inserts one otherwise; a null list does nothing.
	 */
	public void insertAll(final String userId,List<ContactDTO> list){
		if(list!=null){
			for (final ContactDTO contact:list) {
				contain(userId, contact, new QueryCallBack<Boolean>() {
					@Override
					public void finish(Object object) {
						// getData returns the flag that contain's task stored with setData.
						Boolean result = getData();
						if(result){
							ContactDBHelper.this.update(userId, contact);
						}else{
							ContactDBHelper.this.insert(userId,contact);
						}
					}
					
				});
			}
		}
	}
	
	
	public void insert(String currentUserId,ContactDTO contact){
		DBExecutorHelper dbExcutor = getExcutor();
		ContentValues values=initValue(contact,currentUserId);
		dbExcutor.insert(ContactTable.TABLE, null, values ,null);
	}
	
	public void update(String currentUserId,ContactDTO contact){
		DBExecutorHelper dbExcutor = getExcutor();
		ContentValues values=initValue(contact,currentUserId);
		// Rows are matched by the pair of login user id and contact id, the same pair contain
		// looks up.
		String whereClause=ContactTable.LOGINED_USERID+" = ? and "+ContactTable.FROM_ID+"=?";
		String[] whereArgs = new String[]{currentUserId,contact.getUserid()};
		dbExcutor.update(ContactTable.TABLE, values, whereClause, whereArgs);
	}
	
	public void contain(final String currentUserId,final ContactDTO contact,final DBExecutorHelper.FinishDBTask finishTask){
		DBExecutorHelper dbExcutor = getExcutor();
		final String[] columns = new String[]{ContactTable.FROM_ID,ContactTable.USER_ACCOUNT,ContactTable.USER_NAME};
		dbExcutor.excute(dbExcutor.new TranctionTask(finishTask) {
			
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				boolean isContain = false;
				String selection = ContactTable.LOGINED_USERID+" = ? and "+ContactTable.FROM_ID+" = ? ";
				String [] selectionArgs = {currentUserId,contact.getUserid()};
				Cursor cursor = dbwriter.query(ContactTable.TABLE, columns, selection, selectionArgs, null, null, null, null);
				// Any number of matching rows counts as present, so duplicate rows still give
				// true.
				if (cursor.getCount() > 0) {
					isContain = true;
				}
				// The finish task must be a QueryCallBack, otherwise this cast throws inside the
				// task.
				QueryCallBack<Boolean> dbCallBack = (QueryCallBack) finishTask;
				dbCallBack.setData(isContain);
				cursor.close();
			}

		});
	}
	
	private ContentValues initValue(ContactDTO contact,String currentUserId) {
		ContentValues values=new ContentValues();
		values.put(ContactTable.LOGINED_USERID, currentUserId);
		values.put(ContactTable.FROM_ID, contact.getUserid());
		values.put(ContactTable.USER_NAME, contact.getName());
		values.put(ContactTable.HEAD_URL, contact.getUrl());
		values.put(ContactTable.USER_ACCOUNT, contact.getUserAccount());
		// The flag is stored as 1 or 0, and getListInfo reads back only 1 as true.
		values.put(ContactTable.IS_NORMAL,contact.isNormal() ? 1:0);
		return values;
	}
	
	
	public void getListInfo(final String ownerId, final int index, final int count, final DBExecutorHelper.FinishDBTask finishTask){
		DBExecutorHelper dbExcutor = getExcutor();
		final List<ContactDTO> contacts=new ArrayList<ContactDTO>();
		dbExcutor.excute(dbExcutor.new TranctionTask(finishTask) {
			
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter)
					throws Exception {
				String [] selectionArgs = {ownerId};
				// Pages are zero-based: index 2 with count 20 gives limit 20 offset 40, which is
				// rows 41 to 60; there is no order by, so row order is whatever SQLite returns.
				String query = "select * from "+ContactTable.TABLE
						+" where "+ContactTable.LOGINED_USERID+" = ?"+" limit "+count+" offset "+(index*count);
				Cursor cursor = dbwriter.rawQuery(query, selectionArgs);
				while (cursor.moveToNext()) {
					ContactDTO contact=new ContactDTO();
					contact.setName(cursor.getString(cursor.getColumnIndex(ContactTable.USER_NAME)));
					contact.setUrl(cursor.getString(cursor.getColumnIndex(ContactTable.HEAD_URL)));
					contact.setUserAccount(cursor.getString(cursor.getColumnIndex(ContactTable.USER_ACCOUNT)));
					contact.setUserid(cursor.getString(cursor.getColumnIndex(ContactTable.FROM_ID)));
					contact.setNormal(cursor.getInt(cursor.getColumnIndex(ContactTable.IS_NORMAL))==1);
					contacts.add(contact);
				}
				QueryCallBack<List<ContactDTO>> dbCallBack = (QueryCallBack) finishTask;
				dbCallBack.setData(contacts);
				cursor.close();
			}
		});
	}
	
	/**
	 * Removes every contact row stored for the given login user.
	 */
	public void cleardb(String userid) {
		DBExecutorHelper dbExcutor = getExcutor();
		String whereClause=ContactTable.LOGINED_USERID+" = ? ";
		String[] whereArgs = new String[]{userid};
		dbExcutor.delete(ContactTable.TABLE, whereClause, whereArgs);
	}

}
