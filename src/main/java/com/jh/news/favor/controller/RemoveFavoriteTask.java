/*
 * Removes a news item from the server-side favourites and updates the local copy and counters.
 * doTask posts the app id and news id. On success it writes state 0 for the item to the local
 * database and lowers the current user's favourite totals. On refusal it records the server
 * message and clears the success flag. Any exception on that path is caught, printed and turned
 * into a failed result instead of propagating. success and fail pass the DTO to the optional
 * IAddResult callback.
 */
package com.jh.news.favor.controller;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.favor.model.FavorReq;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;

/**
 * 移除收藏线程
 */
public class RemoveFavoriteTask extends BaseTask {


    private ReturnNewsDTO newsDTO;
    private int position;
    private IAddResult removeResult;

    public RemoveFavoriteTask(ReturnNewsDTO newsDTO, IAddResult removeResult) {
        super();
        this.removeResult = removeResult;
        this.newsDTO = newsDTO;
    }

    @Override
    public void fail(String msg) {
        if (removeResult != null) {
            removeResult.fail(newsDTO);
        }

    }

    @Override
    public void doTask() throws JHException {
        // Declared outside the try so the catch block can still report the server message when the
        // failure comes after parsing.
        ReturnInfo info = null;
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            FavorReq req = new FavorReq();
            req.setAppId((AppSystem.getInstance().getAppId()));
            req.setNewsId(newsDTO.getNewsId());

            String returnString = client.request(HttpUtil.URL_MANAGE_REMOVE_FAVOURITE, GsonUtil.format(req));
            info = GsonUtil.parseMessage(returnString, ReturnInfo.class);
            if (info.isIsSuccess()) {
//                    收藏数量-1
                NewsFavouriteDBHelper.getInstance().setGoodState(0, newsDTO.getNewsId(), User.getUserPreferenceId(), null,
                        newsDTO.getTitle(), newsDTO.getNewsPhotoURL() == null ? "" : newsDTO.getNewsPhotoURL(),
                        newsDTO.getNewsUrlNew() == null ? "" : newsDTO.getNewsUrlNew());
                User user = NewsApplication.getUser_2();
                // The count is clamped at zero: a total of 0 would become -1 here and is reset to
                // 0.
                int total = user.getRetrunFavoritesDTO().getTotalCount() - 1;
                if (total < 0) {
                    total = 0;
                }
                user.getRetrunFavoritesDTO().setTotalCount(total);
//                当天发布的移除了的话也是移除所有的新闻列表的数量
                if (DateUtils.isToday(newsDTO.getCreatedDate())) {
                    int totaltoday = user.getRetrunFavoritesDTO().getTodayCount() - 1;
                    if (totaltoday < 0) {
                        totaltoday = 0;
                    }
                    user.getRetrunFavoritesDTO().setTodayCount(totaltoday);
                }
                newsDTO.setResult(true);
            } else {
                newsDTO.setResult(false);
                setErrorMessage(info.getMessage());
                setSuccessFlag(false);
            }
            // Runs on both branches, so a successful reply that carries a message also leaves that
            // message in the DTO's error.
            if (info.getMessage() != null) {
                newsDTO.setError(info.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the reply cannot be parsed into a ReturnInfo; info is then null
            // and no message is set.
            newsDTO.setResult(false);
            /*
			 *  返回消息
			 */
            if (info != null) {
                setErrorMessage(info.getMessage());
            }
			/*
			 * 设置异常
			 */
            setSuccessFlag(false);
        }
    }

    @Override
    public void success() {
        super.success();
        if (removeResult != null) {
            removeResult.success(newsDTO);
        }
    }
}
