package com.jh.news.news.model;

/**
 * 如果需要在HomePaperActivityOnly界面上开启一个栏目列表中的新闻，则必须将当前栏目id作为参数返回
 * 并且切换到该栏目
 */
public interface INewsArriveForHomePaperActivityOnly {
	/**
	 * 有新闻了，id为新闻id,partId为当前所在栏目id
	 */
	public void hasNewsForHomePaperActivityOnly(String newsId , String partId);
}
