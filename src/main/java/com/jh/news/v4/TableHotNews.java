/*
 * Holds the hot news table name and its column names as string constants. These cover both news
 * fields and ad fields such as ADId, ImageUrl and URL.
 */
package com.jh.news.v4;

public class TableHotNews {

	public static final String tableName = "table_hot_news";
	
	public static final String newsId = "newsId";
	public static final String partId = "partId";
	public static final String ADId = "ADId";
	public static final String ImageUrl = "ImageUrl";
	public static final String URL = "URL";
	public static final String newsPhoto = "newsPhoto";
	public static final String newsUrl = "newsUrl";
	public static final String title = "title";
	public static final String Content = "Content";
	
	
}
