/*
 * Groups constants in inner classes: guide-animation view counts and the broadcast action string
 * for newspaper page turns.
 */
package com.jh.news.com.utils;

/**
 * Applications常量字段
 */
public class AppConstants {

	public class Index {
		/**
		 * 进入前进引导动画的次数
		 */
		public final static int TOTALVIEW = 5;
		public final static int FIRSTVIEW = 6;

	}
	
	public class MyAction{
		/**
		 * 报版翻页通知
		 */
		public final static String PAGE_CHANGE_MSG="com.jh.news.pagechange.action";
	}
}
