/*
 * Holds the news photo table name and its photo column names as string constants.
 */
package com.jh.news.v4;

public class TableNewsPhotos {
	
	public final static String tableName = "table_news_photos";
	
	public final static String Desc = "Desc";
	public final static String PhotoAdress = "PhotoAdress";
	public final static String PhotoName = "PhotoName";
	public final static String PhotoCount = "PhotoCount";
	public final static String PraisesCount = "PraisesCount";
	
}
