/*
 * Asks the server whether the current user has favourited a news item. doTask posts the app id and
 * news id as a BaseObject body and keeps the raw reply in result. A null reply, or the text false
 * in any case, counts as not collected and is thrown. Every exception inside doTask, including
 * that one, is rethrown as a JHException with the same fixed message, so the original cause is not
 * kept. success and fail pass the unchanged DTO to the callback.
 */
package com.jh.news.favor.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.util.GsonUtil;

/**
 * 获取当前用户是否收藏该新闻
 */
public class GetCollectTask extends BaseActivityTask {
    private IAddResult addResult;
    private ReturnNewsDTO returnNewsDTO;
    /**
     * Raw server reply, only compared with false and never parsed.
     */
    private String result;

    public GetCollectTask(BaseActivity activity, ReturnNewsDTO returnNewsDTO, IAddResult addResult) {
        super(activity, null);
        this.addResult = addResult;
        this.returnNewsDTO = returnNewsDTO;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient webClient = ContextDTO.getWebClient();
            BaseObject baseObject = new BaseObject();
            baseObject.setAppId(AppSystem.getInstance().getAppId());
            baseObject.setNewsId(returnNewsDTO.getNewsId());

            result = webClient.request(HttpUtil.URL_GET_COLLECT_STATE, GsonUtil.format(baseObject));

            if (result == null || result.equalsIgnoreCase("false")) {
                throw new JHException("not yet collect ");
            }
        } catch (Exception e) {
            throw new JHException("GetCollectTask error");
        }

    }

    @Override
    public void fail(String msg) {
        if (addResult != null) {
            addResult.fail(returnNewsDTO);
        }
    }

    @Override
    public void success() {
        if (addResult != null) {
            addResult.success(returnNewsDTO);
        }
        super.success();
    }

    /**
     * Request body given to GsonUtil.format, holding only the app id and the news id.
     */
    private class BaseObject {
        /**
         * app的ID
         */
        private String appId;

        /**
         * 新闻ID
         */
        private String newsId;

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }


    }
}
