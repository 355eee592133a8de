/*
 * Tracks which news items have been read as a set of composite string keys. The set is shared
 * through ConfigureCache.readSets and stored as JSON in SharedPreferences. hasRead loads the set
 * from storage on its first call, setRead adds keys to it, and saveToShare writes the whole set
 * back. setRead needs the set to be loaded already, so hasRead or initStatus must run before it.
 */
package com.jh.news.com.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.news.com.utils.ConfigureCache;
import com.jh.util.GsonUtil;

import java.util.HashSet;

/**
 * 阅读状态
 *
 */
public class ReadStatus {

    public static boolean hasRead(String mAppId, String newsClassifyId,
            String newsId) {
        // When the set is still null it is filled from storage before the lookup.
        if (ConfigureCache.readSets == null) {
            initStatus(AppSystem.getInstance().getContext());
        }
        return ConfigureCache.readSets.contains(readString(mAppId,
                newsClassifyId, newsId));
    }

    /**
     * Builds the key by joining ConfigureCache.CreenDate, the logged-in account, app id, classify
     * id and news id with underscores. If any part changes, including the account or CreenDate,
     * older stored keys stop matching.
     */
    private static String readString(String mAppId, String newsClassifyId,
            String newsId) {
        return ConfigureCache.CreenDate + "_"
                + ILoginService.getIntance().getAccount() + "_" + mAppId + "_"
                + newsClassifyId+ "_" + newsId;
    }

    public synchronized static void setRead(String mAppId,
            String newsClassifyId, String newsId) {
        ConfigureCache.readSets.add(readString(mAppId, newsClassifyId, newsId));
    }

    public static void saveToShare(Context context) {
        // If the set was never loaded, nothing is written, so the stored value stays as it was.
        if (ConfigureCache.readSets != null) {
            SharedPreferences setPreferences = context.getSharedPreferences(
                    FILENAME, 0);
            SharedPreferences.Editor editor = setPreferences.edit();
            // The whole set is serialized to one JSON string under READSTATUS. commit writes it
            // before returning.
            editor.putString(READSTATUS, GsonUtil.format(ConfigureCache.readSets));
            editor.commit();
        }
    }

    private final static String FILENAME = "FILENAME";
    private final static String READSTATUS = "READSTATUS";

    private synchronized static void initStatus(Context context) {
        // This is checked again inside the synchronized method, so a second caller that also saw
        // null does not reload the set and replace entries already added.
        if (ConfigureCache.readSets == null) {
            SharedPreferences setPreferences = context.getSharedPreferences(
                    FILENAME, 0);
            String readSet = setPreferences.getString(READSTATUS, null);
            // A missing or empty stored value starts a new empty set.
            if (TextUtils.isEmpty(readSet)) {
                ConfigureCache.readSets = new HashSet<String>();
            } else {
                ConfigureCache.readSets =GsonUtil.fromJson(readSet,
                        new TypeToken<HashSet<String>>() {
                        });
            }
        }
    }
}
