/*
 * Keeps the newlycontacts table, with one row per pair of logged-in user and other party
 * (logined_userid, from_id), holding that conversation's latest message preview, read flag and
 * date. Writers map chat messages, advertisement messages or NewlyContactsDto objects to
 * ContentValues through the initValue helpers. They then update the matching row, or insert one
 * when a select finds none. Readers turn rows back into NewlyContactsDto, parsing chat_date with
 * the same DatePattern used to write it. Rows with type 2 hold pushed advertisement messages and
 * are split out by queryAdviewsList, queryLastTime and deleteAllAdData. Every public method that
 * touches the database is synchronized on the one shared instance, and opens and closes the
 * database itself.
 */
package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewlyContactsHelper extends ContactBaseHelper {

	/**
	 * The fields are fixed-width, so formatted dates sort as text in time order, which
	 * queryLastTime relies on when it uses max(chat_date). Writes and reads must share this
	 * pattern for the stored dates to parse back.
	 */
	private final String DatePattern = "yyyy-MM-dd HH:mm:ss:SSS";

	private static NewlyContactsHelper newlyContactsHelper;

	private NewlyContactsHelper(Context context) {
		super(context);
	}

	/**
	 * Lazily creates one shared helper bound to the application context, so passing an Activity
	 * does not keep it alive. Later calls ignore their context argument.
	 */
	public static NewlyContactsHelper getInstance(Context context) {
		if (newlyContactsHelper == null) {
			newlyContactsHelper = new NewlyContactsHelper(context.getApplicationContext());
		}
		return newlyContactsHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Upserts the conversation row for one chat message. A message without a ContactDTO is ignored
	 * and opens no database. The other party's id comes from the ContactDTO and the owner's id
	 * from the message.
	 */
	public synchronized void insert(ChatMsgEntity coversionInfo) throws Exception {
		ContactDTO fromContactDTO = coversionInfo.getContactDTO();
		if (null != fromContactDTO) {
			SQLiteDatabase db = getWritableDatabase();
			if (db.isOpen()) {
				String sql1 = "select * from " + "newlycontacts" + " where " + "logined_userid=?"
						+ " and from_id=?";
				String[] valueArray1 = new String[] { coversionInfo.getUserid(),
						fromContactDTO.getUserid() };
				Cursor cursor = db.rawQuery(sql1, valueArray1);
				String whereClause = "logined_userid=? and from_id=?";
				String[] whereArgs = new String[] { coversionInfo.getUserid(),
						fromContactDTO.getUserid() };
				// A matching row is overwritten in place, so each pair keeps a single row that
				// holds the newest message.
				if (cursor.getCount() > 0) {
					int index = db.update("newlycontacts", initValue(coversionInfo), whereClause,
							whereArgs);
					if (index <= 0) {
						cursor.close();
					}
				} else {
					db.insert("newlycontacts", null, initValue(coversionInfo));
				}
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * Upserts each DTO in turn, keyed by login user id and otherside user id. A null list does
	 * nothing, and an empty one only opens and closes the database.
	 */
	public synchronized void insert(List<NewlyContactsDto> contactdtos) {
		if (contactdtos != null) {
			SQLiteDatabase db = getWritableDatabase();
			String sql = "select * from " + "newlycontacts" + " where " + "logined_userid=?"
					+ " and from_id=?";

			String tableName = "newlycontacts";
			String whereClause = "logined_userid=? and from_id=?";
			Cursor cursor = null;
			String[] valueArray;
			for (NewlyContactsDto session : contactdtos) {
				valueArray = new String[] { session.getLoginUserId(), session.getOthersideuserid() };
				cursor = db.rawQuery(sql, valueArray);

				if (cursor.getCount() > 0) {
					db.update(tableName, initValue(session), whereClause, valueArray);
				} else {
					db.insert(tableName, null, initValue(session));
				}
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * Stores a pushed advertisement as a type 2 row for the pair of login user and sender,
	 * replacing any existing row for that pair.
	 */
	public synchronized void insertAdviewsList(AdvertiseMessageDto adviewsList) {
		if (adviewsList != null) {
			SQLiteDatabase db = getWritableDatabase();
			String sql = "select * from " + "newlycontacts" + " where " + "logined_userid=?"
					+ " and from_id=?";

			String tableName = "newlycontacts";
			String whereClause = "logined_userid=? and from_id=?";
			Cursor cursor = null;
			String[] valueArray;
			valueArray = new String[] { adviewsList.getLoginUserId(), adviewsList.getFromid() };
			cursor = db.rawQuery(sql, valueArray);

			if (cursor.getCount() > 0) {
				db.update(tableName, initValueAdviews(adviewsList), whereClause, valueArray);
			} else {
				db.insert(tableName, null, initValueAdviews(adviewsList));
			}
			cursor.close();
			db.close();
		}
	}

	/**
	 * Runs the same upsert as the list version for a single DTO; a null DTO is ignored.
	 */
	public synchronized void updateAdviewsList(NewlyContactsDto nContactDto) {
		if (nContactDto != null) {
			SQLiteDatabase db = getWritableDatabase();
			String sql = "select * from " + "newlycontacts" + " where " + "logined_userid=?"
					+ " and from_id=?";

			String tableName = "newlycontacts";
			String whereClause = "logined_userid=? and from_id=?";
			Cursor cursor = null;
			String[] valueArray;
			valueArray = new String[] { nContactDto.getLoginUserId(),
					nContactDto.getOthersideuserid() };
			cursor = db.rawQuery(sql, valueArray);

			if (cursor.getCount() > 0) {
				db.update(tableName, initValue(nContactDto), whereClause, valueArray);
			} else {
				db.insert(tableName, null, initValue(nContactDto));
			}
			cursor.close();
			db.close();
		}
	}

	/**
	 * Sets the caller's DTO to read before writing, so the object itself changes too. All columns
	 * are rewritten from the DTO, and if no row matches, nothing is inserted.
	 */
	public synchronized void updateRead(NewlyContactsDto nContactDto) {
		SQLiteDatabase db = getWritableDatabase();
		String tableName = "newlycontacts";
		String whereClause = "logined_userid=? and from_id=?";
		String[] valueArray;
		valueArray = new String[] { nContactDto.getLoginUserId(), nContactDto.getOthersideuserid() };
		nContactDto.setRead(true);

		db.update(tableName, initValue(nContactDto), whereClause, valueArray);
		db.close();
	}

	/**
	 * Only updates: DTOs without a matching row are not added.
	 */
	public synchronized void update(List<NewlyContactsDto> contactdtos) {
		if (contactdtos != null) {
			SQLiteDatabase db = getWritableDatabase();

			String tableName = "newlycontacts";
			String whereClause = "logined_userid=? and from_id=?";
			String[] valueArray;
			for (NewlyContactsDto session : contactdtos) {
				valueArray = new String[] { session.getLoginUserId(), session.getOthersideuserid() };
				db.update(tableName, initValue(session), whereClause, valueArray);

			}
			db.close();
		}
	}

	/**
	 * Type is forced to 2, and the image, link and text come from the first entry of getContent(),
	 * which must be a MessageDetal; an empty content list makes get(0) throw. Sound and msg_type
	 * are not set, so an update leaves those columns as they were.
	 */
	private ContentValues initValueAdviews(AdvertiseMessageDto dto) {
		ContentValues cv = new ContentValues();
		cv.put("logined_userid", dto.getLoginUserId());
		cv.put("from_id", dto.getFromid());
		cv.put("isread", dto.isRead() ? 1 : 0);
		cv.put("head_url", dto.getIconPath());
		cv.put("user_name", dto.getUserName());
		cv.put("type", 2);
		cv.put("msg_id", dto.getMsgid());
		AdvertiseMessageDto.MessageDetal messageDetal = (AdvertiseMessageDto.MessageDetal) dto.getContent().get(0);
		cv.put("img", messageDetal.getImg());
		cv.put("url", messageDetal.getUrl());
		cv.put("msg_content", messageDetal.getText());
		cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, dto.getDate()));
		return cv;
	}

	/**
	 * Copies every column from the DTO, so an update replaces all stored fields, including those
	 * whose values are null.
	 */
	private ContentValues initValue(NewlyContactsDto dto) {
		ContentValues cv = new ContentValues();
		cv.put("logined_userid", dto.getLoginUserId());
		cv.put("from_id", dto.getOthersideuserid());
		cv.put("isread", dto.isRead() ? 1 : 0);
		cv.put("head_url", dto.getHeadsculpture());
		cv.put("user_name", dto.getName());
		cv.put("type", dto.getType());
		cv.put("msg_id", dto.getMsgId());
		cv.put("img", dto.getImg());
		cv.put("url", dto.getUrl());
		cv.put("sound", dto.getSound());
		cv.put("msg_content", dto.getMsgContent());
		cv.put("msg_type", dto.getMsgType());
		cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, dto.getDate()));
		return cv;
	}

	/**
	 * Only one content column is filled, chosen by the message's type: 1 is text, 2 is audio, 3 is
	 * photo. Any other type, for example 4, writes none of them, which leaves the old content in
	 * place on update.
	 */
	private ContentValues initValue(ChatMsgEntity dto) {

		ContactDTO toContactDTO = dto.getContactDTO();
		ContentValues cv = new ContentValues();
		cv.put("head_url", toContactDTO.getUrl());
		cv.put("user_name", toContactDTO.getName());
		cv.put("isread", dto.isRead() ? 1 : 0);
		cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, dto.getDate()));
		cv.put("msg_type", dto.getType());
		// message type 2 is stored as is, everything else as 0
		int type = dto.getMessageType() == 2 ? 2 : 0;
		int msgType = dto.getType();
		String content = dto.getMessage();
		if (msgType == 1) { // Text
			cv.put("msg_content", content);
		} else if (msgType == 2) { // Audio
			cv.put("sound", content);
		} else if (msgType == 3) { // photo
			cv.put("img", content);

		}
		cv.put("logined_userid", dto.getUserid());
		String talkerId = toContactDTO.getUserid();
		cv.put("from_id", talkerId);
		cv.put("type", type);
		return cv;
	}

	/**
	 * Returns the owner's conversation rows in table order, each with its read flag, its date and
	 * the content column that matches msg_type.
	 */
	public synchronized List<NewlyContactsDto> query(String userId) throws Exception {
		List<NewlyContactsDto> datas = new ArrayList<NewlyContactsDto>();
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select * from " + "newlycontacts" + " where " + "logined_userid=?";
		String[] valueArray = new String[] { userId };
		Cursor cursor = db.rawQuery(sql, valueArray);
		while (cursor.moveToNext()) {
			NewlyContactsDto contact = new NewlyContactsDto();
			String date = cursor.getString(cursor.getColumnIndex("chat_date"));
			Date dateTime = DateUtil.SimpleDateFormatToDate(DatePattern, date);
			contact.setDate(dateTime);
			contact.setHeadsculpture(cursor.getString(cursor.getColumnIndex("head_url")));
			contact.setRead(cursor.getInt(cursor.getColumnIndex("isread")) == 1 ? true : false);
			contact.setName(cursor.getString(cursor.getColumnIndex("user_name")));
			String from_id = cursor.getString(cursor.getColumnIndex("from_id"));
			contact.setOthersideuserid(from_id);
			int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
			contact.setMsgType(msgType);
			contact.setType(cursor.getInt(cursor.getColumnIndex("type")));
			contact.setLoginUserId(cursor.getString(cursor.getColumnIndex("logined_userid")));
			// A type 2 row reaches the list only when from_id equals the fixed id string, and then
			// without content fields. Any other type 2 row is filled and then skipped by continue,
			// so this query returns ordinary conversations plus that one row.
			if (contact.getType() == 2) {
				if (!"d7b256b1-9376-4b1b-110f-71b22b338bb9".equals(from_id)) {
					contact.setImg(cursor.getString(cursor.getColumnIndex("img")));
					contact.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					contact.setSound(cursor.getString(cursor.getColumnIndex("sound")));
					contact.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
					continue;
				}
			} else {
				if (msgType == 1) {// Text
					String msgContent = cursor.getString(cursor.getColumnIndex("msg_content"));
					// Text previews are cut to the first 50 characters: an 80-character message
					// yields 50, while a null or short one is kept as is.
					if (!TextUtils.isEmpty(msgContent) && msgContent.length() > 50) {
						msgContent = msgContent.substring(0, 50);
					}
					contact.setMsgContent(msgContent);
				} else if (msgType == 2) { // Audio
					String sound = cursor.getString(cursor.getColumnIndex("sound"));
					contact.setSound(sound);
				} else if (msgType == 3) { // photo
					String img = cursor.getString(cursor.getColumnIndex("img"));
					contact.setImg(img);
				}
			}
			datas.add(contact);
		}
		cursor.close();
		db.close();

		return datas;
	}

	/**
	 * Returns the owner's type 2 rows, except the one whose from_id is the fixed id string, which
	 * is the reverse of query's filter.
	 */
	public synchronized List<NewlyContactsDto> queryAdviewsList(String userId) throws Exception {
		List<NewlyContactsDto> datas = new ArrayList<NewlyContactsDto>();
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select * from " + "newlycontacts" + " where " + "logined_userid=?"
				+ " and type = ? ";
		String[] valueArray = new String[] { userId, "2" };
		Cursor cursor = db.rawQuery(sql, valueArray);
		while (cursor.moveToNext()) {
			// A row that fails to read or parse is printed and dropped, and the loop goes on with
			// the next row.
			try {
				String fromId = cursor.getString(cursor.getColumnIndex("from_id"));
				if (!"d7b256b1-9376-4b1b-110f-71b22b338bb9".equals(fromId)) {
					NewlyContactsDto contact = new NewlyContactsDto();
					String date = cursor.getString(cursor.getColumnIndex("chat_date"));
					Date dateTime = DateUtil.SimpleDateFormatToDate(DatePattern, date);
					contact.setDate(dateTime);
					contact.setHeadsculpture(cursor.getString(cursor.getColumnIndex("head_url")));
					contact.setRead(
							cursor.getInt(cursor.getColumnIndex("isread")) == 1 ? true : false);
					contact.setName(cursor.getString(cursor.getColumnIndex("user_name")));
					contact.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
					contact.setOthersideuserid(fromId);
					contact.setImg(cursor.getString(cursor.getColumnIndex("img")));
					contact.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					contact.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
					contact.setType(cursor.getInt(cursor.getColumnIndex("type")));
					contact.setLoginUserId(cursor.getString(cursor.getColumnIndex("logined_userid")));
					datas.add(contact);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		db.close();

		return datas;
	}

	/**
	 * Removes all rows of one login user inside a transaction. A failure is printed and rethrown,
	 * and the database is closed either way.
	 */
	public synchronized void delete(String loginUserId) throws Exception {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			String where = "logined_userid=?";
			String[] args = new String[] { loginUserId };
			db.delete("newlycontacts", where, args);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.close();
		}
	}

	/**
	 * Gives the newest advertisement date for a user, or null for an empty id.
	 */
	public synchronized Date queryLastTime(String loginUserId) {
		if (TextUtils.isEmpty(loginUserId)) {
			return null;
		}
		SQLiteDatabase db = getWritableDatabase();

		String sql = "select max(chat_date) from " + "newlycontacts"
				+ " where type = 2 and logined_userid = ? ";
		String[] valueArray = new String[] { loginUserId };
		Cursor cursor = db.rawQuery(sql, valueArray);
		Date date = null;
		cursor.moveToFirst();
		try {
			// An aggregate always returns one row, so moveToFirst succeeds. With no type 2 rows
			// the max is null, and the current time is returned instead. If parsing throws, the
			// error is printed and null is returned.
			String doJson = cursor.getString(0);
			if (!TextUtils.isEmpty(doJson)) {
				date = DateUtil.SimpleDateFormatToDate(DatePattern, doJson);
			} else {
				date = new Date();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		db.close();
		return date;
	}

	/**
	 * Removes the conversation row for one pair of owner and other party.
	 */
	public synchronized void delete(String selfid, String fromid) throws Exception {
		SQLiteDatabase db = getWritableDatabase();
		String where = "logined_userid=? and from_id=?";
		String[] args = new String[] { selfid, fromid };
		db.delete("newlycontacts", where, args);
		db.close();
	}

	/**
	 * 删除所有推送消息
	 * 
	 * @param userId
	 */
	public synchronized void deleteAllAdData(String userId) {
		// Only type 2 rows are removed; the user's ordinary conversations remain.
		SQLiteDatabase db = getWritableDatabase();
		String where = "logined_userid=? and type = 2";
		db.delete("newlycontacts", where, new String[] { userId });
		db.close();
	}

}
