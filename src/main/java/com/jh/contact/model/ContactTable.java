package com.jh.contact.model;

/**
 * 联系人信息 表
 */
public abstract class ContactTable {
	
	/**
	 * 联系人表
	 */
    public static final String TABLE = "contacts";
 
	//id
	public static final String ID = "_id";
    //登录用户的id
    public static final String LOGINED_USERID = "logined_userid";
	//联系人id
    public static final String FROM_ID = "from_id";
    //联系人名称
    public static final String USER_NAME = "user_name";
    //联系人头像地址
    public static final String HEAD_URL = "head_url";
	//联系人账号
	public static final String USER_ACCOUNT = "user_account";
	//是否正常状态 (其他状态为离职)
	public static final String IS_NORMAL = "is_normal";
}
