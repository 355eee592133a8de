/*
 * Stores and reads chat messages in the contactdetail table through one process-wide helper
 * instance. Writes go through a DBExecutorHelper, either as direct insert/update/delete calls or
 * as TranctionTask blocks that receive a database handle. hasUploadId and queryAdviewsChatMsg
 * instead read straight from getWritableDatabase. Lookups such as hasMessage and hasAdChatMessage
 * hand their answer to a QueryCallBack through setData, and its finish then acts on it;
 * insertAdviewsChatMsg and hasRepeatMsg chain their work through those callbacks. Timestamps are
 * stored as text in the DatePattern format, and several updates and deletes use that text as the
 * row key.
 */
package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.util.DateUtil;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton wrapper over ContactBaseHelper for the contactdetail table; every public method first
 * recreates the executor if it is missing.
 */
public class ContactDetailHelper extends ContactBaseHelper {

	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static ContactDetailHelper detailHelper;
	/**
	 * Executor that runs the inserts, updates, deletes and TranctionTask blocks against this
	 * helper's database.
	 */
	private DBExecutorHelper helper;
	/**
	 * Set by queryAdviewsChatMsg before each query; hasUploadId uses its own local variable of the
	 * same name instead.
	 */
	private SQLiteDatabase liteDatabase;//读取用的
	
	/**
	 * The fields are zero-padded and run from largest unit to smallest, so comparing the text
	 * orders rows in time, which chat_date < ? and order by chat_date depend on. The milliseconds
	 * part keeps a message at 120 ms apart from one at 480 ms in the same second, and updates that
	 * match on chat_date rely on that.
	 */
	private final String DatePattern = "yyyy-MM-dd HH:mm:ss:SSS";  //数据库存入时间的格式

	
	/**
	 * Table creation and upgrades are left entirely to ContactBaseHelper; both overrides only
	 * delegate.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		super.onCreate(db);
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		super.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances.
	 */
	public static synchronized ContactDetailHelper getInstance(Context context) {
			if (detailHelper == null)
				detailHelper = new ContactDetailHelper(context.getApplicationContext());
		return detailHelper;
	}

	private ContactDetailHelper(Context context) {
		super(context);
		
		if (helper == null) {
			helper = new DBExecutorHelper(this);
		}
	}
	
	/**
	 * 创建好多条数据，插入到数据库（msgid已存在的记录跳过，不重复插入）
	 * @param list
	 * @throws Exception
	 */
	public synchronized void insert(final List<ChatMsgEntity> list) throws Exception {
			if (helper == null) {
				helper = new DBExecutorHelper(this);
			}
			helper.excute(helper. new TranctionTask() {
				
				@Override
				public void excuteTranction(SQLiteDatabase db ) throws Exception{
					try {
						db.beginTransaction();
					
						// One cursor variable serves the whole loop and is reset to null after
						// each message.
						Cursor cursor = null;
						for (ChatMsgEntity contactsDto : list) {
							
							String sql = "select msgid from contactdetail where logined_userid = ? and from_id = ? and msgid = ? ";
							// Only messages with a msgid are checked; with no msgid the cursor
							// stays null and the message is always inserted.
							if (!TextUtils.isEmpty(contactsDto.getMsgid())) {
								cursor = db.rawQuery(sql,
										new String[] { contactsDto.getUserid(),
												contactsDto.getContactDTO().getUserid(),contactsDto.getMsgid()});
							}
							// A matching row for the same logged-in user, sender and msgid means
							// the message is already stored, so it is skipped.
							if (cursor != null && cursor.getCount() > 0) {

							} else {
								
								ContentValues values = new ContentValues();
								values.put("logined_userid", contactsDto.getUserid());
								values.put("from_id", contactsDto.getContactDTO().getUserid());
								// The date is stored as DatePattern text, which is the key that
								// the later chat_date updates and deletes match on.
								values.put("chat_date",DateUtil.SimpleDateFormat(DatePattern, contactsDto.getDate()));
								values.put("message", contactsDto.getMessage());
								values.put("type", contactsDto.getType());
								values.put("sound_time", contactsDto.getSoundTime());
								values.put("is_commeg", contactsDto.getComMeg());
								values.put("isourself", contactsDto.isOurSelf() ? 1 : 0);
								values.put("isshow", contactsDto.isShow() ? 1 : 0);
								// is_read_nc and is_read both start from the same isRead flag;
								// updateState later clears only is_read_nc.
								values.put("is_read_nc", contactsDto.isRead() ? 1 : 0);
								values.put("is_read", contactsDto.isRead()? 1 : 0);
								values.put("message_type", contactsDto.getMessageType());
								values.put("msgid", contactsDto.getMsgid());
								values.put("upload_guid", contactsDto.getUploadGuid());
								values.put("localPath",  contactsDto.getLocalPath());
								values.put("status",  contactsDto.getStatus());
								values.put("ad_url",  contactsDto.getUrl());
								values.put("img",  contactsDto.getImg());
								
								db.insert("contactdetail", null, values);
							}
							// Closing and nulling here keeps the next message from seeing this
							// cursor, which would wrongly skip a message that has no msgid.
							if (cursor != null) {
								cursor.close();
								cursor = null;
							}
						}
						// All rows are committed together; if any message throws, this is never
						// reached and endTransaction rolls the whole batch back.
						db.setTransactionSuccessful();
					} catch (Exception e) {
						// The exception is passed on to the executor after the finally block ends
						// the transaction.
						throw e;
					} finally {
						db.endTransaction();
					}
					
					
				}
			});
		
	}
	
