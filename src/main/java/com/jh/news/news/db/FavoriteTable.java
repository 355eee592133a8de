/*
 * Column-name constants for the newsfavor favorites table: user id, news id, title, photo, URL,
 * alreadyGood and favorite date.
 */
package com.jh.news.news.db;

public class FavoriteTable {
	public static final String TABLE_NAME = "newsfavor";
	
	public static final String userId = "userId";
	
	public static final String newsId = "newsId";
	
	public static final String Title = "Title";
	
	public static final String NewsPhoto = "NewsPhoto";
	
	public static final String NewsUrl = "NewsUrl";
	
	public static final String alreadyGood = "alreadyGood";
	
	public static final String FavoriteDate = "FavoriteDate";
}
