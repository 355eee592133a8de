/*
 * Holds in-memory caches of newspaper and part data, read ids and the signed-in user as public
 * static fields shared across screens. Nothing here saves them, and the maps and the set stay null
 * until other code assigns them.
 */
package com.jh.news.com.utils;

import com.jh.news.news.model.ReturnPaperDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.usercenter.model.User;

import java.util.Map;
import java.util.Set;

/**
 * 说明: 缓存类
 */
public class ConfigureCache {
    /**
     * Null until assigned.
     */
    public static ReturnPaperDTO CreenNewPage;
    /**
     * 报纸、看点详情字符串的键
     */
    public static Map<String, ReturnPaperDTO> UserPapers;
    public static Set<String> readSets;
    /**
     * 精彩呈现的数据信息
     */
    public static ReturnPartDTO CreenReturnPart = null;

    /**
     * 精彩呈现的数据保存的时间段
     */
    public static String CreenDate = null;

    /**
     * 当前显示的报纸
     */
    public static ReturnPaperDTO UserPaper = null;

    /**
     * 当前显示报纸在集合中的位置
     */
    public static int UserPaperPotion = -1;

    /**
     * A second paper map kept apart from UserPapers, also null until assigned.
     */
    public static Map<String, ReturnPaperDTO> UserNewPapers;

    /**
     * 私有会员信息,极易被销毁
     */
    public static User user = null;
}
