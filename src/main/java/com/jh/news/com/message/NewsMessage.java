/*
 * Integer codes for the action a news push message carries: add, edit or delete.
 */
package com.jh.news.com.message;

/**
 * 新闻的消息类型
 * 
 */
public class NewsMessage {
    public static final int AddNews      = 0;     // 新增新闻
    public static final int EditNews     = 1;     // 编辑新闻
    public static final int DeleteNews   = 2;     // 删除新闻
}
