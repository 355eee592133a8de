/*
 * Table and column names for the local praise table that PraiseDB creates and queries.
 */
package com.jh.news.praise.preferences;

public class PraiseColumn {
	public static final String TABLE_NAME = "praise";
	public static final String TIME = "time";
	public static final String USERID="userid";
	public static final String APPID="appid";
	public static final String NEWSID="newsid";
	public static final String FLAG="flag";
}
