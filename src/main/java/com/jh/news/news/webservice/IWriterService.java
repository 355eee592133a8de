/*
 * Declares the author lookups a caller needs: an author's praise count, an author's base profile,
 * and a list of news written by that author.
 */
package com.jh.news.news.webservice;

import com.jh.news.news.model.NewsWriterInfoDTO;
import com.jh.news.news.model.ReturnNewsListDTO;

import java.util.Date;

public interface IWriterService {

	// 获取作者的点赞数量
	public int getPraiseCount(String authorId, String appId);

	// 获取作者的基本信息
	public NewsWriterInfoDTO getWriterBaseInfo(String attache);

	// 根据作者的Id获取作者的新闻集合
	public ReturnNewsListDTO getReturnedWriterNews(String attache,
			String authorId, Date datetime, int count, int newold);

}
