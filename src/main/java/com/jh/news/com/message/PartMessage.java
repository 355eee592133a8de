/*
 * Integer codes for part push actions: add is 0, edit 1, delete 2.
 */
package com.jh.news.com.message;

/**
 * 板块的推送消息
 * 
 */
public class PartMessage {
    public static final int AddPart    = 0;
    public static final int EditPart   = 1;
    public static final int DeletePart = 2;
}
