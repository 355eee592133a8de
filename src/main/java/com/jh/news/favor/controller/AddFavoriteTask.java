/*
 * Adds a news item to the server-side favourites and mirrors the result locally. doTask sends the
 * app id and news id. On success it marks the DTO, parses the favourite time the server returns in
 * its message, and writes a favourite row for the current user to the local database. On refusal
 * it stores the server message on the DTO and on the task. success and fail then hand that same
 * DTO to the optional IAddResult callback.
 */
package com.jh.news.favor.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.model.FavorReq;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;

/**
 * 收藏线程
 * 添加收藏
 */
public class AddFavoriteTask extends BaseActivityTask {

    /**
     * Shared with the callback: doTask writes the result, the favourite date or the error onto it
     * before the callback receives it.
     */
    private ReturnNewsDTO newsDTO;
    private IAddResult addResult;
    private BaseActivity baseActivity;

    /**
     * @param activity
     * @param newsDTO
     * @param addResult 回调
     */
    public AddFavoriteTask(BaseActivity activity, ReturnNewsDTO newsDTO, IAddResult addResult) {
        super(activity, null);
        this.addResult = addResult;
        this.newsDTO = newsDTO;
        baseActivity = activity;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            FavorReq req = new FavorReq();
            req.setAppId((AppSystem.getInstance().getAppId()));
            req.setNewsId(newsDTO.getNewsId());
            String returnString = client.request(HttpUtil.URL_MANAGE_ADD_TO_FAVOURITE, GsonUtil.format(req));
            ReturnInfo info = GsonUtil.parseMessage(returnString, ReturnInfo.class);
            if (info.isIsSuccess()) {
                newsDTO.setResult(true);
                // 服务器在消息中返回收藏时间
                String formatDate = info.getMessage();
                // The message is parsed with the pattern yyyy.MM.dd HH:mm:ss:SSS, and the same raw
                // string is also stored in the database row below.
                newsDTO.setFavoriteDate(DateUtils.dealString2Date(formatDate, "yyyy.MM.dd HH:mm:ss:SSS"));
                // State 1 marks the item as favourited; a null photo URL or news URL is stored as
                // an empty string.
                NewsFavouriteDBHelper.getInstance().setGoodState(1, newsDTO.getNewsId(), User.getUserPreferenceId(), info.getMessage(),
                        newsDTO.getTitle(), newsDTO.getNewsPhotoURL() == null ? "" : newsDTO.getNewsPhotoURL(),
                        newsDTO.getNewsUrlNew() == null ? "" : newsDTO.getNewsUrlNew());
            } else {
                // The server message is kept as the DTO's error so the callback can show it.
                newsDTO.setResult(false);
                newsDTO.setError(info.getMessage());
            /*
			 *  返回消息
			 */
                setErrorMessage(info.getMessage());
            /*
			 * 设置异常
			 */
                setSuccessFlag(false);
            }
        } catch (ContextDTO.UnInitiateException e) {

        }


    }


    @Override
    public void success() {
        super.success();
        if (addResult != null) {
            addResult.success(newsDTO);
        }
    }

    /**
     * Only forwards to the callback; when the server refused, newsDTO carries the error set in
     * doTask.
     */
    @Override
    public void fail(String msg) {

        if (addResult != null) {
            addResult.fail(newsDTO);
        }
    }

}
