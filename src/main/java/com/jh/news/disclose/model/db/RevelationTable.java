/*
 * Names the database file, the table and its columns used in RevelationDBHelper's SQL.
 */
package com.jh.news.disclose.model.db;

public interface RevelationTable {
    public static final String DB_NAME = "revelation.db";
    // 表名
    public static final String TABLE_COLUMNS = "revelation_info";
    public static final String MAINID = "mainId";
    public static final String USERID = "userId";
    public static final String IS_USER_SEND = "IsUserSend";
    public static final String HEAD_ICON_URL = "headIconUrl";
    public static final String STATUS = "status";
    public static final String CONTENT = "content";
    public static final String SEND_SUCCESSFUL = "sendSuccessful";
    /**
     * Holds milliseconds of the item's creation date; getAll and getLastDisclose sort by it.
     */
    public static final String SEND_TIME = "sendTime";
    public static final String PICTURE_URLS = "pictureUrls";
    /**
     * Primary key of the table, holding the server's revelation id.
     */
    public static final String ID = "Id";
}
