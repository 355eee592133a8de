/*
 * Keeps each user's liked and favourite news in the newsfavor table of newsfavor.db, through a
 * shared DBExecutorHelper built lazily around the singleton. Reads (getAlreadyGood, getFavourites)
 * run as TranctionTask objects tied to a FinishDBTask and return their result through setResult.
 * Writes go through setGoodState, which deletes the (newsId, userId) row and then, unless good is
 * NONFAVOURITE, inserts a fresh row, so each pair ends with at most one row. FavoriteDate is
 * written and read back as text in the pattern "yyyy.MM.dd HH:mm:ss:SSS".
 */
package com.jh.news.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.utils.DateUtils;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewsFavouriteDBHelper extends SQLiteOpenHelper {

	private Context context;
	private static final String DB_NAME = "newsfavor.db";
	private static final String TABLE_NAME = "newsfavor";
	private static final String TAG = "sql";
	public static final int FAVOURITE = 1;//收藏
	public static final int NONFAVOURITE = 0;//未收藏
	private static NewsFavouriteDBHelper mInstance;
	private static DBExecutorHelper excutor;
	private static Context appContext;
	
	public NewsFavouriteDBHelper(Context c) {
		// Schema version 4; onUpgrade is empty, so a version change keeps the existing table and
		// its rows.
		super(c, DB_NAME, null, 4);
		context=c;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE  IF NOT EXISTS newsfavor "
					+ "(newsId varchar(64),"
					+ "alreadyGood int(1),"
					+ "userId varchar(64),"
					+ "FavoriteDate varchar(64),"
					+ "Title varchar(64),"
					+ "NewsPhoto varchar(256),"
					+ "NewsUrl varchar(256));");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * 用于在退出应用的时候对数据库进行销毁
	 */
	public static void exit(){
		if(appContext != null){
			appContext = null;
		}
		if(excutor != null){
			excutor.close();
			excutor = null;
		}
	}
	
	public static DBExecutorHelper getExcutor(Context context){
		// appContext is overwritten on each call and used as the lock; the executor wraps the
		// singleton from getInstance.
		appContext = context.getApplicationContext();
		if(excutor != null){
			return excutor;
		}else{
			synchronized(appContext){
				if(excutor == null){
					excutor = new DBExecutorHelper(getInstance());
				}
				return excutor;
			}
		}
	}
	/**
	 * 是否已赞
	 * @param newsId
	 * @param userId
	 */
	public void getAlreadyGood(final String newsId, final String userId,DBExecutorHelper.FinishDBTask finishDBTask) {

		String.format("SELECT * FROM %s where newsId='"+newsId+"' and userId='"+userId+"';", TABLE_NAME);
		try {
			DBExecutorHelper db = getExcutor(context);
			db.excute(Objects.requireNonNull(db).new TranctionTask(finishDBTask) {

				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
					// Looks up the like flag for this news and user. A null cursor gives false.
					// When no row matches, neither branch calls setResult.
					Cursor cursor = dbwriter.query(TABLE_NAME, new String[] { "alreadyGood" },
							"newsId = ? and userId = ? ", new String[] { newsId, userId }, null, null, null);
					if (cursor == null) {
						setResult(false);
					} else if (cursor.moveToNext()) {
						int result = cursor.getInt(cursor.getColumnIndex("alreadyGood"));
						// Only the value 1 counts as liked; 0 or any other value gives false.
						if (result == 1) {
							setResult(true);
						} else {
							setResult(false);
						}
						cursor.close();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw e;// 未收藏：回调抛出的异常交给InitFavoriteTask
		}
	}

	/**
	 * 设置赞的状态
	 * 
	 * @param good
	 *            0未赞过，1已赞
	 * @param newsId
	 */
	public void setGoodState(int good, String newsId, String userId,String FavoriteDate,String Title,String NewsPhoto,String NewsUrl) {
		// Unfavouriting just removes the pair's row and returns. Any other value also deletes
		// first and then inserts a new row whose alreadyGood equals good.
		if (good == NONFAVOURITE) {
			try {
				delete(newsId, userId, null);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				delete(newsId, userId,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			DBExecutorHelper db = getExcutor(context);
			ContentValues value = new ContentValues();
			value.put("newsId", newsId);
			value.put("alreadyGood", good);
			value.put("NewsUrl", NewsUrl);
			value.put("NewsPhoto", NewsPhoto);
			value.put("userId", userId);
			value.put("FavoriteDate", FavoriteDate);
			value.put("Title", Title);
			db.insert(TABLE_NAME, null, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除某id的新闻
	 * 
	 * @param newsId
	 */
	public void delete(String newsId,String userId, String[] deleteArgs) {
		try {
			DBExecutorHelper executor = getExcutor(context);
			// deleteArgs is ignored; the filter always uses newsId and userId.
			executor.delete(TABLE_NAME,  "newsId = ? and userId = ? ", new String[]{newsId,userId});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除所有新闻
	 */
	public void clear() {
		try {
			DBExecutorHelper executor = getExcutor(context);
			// Removes the rows of every user, not just the current one.
			executor.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * 获取收藏新闻 异步
	 */
	public void getFavourites(final String userId,DBExecutorHelper.FinishDBTask finishDBTask) {
		try {
			DBExecutorHelper executor = getExcutor(context);
			executor.excute(Objects.requireNonNull(executor).new TranctionTask(finishDBTask) {

				@Override
				public void excuteTranction(
						SQLiteDatabase dbwriter) throws Exception {
					List<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
					Cursor cursor = dbwriter.query(TABLE_NAME, null,
							"userId = ? ", new String[] { userId }, null,
							null, "FavoriteDate desc");
					// No matching rows give an empty list, never null, through setResult.
					if (cursor != null && cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							ReturnNewsDTO dto = new ReturnNewsDTO();
							dto.setNewsId(cursor.getString(cursor.getColumnIndex("newsId")));
							dto.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
							// Parses the text with the same pattern add uses when writing, so the
							// two must stay in step.
							dto.setFavoriteDate(DateUtils.dealString2Date(cursor.getString(cursor.getColumnIndex("FavoriteDate")), "yyyy.MM.dd HH:mm:ss:SSS"));
							dto.setNewsPhoto(cursor.getString(cursor.getColumnIndex("NewsPhoto")));
							dto.setNewsUrl(cursor.getString(cursor.getColumnIndex("NewsUrl")));
							list.add(dto);
						}
					}
					setResult(list);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 收藏新闻到本地sqllite
	 * @param news
	 */
	public void add(final List<ReturnNewsDTO> news, boolean istOrUpdate) {
		// When istOrUpdate is false, the whole table, for all users, is cleared before the new
		// items are added.
		if(!istOrUpdate){
			clear();
		}
		DBExecutorHelper executor = getExcutor(context);
		executor.excute(Objects.requireNonNull(executor).new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				for (ReturnNewsDTO returnNewsDTO : news) {
					// The user id comes from the current application user, and null photo or URL
					// values become "". Each item goes through setGoodState, which deletes and
					// inserts through the executor itself rather than through dbwriter.
					setGoodState(FAVOURITE, returnNewsDTO.getNewsId(), 
							NewsApplication.getInstance().getUser_2().getUserPreferenceId(), 
							DateUtils.dealDate2String(returnNewsDTO.getFavoriteDate(), "yyyy.MM.dd HH:mm:ss:SSS"), 
							returnNewsDTO.getTitle(), returnNewsDTO.getNewsPhotoURL() == null?"":returnNewsDTO.getNewsPhotoURL(), 
							returnNewsDTO.getNewsUrlNew() == null?"":returnNewsDTO.getNewsUrlNew());
				}
			}
		});
	}


	/**
	 * Lazy creation without locking, unlike NewsDBHelper.getInstance.
	 */
	public static NewsFavouriteDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new NewsFavouriteDBHelper(NewsApplication.getInstance());
		}
		return mInstance;
	}
}
