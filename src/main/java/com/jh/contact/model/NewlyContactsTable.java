package com.jh.contact.model;

/**
 * 最近消息列表 表
 */
public class NewlyContactsTable {
	/**
	 * 最近消息列表
	 */
	public static final String  TABLE = "newlycontacts"; //最近联系人
	/**自增ID*/
	public static final String  ID = "_id";
	/**登录用户的id*/
	public static final String  LOGINED_USERID = "logined_userid";
	/**消息来源的id*/
	public static final String  FROM_ID = "from_id";
	/**消息id,系统messageID或企业号messageID*/
	public static final String  MSG_ID = "msg_id";
	/**消息来源的头像*/
	public static final String  HEAD_URL = "head_url";
	/**消息来源的名称*/
	public static final String  USER_NAME = "user_name";
	/**消息头像*/
	public static final String  IMG = "img";
	/**保存完整api接口地址*/
	public static final String  URL = "url";
	/**消息内容:text语音文字*/	
	public static final String  MSG = "msg_content";
	/**消息内容:语音地址*/	
	public static final String  SOUND = "sound";
	/**未读：0； 已读：1*/
	public static final String ISREAD = "isread";
	/**类型:0.联系人 1:企业号 2:广告 3:公众号*/
	public static final String  TYPE = "type";
	/**text：0, pic：2，audio：1 4:xml 5:html */
	/**消息服务端类型,服务端用来标识*/
	public static final String  MSG_TYPE = "msg_type";

	/**消息时间*/
	public static final String  CHAT_DATE = "chat_date";
	
	//联系人
	public static final int  TYPE_CONTACT = 0;
	//企业号
	public static final int  TYPE_APP_OWNER = 1; 
	//广告
	public static final int  TYPE_AD = 2; 

	//广告ADGUID
	public static final String  AD_GUID = "d7b256b1-9376-4b1b-110f-71b22b338bb9";
}
