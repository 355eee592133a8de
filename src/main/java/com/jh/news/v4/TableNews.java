/*
 * Holds the news table name and its column names as string constants. Code that reads or writes
 * news rows must use these exact strings.
 */
package com.jh.news.v4;

public class TableNews {

	public final static String tableName = "table_news";
	public final static String partId = "partId";
	public final static String newsId = "newsId";
	public final static String title = "title";
	public final static String content = "content";
	/**
	 * createDate, modifyDate and time are three separate columns.
	 */
	public final static String createDate = "createDate";
	public final static String modifyDate = "modifyDate";
	/**
	 * PraisesCount maps to column "PraisesCount1", which is a different column from praisesCount.
	 * The two constants are not interchangeable.
	 */
	public final static String PraisesCount = "PraisesCount1";
	public final static String praisesCount = "praisesCount";
	public final static String commentCount="commentCount";
	public final static String viewCount = "viewCount";
	public final static String newsUrl = "newsUrl";
	public final static String publishmethod = "publishmethod";
	public final static String newsPhoto = "newsPhoto";
	public final static String THREEIMG = "threeimg";
	public final static String time = "time";
	public final static String favoriteCount = "favoriteCount";
	public final static String onTop = "onTop";
	public final static String Desc = "Desc";
	public final static String PhotoAdress = "PhotoAdress";
	public final static String PhotoName = "PhotoName";
	public final static String PhotoCount = "PhotoCount";
	public final static String JurisdictionGroup = "JurisdictionGroup";
	public final static String GoldGroup = "GoldGroup";
	public final static String PicCount="PicCount";
    public final static String status="status";
}
