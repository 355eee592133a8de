/*
 * Caches news items per column (partId) in the newslist table of newslist.db, and makes every
 * change through one shared DBExecutorHelper built around the singleton helper. Some writes go
 * straight through the executor's delete, insert and update methods. Others are wrapped in
 * TranctionTask objects, whose excuteTranction is handed a SQLiteDatabase. Every insert first
 * deletes rows with the same newsId, so inserting an id again replaces the old row, even one
 * stored under another partId. Content is cut to its first 200 characters. exit closes the shared
 * executor, and the next getExcutor call builds a new one.
 */
package com.jh.news.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.List;
import java.util.Objects;

public class NewsDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "sql";
	private Context context;
	/**
	 * Filled by getNewsDB on its first call and reused after that; it is static, so all instances
	 * share it.
	 */
	private static SQLiteDatabase newsDB = null;
	private static final String DB_NAME = "newslist.db";
	/**
	 * Maximum number of content characters that are stored; for example, a 350-character text is
	 * saved as its first 200 characters.
	 */
	private static final int INSERTSUBSTRING=200;
	private static final String TABLE_NEWS = "newslist";

	private static NewsDBHelper mInstance;
	private static DBExecutorHelper excutor;
	private static Context appContext;

	private NewsDBHelper(Context c) {
		// Schema version 6: an older database on the device goes through onUpgrade, which drops
		// the table and recreates it, so every cached row is lost.
		super(c, DB_NAME, null, 6);
		context=c;
	}
	
	private SQLiteDatabase getNewsDB(){
		if(newsDB == null){
			newsDB = getWritableDatabase();
		}
		return newsDB;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// SQLException and IllegalStateException are only printed, so if creation fails the
			// database is left without a newslist table.
			db.execSQL("CREATE TABLE  IF NOT EXISTS newslist (status int(10),newsId varchar(50),newsPhoto varchar(512),newsUrl varchar(50), "
					+ "title varchar(50),time bigint ,content varchar(500),commentCount int(10),favoriteCount int(10),praisesCount int(10),"
					+ "viewCount int(10),partId varchar(100),createDate bigint,modifyDate bigint,onTop int(10));");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Plain DROP TABLE with no IF EXISTS; any failure here is not caught, unlike in onCreate.
		db.execSQL("DROP TABLE newslist");
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	public void deleteAllNews(){
		DBExecutorHelper executor = getExcutor(context);
		// A null where clause removes every row of every column.
		executor.delete("newslist", null, null);
	}
    
	public void cancleNewOnTop(final String newsId,final String columId){
		DBExecutorHelper executor = getExcutor(context);
		// Nothing is queued unless both ids are non-null and non-empty.
		if(columId != null && !columId.equals("") && newsId != null && !newsId.equals("")){
			executor.excute(Objects.requireNonNull(executor).new TranctionTask() {
				public void excuteTranction(SQLiteDatabase db) throws Exception {
					try {
						// The statement is an UPDATE that clears onTop only for the row matching
						// both newsId and partId; other columns holding the same news keep their
						// flag.
						String deleteSql = "update  newslist set onTop=0  where newsId=? and partId=?";
						db.execSQL(deleteSql, new Object[]{newsId, columId});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 向某个栏目里插入新闻
	 * 
	 * @param newList
	 * @param partId
	 */
	public void insert(final List<ReturnNewsDTO> newList,final String partId) {
		if (newList != null) {
			final DBExecutorHelper executor = getExcutor(context);
			executor.excute(Objects.requireNonNull(executor).new TranctionTask() {
				// Field of the anonymous task, shared by all loop iterations.
				String abstractContent="";
				@Override
				public void excuteTranction(SQLiteDatabase db)
						throws Exception {
					for (ReturnNewsDTO news : newList) {
						// Reset for each item, so an item with empty content stores "" rather than
						// the previous item's text.
						abstractContent="";
						if(!TextUtils.isEmpty(news.getContent())){
							if(news.getContent().length()>INSERTSUBSTRING){
								abstractContent = news.getContent().substring(0, INSERTSUBSTRING);
							}else{
								abstractContent = news.getContent();
							}
						}
						try {
							// Deleting by newsId alone, before inserting, keeps one row per id
							// across all columns.
							String deleteSql = "delete from  newslist  where newsId=? ";
							db.execSQL(deleteSql, new Object[]{String.valueOf(news.getNewsId())});
							String sql = "insert into newslist (status,newsId,newsUrl,newsPhoto,title,"
									+ "time,content,commentCount,favoriteCount,praisesCount,viewCount,partId,createDate,modifyDate,onTop) "
									+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
							// Values must follow the column order of the statement above. time
							// records the insertion moment, not the news date. A null created or
							// modified date throws NullPointerException, which the SQLException
							// catch below does not handle.
							Object[] mValue = {news.getStatus(), news.getNewsId(), news.getNewsUrlNew(),news.getNewsPhoto(), news.getTitle(),
									System.currentTimeMillis(), abstractContent, news.getCommentCount(), news.getFavoriteCount(),
									news.getPraisesCount(), news.getViewCount(),partId, news.getCreatedDate().getTime(),
									news.getModifiedOn().getTime(),news.getOnTop()};
							
							db.execSQL(sql, mValue);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
		}

	}

	/**
	 * 向某个栏目里插入新闻
	 * 
	 * @param news
	 * @param partId
	 */
	public boolean insert(ReturnNewsDTO news,String partId) {
		if(news != null){
			DBExecutorHelper executor = getExcutor(context);
			String abstractContent="";
			if(!TextUtils.isEmpty(news.getContent())){
				if(news.getContent().length()>INSERTSUBSTRING){
					abstractContent = news.getContent().substring(0, INSERTSUBSTRING);
				}else{
					abstractContent = news.getContent();
				}
			}
			try {
				executor.delete("newslist", "newsId = ? ",
						new String[] { String.valueOf(news.getNewsId()) });
				ContentValues values = new ContentValues();
				values.put("status", news.getStatus());
				values.put("newsId", news.getNewsId());
				values.put("newsUrl", news.getNewsUrlNew());
				values.put("newsPhoto", news.getNewsPhoto());
				values.put("title", news.getTitle());
				values.put("time",System.currentTimeMillis());
				values.put("content",abstractContent);
				values.put("commentCount", news.getCommentCount());
				values.put("favoriteCount", news.getFavoriteCount());
				values.put("praisesCount", news.getPraisesCount());
				values.put("viewCount", news.getViewCount());
				values.put("partId", partId);
				values.put("createDate",news.getCreatedDate().getTime());
				values.put("modifyDate",news.getModifiedOn().getTime());
				values.put("onTop", news.getOnTop());
				executor.insert("newslist", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns false in every case, whether or not the row was written.
		return false;
	}

	/**
	 * 根据新闻id将新闻状态置为0
	 * 
	 * @param newsId
	 */
	public void updateNewsStatus(String newsId) {
		DBExecutorHelper executor = getExcutor(context);
		if (newsId != null && !"".equals(newsId)) {
			try {
				ContentValues values = new ContentValues();
				// Applies to every row with this newsId, whatever its partId.
				values.put("status", 0);
				String whereClause = "newsId = ? ";
				String[] whereArgs = { newsId };
				executor.update("newslist", values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 删除某栏目内容
	 * 
	 * @param partId
	 */
	public void delete(String partId) {
		try {
			DBExecutorHelper executor = getExcutor(context);
			String deleteWhereClause = "partId = ? ";
			String[] deleteWhereArgs = { partId };
			executor.delete("newslist", deleteWhereClause, deleteWhereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某栏目内容
	 * 
	 * @param partId
	 */
	public void deletePartNews(String partId) {
		try {
			DBExecutorHelper executor = getExcutor(context);
			String deleteWhereClause = "partId = ? ";
			String[] deleteWhereArgs = { partId };
			executor.delete("newslist", deleteWhereClause, deleteWhereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某几条新闻
	 * 
	 * @param news
	 */
	public void delete(final List<ReturnNewsDTO> news) {
		try {
			DBExecutorHelper executor = getExcutor(context);
			executor.excute(Objects.requireNonNull(executor).new TranctionTask() {

				@Override
				public void excuteTranction(SQLiteDatabase db)
						throws Exception {
					// All deletions run inside the one task; a null list throws inside
					// excuteTranction.
					for (ReturnNewsDTO newDto : news) {
						db.delete("newslist", "newsId = ? ",
								new String[] { String.valueOf(newDto.getNewsId()) });
					}

				}

			});

		} catch (SQLException e) {

			e.printStackTrace();
		}

	}

	public void insertAndDelete(List<ReturnNewsDTO> deletenewsDTOs,List<ReturnNewsDTO> insertnewsDTOs, final String partId) {
		try {
			// With a null or empty insert list the method returns before anything is deleted, so
			// no deletion ever happens without an insert.
			if(insertnewsDTOs == null || insertnewsDTOs.isEmpty()){
				return;
			}
			final List<ReturnNewsDTO> deleteList = deletenewsDTOs;
			final List<ReturnNewsDTO> insertList = insertnewsDTOs;
			
			DBExecutorHelper executor = getExcutor(context);
			executor.excute(Objects.requireNonNull(executor).new TranctionTask() {

				@Override
				public void excuteTranction(SQLiteDatabase db)
						throws Exception {
					for (ReturnNewsDTO newsDto : deleteList) {
						db.delete("newslist", "newsId = ? ",
								new String[] { String.valueOf(newsDto.getNewsId()) });
					}
					// insert(...) does not use db. It gets the executor again and queues its own
					// TranctionTask.
					insert(insertList, partId);
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某条新闻
	 * 
	 * @param news
	 */
	public void delete(ReturnNewsDTO news) {
		try {
			DBExecutorHelper executor = getExcutor(context);
			String deleteWhereClause = "newsId = ? ";
			String[] deleteWhereArgs = { news.getNewsId() };
			executor.delete("newslist", deleteWhereClause, deleteWhereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Double-checked lazy creation that always uses the NewsApplication instance as the context.
	 */
	public static NewsDBHelper getInstance() {
		if (mInstance == null) {
			synchronized (NewsDBHelper.class) {
				if (mInstance == null) {
					mInstance = new NewsDBHelper(NewsApplication.getInstance());
				}
			}
		}
		return mInstance;
	}

	/**
	 * 用于在退出应用的时候对数据库进行销毁
	 */
	public static void exit() {
		// Clearing appContext and closing the executor affects every caller, because both fields
		// are static.
		if (appContext != null) {
			appContext = null;
		}
		if (excutor != null) {
			excutor.close();
			excutor = null;
		}
	}

	public static DBExecutorHelper getExcutor(Context context) {
		// appContext is overwritten on each call and serves as the lock. The executor wraps the
		// singleton from getInstance, not the context that was passed in.
		appContext = context.getApplicationContext();
		if (excutor != null) {
			return excutor;
		} else {
			synchronized (appContext) {
				if (excutor == null) {
					excutor = new DBExecutorHelper(getInstance());
				}
				return excutor;
			}
		}
	}

}
