/*
 * Names the database file, the table and the columns used by OneLevelColumnHelper's schema, writes
 * and queries. The ID autoincrement key is never selected. TYPE holds an entry's order status and
 * ORDER its sort position.
 */
package com.jh.news.imageandtest.db;

import java.io.Serializable;

public class OneLevelColumnTable implements Serializable{
    public static final String DB_NAME = "onlevelcolumn.db";
    public static final String TABLE_COLUMN = "onlevelcolumn_info";
    public static final String ID = "_id";
    public static final String PARTID = "partId";
    public static final String PARTNAME = "partname";
    public static final String BGCOLOR = "bgcolor";
    public static final String ICON = "icon";
    public static final String IMAGE = "image";
    public static final String WORDCOLOR = "wordcolor";
    public static final String TYPE = "typea";
	public static final String ORDER = "ordera";
	
	public static final String ITEMSTYLE = "itemstyle";
}
