/*
 * Base fragment that stores a parent id and offers empty hooks for key events, exit and news
 * marks, which subclasses may override.
 */
package com.jh.news.imageandtest.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.jh.news.imageandtest.bean.PartCurrentIndexDto;

/**
 * 自身结构的
 */
public class BaseFragment extends Fragment {
    private String parentId;
    private PartCurrentIndexDto currentIndexDto;

    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    public void fragmentExit() {

    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public PartCurrentIndexDto getCurrentPart() {
        return null;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String id) {
        parentId = id;
    }

    public void hasNews(String id) {

    }

    public void removehasNews(String id) {

    }
}
