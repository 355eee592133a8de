package com.jh.contact.model;

/**
 * 聊天记录表
 */
public class ContactDetailTable {
	
	/**
	 * Names used by ContactBaseHelper to build the table. Renaming a constant changes only newly
	 * created databases: version stays 1, so onUpgrade never runs, and queries on an existing
	 * database would use a column name it lacks.
	 */
	public static final String TABLE = "contactdetail";
	/** 自增id*/
	public static final String ID = "_id";
	/** 消息对应的用户ID,本地登录用户ID*/
	public static final String LOGINED_USERID = "logined_userid";
	/** 消息发送方的ID*/
	public static final String FROM_ID = "from_id";
	/** 消息发送的时间*/
	public static final String CHAT_DATE = "chat_date";
	/** 消息 图片为base64编码或者LoaclPath语音名称*/
	public static final String CHAT_MESSAGE = "message";
	/** text：0, pic：2，audio：1*/
	public static final String TYPE = "type";
	/** 未读：0； 已读：1*/
	public static final String IS_READ = "is_read";
	/** 此消息对应的语音文件是否被阅读,都未读：0； 已读：1*/		
	public static final String IS_READ_FROM_NC = "is_read_nc";
	/** 播放语音的时间*/
	public static final String SOUND_TIME = "sound_time";
	/** 消息是否显示：未显示：0； 已显示：1*/
	public static final String ISSHOW = "isshow";
	/** 消息是否已被评价：0未被评价；1已被评价*/
	public static final String IS_COMMEG = "is_commeg";
	/**消息中的图片*/
	public static final String IMG = "img";
	/**广告推送的广告url地址*/
	public static final String ADURL = "ad_url";
	/**消息定义：true:自己消息；false：联系人消息*/
	public static final String ISOURSELF = "isourself";
	/**消息类型:0.企业号消息 1:商品推荐,2:目录项，3,公众号消息、4系统升级提示、5广告；6 成功邀请用户，7 发送邀请 8暂停服务 暂用于接待统计*/
	public static final String MESSAGE_TYPE = "message_type";
	/**消息唯一标识*/
	public static final String MSGID= "msgid";
	/**上传标识*/
	public static final String UPLOAD_GUID= "upload_guid";
	/**保存到本地的路径地址*/
	public static final String LOCAL_PATH = "localPath";
	/**消息发送状态*/
	public static final String STATUS = "status";
}
