package com.jh.contact.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.contact.model.BaseTableColumn;
import com.jh.contact.model.ContactDetailTable;
import com.jh.contact.model.ContactTable;
import com.jh.contact.model.NewlyContactsTable;

/**
 * Builds the three tables in public_contact.db. Every table also carries scene_type from
 * BaseTableColumn, although the column constant classes do not list it.
 */
public abstract class ContactBaseHelper extends SQLiteOpenHelper {

	/**
	 * 数据库版本号
	 */
	protected static final int version=1;
	
	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "public_contact.db";
	
	public ContactBaseHelper(Context context) {
		// 第一个参数：上下文context
		// 第二个参数：表示数据库的名字
		// 第三个参数：SQLiteDatabase.CursorFactory的目的是当调用SQLiteDatabase的query方法时，他会初始化
		// 这个sqLiteDatabase.CursorFactory的实例，然后把参数传到实例中的newCursor方法里，如果传入
		// 的是null那么就会调用sqLiteDatabase中默认的实例然后在调用newCursor方法。大多数时候这个参数是null
		// 第四个参数：int version可以用于指定数据库的版本号，例如，你想对数据库进行升级，那么你可以在创建SqLiteOpenHelper的时候
		// 传入一个比较大的版本号数
		super(context, DB_NAME, null, version);
	}

	/**
	 * 创建数据库时调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**
		 * 联系人表 contacts
		 * 联系人名称  user_name
		 * 联系人图片地址   head_url
		 * 联系人ID from_id
		 * 本地登录用户id logined_userid
		 * 联系人账号 user_account
		 * 业务场景类型（灵通，企业号）
		 * 是否正常状态 is_normal
		 */
		String CONTACT_TABLE = "CREATE TABLE  IF NOT EXISTS contacts( "
				+ ContactTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ContactTable.LOGINED_USERID + " VARCHAR,"
				+ ContactTable.FROM_ID + " VARCHAR,"
				+ ContactTable.USER_NAME + " VARCHAR,"
				+ ContactTable.HEAD_URL + " VARCHAR,"
				+ ContactTable.USER_ACCOUNT + " VARCHAR,"
				+ BaseTableColumn.SCENE_TYPE + " VARCHAR,"
				+ ContactTable.IS_NORMAL + " INTEGER)";	
		// IF NOT EXISTS makes a repeated onCreate skip a table that is already there instead of
		// throwing.
		db.execSQL(CONTACT_TABLE);
		
		/**
		 * 聊天记录表 contactdetail
		 * 本地登录用户id logined_userid
		 * 消息发送来源人的id from_id
		 * 消息发送时间chat_date
		 * 消息文本内容 message
		 * 说话时间sound_time
		 * 消息类型type 语音：1 文字：0 图片：2
		 * 消息是否被阅读is_read 未读:0 已读：1
		 * 语音是否被阅读is_read_nc 未读：0 已读：1
		 * 消息是否显示isshow
		 * 是否被评价is_commeg
		 * 图片base64编码img
		 * 广告url地址ad_url 
		 * 是否是自己的消息isourself
		 * 消息类型:0.企业号消息 1:商品推荐,2:目录项,3、公众号消息 4系统升级提示 5广告；6 成功邀请用户，7 发送邀请,8,暂停服务,暂时放于接待统计。
		 * 保存到本地的路径localPath
		 * 消息的唯一标识msgid
		 * 上传标识upload_guid
		 * 消息发送状态status
		 * 业务场景类型（灵通，企业号）
		 */
		String CHAT_DETAIL_TABLE = "CREATE TABLE  IF NOT EXISTS contactdetail("
				+ ContactDetailTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ ContactDetailTable.LOGINED_USERID + " VARCHAR ,"
				+ ContactDetailTable.FROM_ID + " VARCHAR ,"
				+ ContactDetailTable.CHAT_DATE + "  VARCHAR ,"
				+ ContactDetailTable.CHAT_MESSAGE + "  TEXT,"
				+ ContactDetailTable.TYPE + "  INTEGER,"//text：0, pic：2，audio：1
				+ ContactDetailTable.IS_READ + "  INTEGER,"
				+ ContactDetailTable.IS_READ_FROM_NC + "  INTEGER,"
				+ ContactDetailTable.SOUND_TIME + "  INTEGER,"
				+ ContactDetailTable.ISSHOW + "  INTEGER,"
				+ ContactDetailTable.IS_COMMEG + "  INTEGER,"
				+ ContactDetailTable.IMG + "  VARCHAR,"
				+ ContactDetailTable.ADURL + "  VARCHAR,"
				+ ContactDetailTable.MESSAGE_TYPE + "  INTEGER,"
				+ ContactDetailTable.LOCAL_PATH + "  VARCHAR,"
				+ ContactDetailTable.MSGID + "  VARCHAR ,"
				+ ContactDetailTable.UPLOAD_GUID + "  VARCHAR ,"
				+ ContactDetailTable.STATUS + "  INTEGER ,"
				+ BaseTableColumn.SCENE_TYPE + " VARCHAR,"
				+ ContactDetailTable.ISOURSELF + "  INTEGER )";
		// chat_date is stored as VARCHAR, so comparing or sorting on it compares text, not
		// numbers.
		db.execSQL(CHAT_DETAIL_TABLE);
		
