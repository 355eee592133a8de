/*
 * Keeps one persisted boolean flag that marks new content in the news space, stored through a
 * cached preferences wrapper on the file "news_preferences". The singleton is built when the class
 * loads, so the AppSystem context must already exist by then. setNew and clearNew write the flag,
 * and hasNew reads it.
 */
package com.jh.news.com.preferences;

import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.CachedPreferencesWrapper;

/**
 * 说明：资讯的配置文件
 */
public class NewsPreferences {


    private static NewsPreferences preference = new NewsPreferences();

    private CachedPreferencesWrapper sharedPreferences;

    /**
     * 资讯空间有更新标志
     */
    private String NEWSFLAG = "NEWSFLAG";

    private NewsPreferences() {
        sharedPreferences = new CachedPreferencesWrapper("news_preferences", AppSystem.getInstance().getContext());
    }

    public static NewsPreferences getInstance() {
        return preference;
    }

    /**
     * 设置为有新信息
     */
    public void setNew() {
        sharedPreferences.saveBoolean(NEWSFLAG, true);
    }

    /**
     * 设置为无新信息
     */
    public void clearNew() {
        sharedPreferences.saveBoolean(NEWSFLAG, false);
    }

    /**
     * 判读是否有信息
     *
     * @return true:有新信息 false:无信息
     */
    public boolean hasNew() {
        // Returns false until setNew has run at least once against this preferences file.
        return sharedPreferences.getBoolean(NEWSFLAG, false);
    }
}
