/*
 * Keeps a local SQLite copy of the current user's own comments in one table of its own database
 * file. saveComments wipes the table and inserts each given comment in a single transaction task,
 * getComments reads back the rows whose UserId matches the current ContextDTO user (newest first)
 * and hands the list to a finish callback, and deleteComment removes rows by comment id. All
 * database work goes through one shared DBExecutorHelper from getExcutor, which wraps the lazily
 * created singleton helper. exit closes that executor and clears it, so the next getExcutor call
 * builds a fresh one.
 */
package com.jh.news.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.DateUtils;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsMyCommentsDBHelper extends
		SQLiteOpenHelper {

	private Context context;
	private final static String TABLE_NAME = "mycomments";
	private final static String DB_NAME = "mycomments.db";
	private static final String TAG = "sql";

	private static final String CommentId = "CommentId";
	private static final String CommentContent = "CommentContent";
	private static final String CommentTime = "CommentTime";
	private static final String CommentTitle = "CommentTitle";
	private static final String UserName = "UserName";
	private static final String UserId = "UserId";
	private static final String Comment_newSId = "Comment_newSId";
	private static final String ReplyCount = "ReplyCount";

	
	/**
	 * The pattern is fixed width and zero padded, so sorting CommentTime as text (as getComments
	 * does with DESC) gives time order. Writing and parsing must use this same pattern or stored
	 * rows will not read back.
	 */
	private static final String DataFormatPatten = "yyyy/MM/dd HH:mm:ss:SSSS";

	private NewsMyCommentsDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is text except ReplyCount. There is no key or unique constraint, so
		// inserting the same CommentId twice stores two rows.
		db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_NAME + " ("
				+ CommentId + " varchar(64)," + CommentTitle + " varchar(64),"
				+ CommentContent + " varchar(512)," + CommentTime
				+ " varchar(32)," + Comment_newSId + " varchar(32)," +UserName +" varchar(32),"
						+ UserId +" varchar(32),"+ ReplyCount + " Integer(8))");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private static NewsMyCommentsDBHelper mInstance;

	/**
	 * Double-checked lazy creation bound to the NewsApplication instance, so callers need no
	 * Context of their own.
	 */
	public static NewsMyCommentsDBHelper getInstance() {
		if (mInstance == null) {
			synchronized (NewsMyCommentsDBHelper.class) {
				if (mInstance == null)
					mInstance = new NewsMyCommentsDBHelper(NewsApplication.getInstance());
			}
		}
		return mInstance;
	}

	/**
	 * Builds one row from a comment. The user name comes from the signed-in user rather than from
	 * the comment, and UserId is the current context user, which is the value getComments filters
	 * on.
	 */
	private  ContentValues orgInputData(ReturnCommentDTO comment) {
		ContentValues insertValues = new ContentValues();
		insertValues.put(CommentId, comment.getCommentId());
		insertValues.put(CommentContent, comment.getContent());
		insertValues.put(CommentTime,DateUtils.dealDate2String(comment.getCommentTime(), DataFormatPatten));
		insertValues.put(CommentTitle, comment.getNewsTitle());
		insertValues.put(Comment_newSId, comment.getNewsId());
//		插入用户姓名
		String userName=
		 NewsApplication.getUser_2().getReturnUserDTO().getUserName();
		// A null or empty name falls back to the comment's location plus the literal "用户"; for
		// example, location "X" stores "X用户".
		if (userName==null||userName.equals("")) {
			userName=comment.getLocation()+"用户";
		}
		insertValues.put(UserName, userName);
		insertValues.put(UserId, ContextDTO.getUserId());
		insertValues.put(ReplyCount, comment.getReplyCount());
		return insertValues;
	}

	

	/**
	 * 保存我的评论
	 * 
	 * @param list
	 *            void
	 */
	public  void saveComments(final List<ReturnCommentDTO> list) {
		// A null or empty list returns at once, so earlier rows are kept rather than wiped.
		if (list!=null&&(!list.isEmpty())) {
		final	DBExecutorHelper exutor = getExcutor(context);
			// clear is issued before the insert task is queued, so the new list replaces the
			// table; its delete has no condition and also removes rows saved for other users.
			clear(exutor);
		exutor.excute(exutor.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				for (ReturnCommentDTO comment : list) {
					// orgInputData looks up the current user again for every row.
					dbwriter.insert(TABLE_NAME, null, orgInputData(comment));
				}
				
			}
		});
		}
	}

	private void clear(DBExecutorHelper excutor) {
		excutor.delete(TABLE_NAME, null, null);
	}

	/**
	 * 读取保存的我的评论
	 * 
	 * @param finishTask
	 */
	public void getComments(DBExecutorHelper.FinishDBTask finishTask) {
		// The task is built with finishTask, and the list passed to setResult is the result that
		// callback receives.
		final DBExecutorHelper exutor = getExcutor(context);
		exutor.excute(exutor.new TranctionTask(finishTask) {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				List<ReturnCommentDTO> list=new ArrayList<ReturnCommentDTO>();
				// Filters on the current context user and orders by the time text, newest first.
				Cursor cursor = dbwriter.query(TABLE_NAME, null,"UserId  = ? " ,new String[]{ContextDTO.getUserId()} , null, null, CommentTime+" DESC");
				// An empty result still calls setResult, with an empty list, so the callback gets
				// a list rather than null.
				if (cursor == null || cursor.getCount() == 0) {
					setResult(list);
				} else {
					
					while (cursor.moveToNext()) {
						int commentIdIndex = cursor.getColumnIndex(CommentId);
						int newIdIndex = cursor.getColumnIndex(Comment_newSId);
						int commentContentIndex = cursor.getColumnIndex(CommentContent);
						int CommentTimeIdIndex = cursor.getColumnIndex(CommentTime);
						int commentTitleIndex = cursor.getColumnIndex(CommentTitle);
						int Comment_UserNameIndex = cursor.getColumnIndex(UserName);
						int Comment_UserIdIndex = cursor.getColumnIndex(UserId);
						int Comment_ReplyCountIndex = cursor.getColumnIndex(ReplyCount);
						ReturnCommentDTO comment = new ReturnCommentDTO();
						comment.setUserName(cursor.getString(Comment_UserNameIndex));
						comment.setUserId(cursor.getString(Comment_UserIdIndex));
						comment.setReplyCount(cursor.getInt(Comment_ReplyCountIndex));
						comment.setNewsId(cursor.getString(newIdIndex));
						comment.setContent(cursor.getString(commentContentIndex));
						// Parses the stored text with the same pattern that orgInputData used to
						// write it.
						comment.setCommentTime(DateUtils.dealString2Date(cursor.getString(CommentTimeIdIndex), DataFormatPatten));
						comment.setNewsTitle(cursor.getString(commentTitleIndex));
						comment.setCommentId(cursor.getString(commentIdIndex));
						list.add(comment);
					}
					cursor.close();
					setResult(list);
				}
			}
		});

	}
	/**
	 * 删除我的评论
	 * void
	 */
	public void deleteComment(String commnetID){
		// Runs on the executor directly rather than as a queued task, and matches on CommentId
		// only, so it removes that id for every user.
		DBExecutorHelper excutor = getExcutor(context);
		excutor.delete(TABLE_NAME, CommentId+" = ?", new String[]{commnetID});
	}

	/**
	 * Only the executor and context are released; mInstance stays, so a later getExcutor wraps the
	 * same helper in a new executor.
	 */
	public static void exit() {
		if (appContext != null)
			appContext = null;
		if (excutor != null) {
			excutor.close();
			excutor = null;
		}
	}

	private static Context appContext;
	private static DBExecutorHelper excutor;

	/**
	 * Every call overwrites appContext with the caller's application context and locks on it. The
	 * executor is created once and reused until exit sets it back to null.
	 */
	public static DBExecutorHelper getExcutor(Context context) {
		appContext = context.getApplicationContext();
		if (excutor != null)
			return excutor;
		else {
			synchronized (appContext) {
				if (excutor == null)

					excutor = new DBExecutorHelper(NewsMyCommentsDBHelper.getInstance());

			}
			return excutor;
		}
	}
}
