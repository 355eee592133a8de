/*
 * Holds the atlas table name and its column names as string constants.
 */
package com.jh.news.v4;

public class TableAtlas {
	public static final String tableName = "table_atlas";
	
	public static final String NewsId = "newsid";
	
	public static final String PhotoAdress = "photoAdress";
	
	public static final String Des = "des";
}