		/**
		 * 最近消息表 newlycontacts
		 * 联系人名称 user_name
		 * 联系人ID from_id
		 * 消息id msg_id
		 * 联系人头像地址 head_url
		 * 消息头像 img
		 * 消息接口 url
		 * 消息体 msg_content
		 * 语音文件路径 sound
		 * 是否读新消息isread
		 * 消息类型 0 最近联系人列表 1 企业号 2广告 3 公众号
		 * msg_type API消息类型：text：0, pic：2，audio：1 4：xml
		 * 本地登陆用户的ID logined_userid
		 * 消息时间  chat_date
		 * 业务场景类型（灵通，企业号）
		 */
		String NEWLY_CONTACTS_TABLE = "CREATE TABLE  IF NOT EXISTS newlycontacts("
				+ NewlyContactsTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ NewlyContactsTable.LOGINED_USERID + " varchar ,"
				+ NewlyContactsTable.FROM_ID + " varchar ,"
				+ NewlyContactsTable.MSG_ID + " varchar ,"
				+ NewlyContactsTable.HEAD_URL + " varchar ,"
				+ NewlyContactsTable.USER_NAME + " varchar ,"
				+ NewlyContactsTable.IMG + " varchar,"
				+ NewlyContactsTable.URL + " varchar,"
				+ NewlyContactsTable.MSG + " varchar,"
				+ NewlyContactsTable.SOUND + " varchar,"
				+ NewlyContactsTable.ISREAD + "  INTEGER,"
				+ NewlyContactsTable.TYPE + "  INTEGER,"
				+ NewlyContactsTable.MSG_TYPE + "  INTEGER,"
				+ BaseTableColumn.SCENE_TYPE + " VARCHAR,"
				+ NewlyContactsTable.CHAT_DATE + " varchar )";
		db.execSQL(NEWLY_CONTACTS_TABLE);
	}
	/**
	 * 升级数据库时调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all three tables, deleting every stored contact, message and
		// recent-list row, and then rebuilds them empty. Raising version without adding a
		// migration here loses local chat history.
		String contactTableSQL = "DROP TABLE IF EXISTS contacts";
		db.execSQL(contactTableSQL);
		
		String contentTableSQL = "DROP TABLE IF EXISTS contactdetail";
		db.execSQL(contentTableSQL);
		
		String newContactTableSQL = "DROP TABLE IF EXISTS newlycontacts";
		db.execSQL(newContactTableSQL);
		
		// Runs only after all three drops, so the schema is rebuilt from the current column
		// constants.
		onCreate(db);
	}
}
