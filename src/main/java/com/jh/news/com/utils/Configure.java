/*
 * Collects app-wide request codes, key strings, page size, sleep intervals and mutable static
 * flags shared between screens. The Timer, the list and the boolean flags are plain public static
 * fields with no synchronization. Their current values therefore depend on whichever code last
 * wrote them.
 */
package com.jh.news.com.utils;

import android.view.View;

import java.util.List;
import java.util.Timer;

/**
 * 说明: 系统配置类
 */
public class Configure {

    /**
     * Each screen gets its own request code so a returned activity result can be told apart.
     */
    public static final int REQUEST_CODE_GO_TO_LOADING = 6000;
    public static final int REQUEST_CODE_GO_TO_NEWS_LIST = 4000;
    /**
     * 请求码 RequestCode，进人用户中心
     */
    public static final int REQUEST_CODE_GO_TO_USER_CENTER = 2000;
    /**
     * 请求码 RequestCode，进人新闻内容详细
     */
    public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;

    public static final String NEWS = "news";
    public static final String MENU = "menu";

    /**
     * TimerTask超时监控
     */
    public static Timer timer = new Timer();

    /**
     * 默认分页数
     */
    public static final int PAGESIZE = 20;
    public static final String COLUMN_NAME = "columnName";

    /**
     * 频道隐藏的标记
     */
    public static final int ANIMATIONMARK = 88;


    /**
     *用户操作标记：删除、点赞、收藏
     */
    public static final String STATE_DELETED="deletedState";
    /**
     * Key strings for the deleted, liked and collected user-action states, together with
     * STATE_DELETED above.
     */
    public static final String STATE_GOOD="goodState";
    public static final String STATE_COLLECT="collectState";





    /**
     * 程序睡眠时间
     */
    public static final int SLEEP_TIME = 500;

    /**
     * 线程睡眠时间
     */
    public static final int THREAD_SLEEP = 100;
    public static final int SLEEP_TIME_SHORT = 50;

    /**
     * Null until some code assigns it.
     */
    public static List<View> testList;


    /**
     * 正常返回状态码
     */
    public static final int HTTP_RESULT_OK = 200;


    /**
     * 刷新标志
     */
    public static boolean isHeaderRefreshBoolean = false;
    /**
     * 热点隐藏标志
     */
    public static boolean hotSpotVisible = true;
    /**
     * 字体设置
     */
    public static boolean isQieHuan = false;

    /**
     * 列表从gone到 visible的标记
     */
    public static final int COLUMNGONE = 10;
    public static final int COLUMNVISIBLE = 8;

}
