/*
 * Keeps one SQLite row per resumable upload with the file's path, GUID, length, MD5 and SHA-1
 * keys, uploaded byte count and target URL. startUpload checks for a row through queryCache and
 * inserts one when none matches. updateUploadProcess then records progress, and the row is deleted
 * on success or marked FAIL on failure. queryCache deletes and rejects a row whose length or keys
 * no longer match the file. Every public instance method is synchronized on the single instance,
 * and the database methods each open and close their own handle.
 */
package com.jh.common.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHFileNotFoundException;
import com.jh.util.BaseEncrypt;
import com.jh.util.GUID;

import java.io.File;

public class UploadDBCache extends SQLiteOpenHelper {

	private static final String DB_NAME = "uploadcache.db";
	
	public static final int RUNNING = 0;
	public static final int FAIL = 1;
	
	/**
	 * Raising this makes onUpgrade drop and recreate the table, discarding every saved upload
	 * record.
	 */
	private static final int VersionCode = 2;
	private Context context;
	private static UploadDBCache mInstance;

	private UploadDBCache(Context context) {
		super(context, DB_NAME, null, VersionCode);
		this.context = context;
	}

	/**
	 * Double-checked locking; only the Context passed on the first call is kept and later used for
	 * error message strings.
	 */
	public static UploadDBCache getInstance(Context context) {
		if (mInstance == null) {
			synchronized (UploadDBCache.class) {
				if (mInstance == null) {
					mInstance = new UploadDBCache(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Runs only when the database is first created; SQL errors are printed, not rethrown.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder uploadCacheSql = new StringBuilder();
		uploadCacheSql.append("CREATE TABLE  IF NOT EXISTS ");
		uploadCacheSql.append(UploadTable.TABLENAME);
		uploadCacheSql.append("(");
		uploadCacheSql.append("_id").append(" Integer PRIMARY KEY autoincrement,");
		uploadCacheSql.append(UploadTable.FilePath).append(" varchar(200),");
		uploadCacheSql.append(UploadTable.UploadedSize).append(" long,");
		uploadCacheSql.append(UploadTable.Md5Key).append("  varchar(100),");
		uploadCacheSql.append(UploadTable.GUID).append("  varchar(100),");
		uploadCacheSql.append(UploadTable.HttpUrl).append("  varchar(100),");
		uploadCacheSql.append(UploadTable.Status).append("  Integer,");
		uploadCacheSql.append(UploadTable.FileLength).append("  long,");
		uploadCacheSql.append(UploadTable.Sha1Key).append("  varchar(100)");
		uploadCacheSql.append(")");

		try {
			db.execSQL(uploadCacheSql.toString());
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Migration is a full reset: the old table and all its rows go before onCreate rebuilds the
	 * current layout.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuilder uploadCacheSql = new StringBuilder();
		uploadCacheSql.append("DROP TABLE ");
		uploadCacheSql.append(UploadTable.TABLENAME);
		db.execSQL(uploadCacheSql.toString());
		onCreate(db);
	}

	/**
	 * Stores the caller's GUID as given. If computing the keys or length throws, the row is still
	 * inserted with just path and GUID; UploadedSize and HttpUrl stay empty until
	 * updateUploadProcess.
	 */
	private void insertFile(String filePath,String GUID){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put(UploadTable.FilePath, filePath);
		value.put(UploadTable.GUID, GUID);
		try {
			value.put(UploadTable.Md5Key, BaseEncrypt.encryptMD5(filePath));
			value.put(UploadTable.Sha1Key, BaseEncrypt.encryptSHA1(filePath));
			File file = new File(filePath);
			value.put(UploadTable.FileLength, file.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.insert(UploadTable.TABLENAME, null, value);
		db.close();
	}
	
	/**
	 * Looks up the record by GUID when one is given, else by path, reading only the first match.
	 * The file must exist, and a found row must still match its length and recomputed MD5/SHA-1
	 * keys. Otherwise JHFileNotFoundException is thrown after the database is closed, and a
	 * mismatch also deletes the row. With no match, the result keeps hasCache false and default
	 * fields.
	 */
	public synchronized QueryResult queryCache(String filePath,String guid) throws JHException{
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = null;
		if(TextUtils.isEmpty(guid)){
			c = db.query(UploadTable.TABLENAME, null, UploadTable.FilePath + " =?", new String[]{filePath}, null, null, null);
			guid = GUID.getGUID();
		}else
			c = db.query(UploadTable.TABLENAME, null, UploadTable.GUID + " =?", new String[]{guid}, null, null, null);
		
		boolean hasCache = false;
		String md5Key = null;
		String sha1Key = null;
		long length = 0L;
		String httpUrl = null;
		long uploadedlength = 0L;
		long rowId = -1L;
		QueryResult result = new QueryResult();
		if(c!=null){
			hasCache = c.moveToNext();
			if(hasCache){
				md5Key = c.getString(c.getColumnIndex(UploadTable.Md5Key));
				sha1Key = c.getString(c.getColumnIndex(UploadTable.Sha1Key));
				length = c.getLong(c.getColumnIndex(UploadTable.FileLength));
				httpUrl = c.getString((c.getColumnIndex(UploadTable.HttpUrl)));
				uploadedlength = c.getLong((c.getColumnIndex(UploadTable.UploadedSize)));
				rowId = c.getLong(c.getColumnIndex("_id"));
				
				result.httpUrl = httpUrl;
				result.uploadedLen = uploadedlength;
				result.allLen = length;
			}
		}
		c.close();
		// Checked after the lookup, so a missing file throws even when no row was cached.
		File file = new File(filePath);
		if(!file.exists()){
			if(db!=null && db.isOpen()){
				db.close();
			}
			throw new JHFileNotFoundException(context.getString(R.string.source_file_not_exist));
		}
		
		long fileLength = file.length();
		if(hasCache){
			String md = null;
			String sha1 = null;
			try {
				md = BaseEncrypt.encryptMD5(filePath);
				sha1 = BaseEncrypt.encryptSHA1(filePath);
			} catch (Exception e) {
				if(db!=null && db.isOpen()){
					db.close();
				}
				throw new JHFileNotFoundException();
			}
			
			// The cached entry is stale when the file has changed since it was recorded
			if(length != fileLength || !md5Key.equalsIgnoreCase(md) || !sha1Key.equalsIgnoreCase(sha1)){
				db.delete(UploadTable.TABLENAME, "_id =?", new String[]{String.valueOf(rowId)});
				if(db!=null && db.isOpen()){
					db.close();
				}
				throw new JHFileNotFoundException(context.getString(R.string.source_file_changed));
			}
		}
		if(db!=null && db.isOpen()){
			db.close();
		}
		result.hasCache = hasCache;
		return result;
	}
	
	/**
	 * Returns cached progress for a valid record, otherwise inserts a new row. A JHException from
	 * queryCache is caught, so for a missing or changed file the caller gets a fresh QueryResult
	 * with hasCache false, and no row is inserted in that call.
	 */
	public synchronized QueryResult startUpload(String filePath,String guid) throws JHException{
		QueryResult result = new QueryResult();
		try {
			result = queryCache(filePath,guid);
			if(!result.hasCache)
				insertFile(filePath, guid);
		}catch(JHException e){
		
		}
		
		return result;
	}
	
	/**
	 * Removes every row with this path, not just one.
	 */
	public synchronized void setSuccessByPath(String filePath){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(UploadTable.TABLENAME, UploadTable.FilePath + " =?", new String[]{filePath});
		db.close();
	}
	
	/**
	 * Resume state for this GUID, returned later by queryCache as uploadedLen and httpUrl; a GUID
	 * with no row updates nothing.
	 */
	public synchronized void updateUploadProcess(String GUID,String httpUrl,long uploadedLength){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put(UploadTable.UploadedSize, uploadedLength);
		value.put(UploadTable.HttpUrl, httpUrl);
		db.update(UploadTable.TABLENAME, value, UploadTable.GUID + " =? ", new String[]{GUID});
		db.close();
	}
	
	public synchronized void setSuccess(String GUID){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(UploadTable.TABLENAME, UploadTable.GUID + " =?", new String[]{GUID});
		db.close();
	}
	
	/**
	 * Sets Status to FAIL (1) but keeps the row and its stored progress.
	 */
	public synchronized void setFailed(String GUID){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put(UploadTable.Status, FAIL);
		db.update(UploadTable.TABLENAME, value, UploadTable.GUID + " =?", new String[]{GUID});
		db.close();
	}
	
	public synchronized void setFailedByPath(String filePath){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put(UploadTable.Status, FAIL);
		db.update(UploadTable.TABLENAME, value, UploadTable.FilePath + " =?", new String[]{filePath});
		db.close();
	}
	
	private boolean isValid() {

		return false;
	}

	/**
	 * Column names shared by the schema and every query; since onCreate runs only on a fresh
	 * database, renaming one needs a VersionCode bump.
	 */
	public static class UploadTable {
		public static final String TABLENAME = "UploadCache";
		public static final String FilePath = "FilePath";
		public static final String UploadedSize = "UploadedSize";
		public static final String Md5Key = "Md5Key";
		public static final String Sha1Key = "Sha1Key";
		public static final String FileLength = "FileLength";
		public static final String GUID = "GUID";
		public static final String HttpUrl = "HttpUrl";
		public static final String Status = "Status";
	}
	
	public static class QueryResult {
		public boolean hasCache = false;
		public long uploadedLen;
		public long allLen;
		public String httpUrl;
	}
	
}
