/*
 * Integer codes naming the kind of pushed message: news, part or revelation.
 */
package com.jh.news.com.message;

/**
 * 推送的消息
 * 
 */
public class AppMessageType {
    public static final int News       = 1; // 新闻
    public static final int Parts      = 2; // 板块
    public static final int Revelation = 3; // 爆料
}
