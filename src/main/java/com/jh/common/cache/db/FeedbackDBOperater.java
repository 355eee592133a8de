/*
 * Stores and reads feedback items in the feedback table through the shared DBExcutor that
 * FeedbackDBhelper hands out. Rows are built from FeedShowDTO fields plus the current user id, and
 * getAllFeedback returns only that user's rows, ordered by OrderStr. getInstance must be called
 * with a Context first, because every method reads the static context it saves.
 */
package com.jh.common.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedShowDTO;
import com.jh.common.utils.DateUtils;
import com.jh.persistence.db.DBExcutor;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDBOperater {
	/**
	 * Static and set only by the first getInstance call. Later calls with other contexts leave it
	 * unchanged.
	 */
	private static Context context;

	private static FeedbackDBOperater dbOperater;

	private FeedbackDBOperater() {
	}

	private FeedbackDBOperater(Context context) {
		FeedbackDBOperater.context = context;
	}

	public static FeedbackDBOperater getInstance(Context context) {
		if (dbOperater == null) {
			synchronized (context) {
				if (dbOperater == null) {
					dbOperater = new FeedbackDBOperater(context);
				}
			}
		}
		return dbOperater;
	}

	public void insertOneFeedback(FeedShowDTO feedShowDTO) {
		if (feedShowDTO != null) {
			DBExcutor db = FeedbackDBhelper.getExcutor(context);
			db.insert("feedback", null, organiseFeecbackDataValues(feedShowDTO));
		}
	}

	/**
	 * Maps a DTO to column values. Time is formatted by DateUtils with a null second argument, and
	 * IsValidate is left unset.
	 */
	private ContentValues organiseFeecbackDataValues(FeedShowDTO feedShowDTO) {
		ContentValues values = new ContentValues();
		values.put("ServerId", feedShowDTO.getId());
		values.put("Time",
				DateUtils.dealDate2String(feedShowDTO.getTime(), null));
		values.put("Content", feedShowDTO.getContent());
		values.put("ParentId", feedShowDTO.getParentId());
		values.put("OrderStr", feedShowDTO.getOrder());
		values.put("UserId", ContextDTO.getUserId());
		return values;
	}

	public void insertList(final List<FeedShowDTO> list) {
		if (list != null && list.size() != 0) {
			DBExcutor db = FeedbackDBhelper.getExcutor(context);
			// Runs all inserts inside one DBExcutor transaction task on the database it passes in,
			// instead of one executor call per item.
			db.excute(db.new TranctionTask() {

				@Override
				public void excuteTranction(SQLiteDatabase database)
						throws Exception {
					for (FeedShowDTO feedShowDTO : list) {
						database.insert(
								"feedback",
								null,
								organiseFeecbackDataValues(feedShowDTO));
					}
				}
			});
		}
	}

	public List<FeedShowDTO> getAllFeedback() {
		DBExcutor db = FeedbackDBhelper.getExcutor(context);
		Cursor cursor = db.query("feedback", null, "UserId = ?",
				new String[] { ContextDTO.getUserId() }, null, null, "OrderStr");
		List<FeedShowDTO> list = new ArrayList<FeedShowDTO>();
		// Column indexes are looked up once before the loop. OrderStr and UserId are not read back
		// into the DTO.
		if (cursor != null && cursor.getCount() > 0) {
			int ServerId = cursor.getColumnIndex("ServerId");
			int Time = cursor.getColumnIndex("Time");
			int Content = cursor.getColumnIndex("Content");
			int ParentId = cursor.getColumnIndex("ParentId");
			while (cursor.moveToNext()) {
				FeedShowDTO feedShowDTO = new FeedShowDTO();
				feedShowDTO.setContent(cursor.getString(Content));
				feedShowDTO.setId(cursor.getString(ServerId));
				feedShowDTO.setParentId(cursor.getString(ParentId));
				feedShowDTO.setTime(DateUtils.dealString2Date(
						cursor.getString(Time), null));
				list.add(feedShowDTO);
			}
		}
		// Closes the cursor even when it held no rows.
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public void deleteAll() {
		DBExcutor db = FeedbackDBhelper.getExcutor(context);
		// Deletes the rows of every user, unlike getAllFeedback, which filters by UserId.
		db.delete("feedback", null, null);
	}
}