	/**
	 * 查询数据库ContactDetail集合中是否已经有此Uploadid
	 */
	public boolean hasUploadId(String uploadGuid){
		boolean has = false;
		if (helper == null) {
			helper = new DBExecutorHelper(this);
		}
		
		// An empty or null guid returns false without querying.
		if (!TextUtils.isEmpty(uploadGuid)) {
			SQLiteDatabase liteDatabase = getWritableDatabase();
			Cursor cursor= null;
			try {
				String sql = " select * from contactdetail where upload_guid= ? ";
				cursor= liteDatabase.rawQuery(sql, new String[]{uploadGuid});
				// Any row count above zero means a message already uses this upload guid.
				int nums = cursor.getCount();
				if (nums > 0) {
					has = true;
				}
			} catch (Exception e) {
				// A failed query is logged and reported as false.
				e.printStackTrace();
			} finally{
				try {
					if(cursor!=null){
						cursor.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			
		}
		return has;
	}
	
	/**
	 * 插入传递进来的广告消息，数据库中已存在该消息时则更新
	 * @param message
	 */
	public synchronized void insertAdviewsChatMsg(final AdvertiseMessageDto message) {
		
		try {
			if (helper == null) {
				helper = new DBExecutorHelper(this);
			}
			// The insert-or-update decision waits until hasAdChatMessage has stored its answer and
			// finish is called.
			hasAdChatMessage(message,new QueryCallBack<Boolean>() {

				@Override
				public void finish(Object obj) {
					ContentValues values = new ContentValues();
					String[] params = new String[] {};
					
					// Only the first content entry is stored; its text, image and url are also
					// used to match an existing row.
					if (message.getContent() != null && message.getContent().size() >0) {
						
						AdvertiseMessageDto.MessageDetal content = message.getContent().get(0);
						
						values.put("ad_url",content.getUrl());
						values.put("img",content.getImg());
						values.put("message",content.getText());
						
						// Null text, image or url become empty strings here so that every match
						// argument is a string.
						params = new String[] {
								message.getLoginUserId(),
								message.getFromid(),
								content.getText()==null?"":content.getText(),
								content.getImg()==null?"":content.getImg(),
								content.getUrl()==null?"":content.getUrl(),
								message.getMsgid()
						};
					}
					
					values.put("logined_userid", message.getLoginUserId());
					values.put("from_id", message.getFromid());
					values.put("msgid", message.getMsgid());
					values.put("chat_date",DateUtil.SimpleDateFormat(DatePattern, message.getDate()));
					// Advertisement rows are always stored as received messages (isourself 0) with
					// message_type 2.
					values.put("is_commeg", 1);
					values.put("isourself", 0);
					values.put("is_read", message.isRead()? 1 : 0);
					values.put("message_type", 2);
					values.put("status",  message.getStatus());
					// Reads the Boolean that hasAdChatMessage passed to setData.
					Boolean has = (Boolean) getData();
					
					if (has) {
						// An existing row is updated only if its message, img and ad_url still
						// equal the new content as well as the user, sender and msgid.
						String selection = "logined_userid = ? and from_id =? and message = ? and img = ? and ad_url=? and msgid = ?";
						helper.update("contactdetail", values, selection, params);
					}else{
						helper.insert("contactdetail", null, values);
					}
				}
			});
		} catch (Exception e) {
			// Failures are only logged; callers are not told.
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * 查询数据库中是否已有该广告消息，结果通过finishTask返回
	 * @param message
	 */
	public synchronized void hasAdChatMessage(final AdvertiseMessageDto message,DBExecutorHelper.FinishDBTask finishTask) {
		if (helper == null) {
			helper = new DBExecutorHelper(this);
		}
		helper.excute(helper. new TranctionTask(finishTask) {
			
			@Override
			public void excuteTranction(SQLiteDatabase db ) throws Exception{
				
				List<AdvertiseMessageDto.MessageDetal> contents = message.getContent();
				boolean has = false;
				// With no content the lookup is skipped and the answer is false, so
				// insertAdviewsChatMsg goes on to insert.
				if (contents != null && contents.size() > 0) {
					String where = "logined_userid = ? and from_id =? and msgid = ?";
					String[] params = new String[]{ message.getLoginUserId(),message.getFromid(), message.getMsgid() };
					Cursor cursor = db.query("contactdetail", new String[] { "_id" }, where, params, null, null, null);
					// Any row with the same user, sender and msgid counts as present, whatever its
					// content.
					has = cursor.getCount() > 0;
					cursor.close();
				}
				((QueryCallBack<Boolean>)finishTask).setData(has);
			}
		});
	}
	
	/**
	 * 插入传递进来的ChatMsgEntity数据
	 * @param contactsDto
	 */
	public synchronized void insert(ChatMsgEntity contactsDto) throws Exception {
		
		try {
			if(helper == null){
				helper = new DBExecutorHelper(ContactDetailHelper.this);
			}
			// Unlike the list insert, there is no duplicate check and no transaction; one row is
			// written on every call.
			ContentValues values = new ContentValues();
			values.put("logined_userid", contactsDto.getUserid());
			values.put("from_id", contactsDto.getContactDTO().getUserid());
			values.put("chat_date",DateUtil.SimpleDateFormat(DatePattern, contactsDto.getDate()));
			values.put("message", contactsDto.getMessage());
			values.put("isshow", contactsDto.isShow() ? 1 : 0);
			values.put("type", contactsDto.getType());
			values.put("sound_time", contactsDto.getSoundTime());
			values.put("is_commeg", contactsDto.getComMeg());
			values.put("isourself", contactsDto.isOurSelf() ? 1 : 0);
			values.put("is_read_nc", contactsDto.isRead() ? 1 : 0);
			values.put("is_read", contactsDto.isRead()? 1 : 0);
			values.put("msgid", contactsDto.getMsgid());
			values.put("localPath", contactsDto.getLocalPath());
			values.put("upload_guid", contactsDto.getUploadGuid());
			values.put("message_type", contactsDto.getMessageType());
			values.put("ad_url",  contactsDto.getUrl());
			values.put("img",  contactsDto.getImg());

			helper.insert("contactdetail", null, values);


		} catch (Exception e) {
			e.printStackTrace();
			// The failure is logged and then passed on to the caller.
			throw e;
		}
	}
	
	/**
	 * 将这些消息的is_read_nc置为0
	 * @param list
	 */
	public synchronized void updateState(final List<ChatMsgEntity> list) throws Exception {
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		helper.excute(helper.new TranctionTask() {
			
			@Override
			public void excuteTranction(SQLiteDatabase db) throws Exception {
				try {
					// Each message is matched by sender and by its formatted timestamp, not by
					// msgid.
					String sql = "from_id=?  and chat_date=?";
					db.beginTransaction();
					for (ChatMsgEntity entity : list) {
						ContentValues values = new ContentValues();
						values.put("is_read_nc", 0);
						// Only is_read_nc is cleared; is_read keeps its value.
						db.update("contactdetail", values, sql, new String[]{entity.getContactDTO().getUserid(),DateUtil.SimpleDateFormat(DatePattern, entity.getDate())});
					}
					// All updates commit together, or none if any of them throws.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}finally{
					db.endTransaction();
				}
			}
		});
	}
	
	/**
	 * 更新消息的is_commeg状态
	 * @param contactsDto
	 */
	public synchronized void updateIsCommegState(ChatMsgEntity contactsDto) throws Exception {
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		try {
			ContentValues values = new ContentValues();
			values.put("is_commeg", contactsDto.getComMeg());
			// Rows are matched by chat_date alone, so every row with the same millisecond
			// timestamp is updated, whatever its user or contact.
			helper.update("contactdetail", values, "chat_date=?", new String[]{DateUtil.SimpleDateFormat(DatePattern, contactsDto.getDate())});

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 将数据库中所有is_commeg为0的消息改为2
	 */
	public synchronized void updateAllState() {
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		// Changes every row with is_commeg 0 to 2, across all users, in one statement.
		String sql = " update contactdetail set is_commeg = 2 where is_commeg = 0";
		helper.excuteRawsql(sql);
		
	}
	
	/**
	 * 更新消息的内容（语音路径）
	 * @param contactsDto
	 */
	public synchronized void updateSoundPath(ChatMsgEntity contactsDto) throws Exception {
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		try {
			ContentValues values = new ContentValues();
			values.put("message", contactsDto.getMessage());
			// The new message text replaces that of every row sharing this chat_date.
			helper.update("contactdetail", values, "chat_date=?", new String[]{DateUtil.SimpleDateFormat(DatePattern, contactsDto.getDate())});
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 更新item的状态
	 * @param contactsDto
	 */
	public synchronized void updateChatMsgItemStatus(ChatMsgEntity contactsDto) {
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		ContentValues values = new ContentValues();
		values.put("is_commeg", contactsDto.getComMeg());
		values.put("message", contactsDto.getMessage());
		values.put("is_read",contactsDto.isRead() ? 1 : 0);
		values.put("localPath",  contactsDto.getLocalPath());
		values.put("message_type", contactsDto.getMessageType());
		values.put("status",  contactsDto.getStatus());
		values.put("img",contactsDto.getImg());
		values.put("upload_guid",contactsDto.getUploadGuid());

		// Writes status, content and upload fields together onto the rows found by the formatted
		// timestamp.
		helper.update("contactdetail", values, "chat_date=?", new String[]{DateUtil.SimpleDateFormat(DatePattern, contactsDto.getDate())});
		
	}
	
	/**
	 * 更新消息状态为已读状态
	 * @param contactsDto
	 */
	public synchronized void updateRead(ChatMsgEntity contactsDto) throws Exception {
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		try {
			ContentValues values = new ContentValues();
			values.put("is_read", 1);
			// Rows are found by msgid here, not by timestamp; only is_read is set.
			helper.update("contactdetail", values, "msgid=?", new String[]{contactsDto.getMsgid()});
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * 查询聊天记录，根据时间正序
	 * @return 聊天记录
	 */
	public synchronized List<ChatMsgEntity> queryAdviewsChatMsg(String loginUserid,String otherid,Date date,int size) throws Exception {
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		liteDatabase = getWritableDatabase();
		// Fetches the newest size rows older than date, newest first. For example, with rows at t1
		// < t2 < t3, date null and size 2, the query returns t3 then t2.
		String sql = "select * from  contactdetail where  logined_userid = ? and  from_id = ? and  chat_date < ?  order by  chat_date  desc limit ? " ;
		String[] params = null;
		// With no date there is no upper bound, so the latest messages are returned.
		if (date == null) {
			sql = "select * from  contactdetail where  logined_userid = ? and  from_id = ?  order by  chat_date  desc limit ? " ;
			params = new String[] { loginUserid, otherid,size+"" };
		}else{
			// The limit is bound as text; SQLite converts it to a number for LIMIT.
			params = new String[] { loginUserid, otherid, DateUtil.SimpleDateFormat(DatePattern, date),size+"" };
		}
		
		Cursor cursor= null;
		try {
			cursor= liteDatabase.rawQuery(sql, params);
			while (cursor.moveToNext()) {
				ChatMsgEntity contactsDto = new ChatMsgEntity();
				contactsDto.setDate(DateUtil.SimpleDateFormatToDate(DatePattern, cursor.getString(cursor.getColumnIndex("chat_date"))));
				contactsDto.setType(cursor.getInt(cursor.getColumnIndex("type")));
				contactsDto.setMsgid(cursor.getString(cursor.getColumnIndex("msgid")));
				contactsDto.setRead(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
				contactsDto.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				contactsDto.setImg(cursor.getString(cursor.getColumnIndex("img")));
				contactsDto.setUrl(cursor.getString(cursor.getColumnIndex("ad_url")));
				contactsDto.setOurSelf(cursor.getInt(cursor.getColumnIndex("isourself"))==1 );
				contactsDto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				contactsDto.setMessageType(cursor.getInt(cursor.getColumnIndex("message_type")));
				contactsDto.setUploadGuid(cursor.getString(cursor.getColumnIndex("upload_guid")));
				contactsDto.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
				contactsDto.setComMeg(cursor.getInt(cursor.getColumnIndex("is_commeg")));
				contactsDto.setShow(cursor.getInt(cursor.getColumnIndex("isshow")) == 1);
				contactsDto.setSoundTime(cursor.getInt(cursor.getColumnIndex("sound_time")));
				// Adding each row at the front turns the descending result into ascending order:
				// t3 then t2 becomes [t2, t3].
				list.add(0,contactsDto);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The error is logged and passed on; the finally block still closes the cursor.
			throw e;
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return list;
	}
	
	/**
	 * 删除以userid为登录人的聊天记录
	 * @param userid
	 */
	public synchronized void delete(String userid) throws Exception {
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		try {
			// Removes every stored message for this logged-in user, across all contacts.
			helper.delete("contactdetail", "logined_userid=?", new String[] {userid});
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 删除以userId为登录人的所有type为2的记录
	 * @param userId
	 */
	public synchronized void deleteAllAdData(String userId) {
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		// Matches on the type column, not on message_type.
		String where = "logined_userid=? and type = 2";
		helper.delete("contactdetail", where, new String[] {userId});
	}
	
	public synchronized void deleteItem(String userid, Date date){
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		// Removes rows for this user whose chat_date text equals the formatted date, down to the
		// millisecond.
		helper.delete("contactdetail", "logined_userid = ? and chat_date = ? ", new String[] {userid, DateUtil.SimpleDateFormat(DatePattern, date) });
	}
	
	/**
	 * 删除以userid为登录人与otheruserid的聊天记录
	 * @param userid
	 * @param otheruserid
	 */
	public synchronized void deleteother(String userid,String otheruserid) throws Exception {
		if(helper == null){
			helper = new DBExecutorHelper(ContactDetailHelper.this);
		}
		try {
			// Removes only the conversation between this logged-in user and one contact.
			helper.delete("contactdetail", "logined_userid=? and  from_id=?", new String[] {userid,otheruserid});
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Removes from the caller's list, in place, every message whose msgid is already stored for
	 * the current user, then calls finishTask.finish(null). Each lookup is queued as its own task,
	 * and matches are gathered in tempBodys by their callbacks.
	 */
	public synchronized void hasRepeatMsg(List<MessageBody> bodys,DBExecutorHelper.FinishDBTask finishTask) {
		
		final List<MessageBody> tempBodys = new ArrayList<MessageBody>();
		// Same list object as bodys, so the removal below is seen by the caller.
		final List<MessageBody> list = bodys;
		int length = list.size();
		if (helper == null) {
			helper = new DBExecutorHelper(this);
		}
		for (int i = 0; i < length; i++) {
			final MessageBody messageBody = list.get(i);
			// Messages with no msgid are never looked up and so always stay in the list.
			if (TextUtils.isEmpty(messageBody.getMsgId())) {
				continue;
			}
			// Each lookup runs as its own task; its callback records the message if the row
			// exists.
			hasMessage(ContextDTO.getCurrentUserId(),messageBody.getMsgId(), new QueryCallBack<Boolean>() {
				
				@Override
				public void finish(Object obj) {
					Boolean has = (Boolean) getData();
					if (has) {
						tempBodys.add(messageBody);
					}
				}
			});
		}
		
		/* 循环结束后去掉list里面数据库已经存在的数据 */
		helper.excute(helper.new TranctionTask() {
			
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				// removeAll uses MessageBody.equals, so every element equal to a matched body is
				// removed as well.
				list.removeAll(tempBodys);
				finishTask.finish(null);
			}
		});
		
	}
	
	/**
	 * Asks whether a row exists for this user and msgid. The answer is passed to setData on
	 * finishTask, which must be a QueryCallBack, and an empty msgId gives false without a query.
	 */
	public synchronized void hasMessage(String userId, String msgId, DBExecutorHelper.FinishDBTask finishTask) {
		if (helper == null) {
			helper = new DBExecutorHelper(this);
		}
		helper.excute(helper.new TranctionTask(finishTask) {
			
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				boolean has = false;
				String table = "contactdetail";
				String whereStr = "logined_userid =? and msgid = ?";
				if (!TextUtils.isEmpty(msgId)) {
					String[] whereArgs = new String[] {userId, msgId };
					// Only the msgid column is read; just the row count matters.
					Cursor cursor = dbwriter.query(table, new String[] { "msgid" }, whereStr, whereArgs, null, null, null);
					has = cursor.getCount() > 0;
					cursor.close();
				}
				((QueryCallBack<Boolean>)finishTask).setData(has);
			}
		});
	}
}
