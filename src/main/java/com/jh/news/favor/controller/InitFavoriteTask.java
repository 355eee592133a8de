/*
 * Checks the local favourites database, rather than the server, for whether the current user has
 * favourited a news item. doTask queries NewsFavouriteDBHelper with the news id and user
 * preference id and receives a Boolean through a FinishDBTask callback. A false result throws
 * JHException from inside that callback, and this is how not favourited is signalled. success and
 * fail then hand the DTO to the optional IAddResult.
 */
package com.jh.news.favor.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.exception.JHException;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.persistence.db.DBExecutorHelper;

/**
 * 收藏线程  状态获取
 * 获取收藏状态
 */
public class InitFavoriteTask extends BaseActivityTask {
    private IAddResult addResult;
    private ReturnNewsDTO newsDTO;
    /**
     * Set to 1 when the lookup finds a favourite and to 0 otherwise; it is written only inside the
     * callback.
     */
    private int fav = 0;

    public InitFavoriteTask(BaseActivity activity, ReturnNewsDTO newsDTO, IAddResult addResult) {
        super(activity, null);
        this.addResult = addResult;
        this.newsDTO = newsDTO;

    }

    @Override
    public void doTask() throws JHException {
        NewsFavouriteDBHelper instance = NewsFavouriteDBHelper.getInstance();
        String newsId = newsDTO.getNewsId();
        NewsApplication.getInstance();
        NewsApplication.getUser_2();
        instance.getAlreadyGood(newsId, User.getUserPreferenceId(), new DBExecutorHelper.FinishDBTask() {

            @Override
            public void finish(Object result) {

                // The result is cast straight to Boolean, so the helper must deliver a Boolean.
                if ((Boolean) result) {
                    fav = 1;
                } else {
                    fav = 0;
                }
                if (fav == 1) {

                } else {
                    throw new JHException("not yet favourite");
                }
            }
        });

    }

    @Override
    public void success() {
        if (addResult != null) {
            addResult.success(newsDTO);
        }
        super.success();
    }

    @Override
    public void fail(String msg) {

        if (addResult != null) {
            addResult.fail(newsDTO);
        }

    }
}
