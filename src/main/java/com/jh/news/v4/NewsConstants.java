/*
 * Shared integer codes for edit and read status, news type, channel side and the pin flag.
 * syncPartInfo uses EDITED and DELETED, ORDERSTATUS_LEFT demotes pins, and hasTurnNews uses
 * NULL_UUID.
 */
package com.jh.news.v4;

/**
 * @Description: 新闻状态
 */
public class NewsConstants {

	// 状态值
	public final static int NEWSREADSTATUS_EDITED = 1;
	public final static int NEWSREADSTATUS_DELETED = 2;
	public final static int NEWSREADSTATUS_UNREADED = 3;
	public final static int NEWSREADSTATUS_HASREADED = 4;

	// 新闻类型
	public final static int NEWSTYPE_NONE = 0;
	public final static int NEWSTYPE_AUDIO = 1;
	public final static int NEWSTYPE_VIDEO = 2;
	public final static int NEWSTYPE_DOUBLE = 4;

	// 栏目的位置 0：左边 1：右边
	public final static int ORDERSTATUS_LEFT = 0;
	public final static int ORDERSTATUS_RIGHT = 1;

	public final static int NEWSONTOP_TOP = 1;

	// 空UUID
	public final static String NULL_UUID = "00000000-0000-0000-0000-000000000000";
}
