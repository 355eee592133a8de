/*
 * Callback that receives a news id and a column id when a news item arrives.
 */
package com.jh.news.news.model;

public interface INewsArrive {
	/**
	 * 有新闻了，id为新闻id,partId为栏目id
	 */
	public void hasNews(String newsId , String partId);
}
