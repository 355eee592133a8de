/*
 * Asks the server to delete every revelation of the current user in the current app. When the
 * server reports success, it also clears that user's rows from the local revelation table. doTask
 * builds a request with the app id and user id and posts it as JSON. It then copies the reply's
 * success flag and message onto the task, and the base task uses them to report the outcome.
 */
package com.jh.news.disclose.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.disclose.model.db.RevelationDBHelper;
import com.jh.news.praise.model.ReturnInfoDTOExt;
import com.jh.util.GsonUtil;

public class DeleteAllTask extends BaseActivityTask {
    private ReturnInfoDTOExt result;

    public DeleteAllTask(BaseActivity mActivity, String loadingMessage) {
        super(mActivity, loadingMessage);
    }

    public void doTask() throws JHException {
        RequestDto requestDto = new RequestDto();
        requestDto.setAppId(AppSystem.getInstance().getAppId());
        requestDto.setUserId(ContextDTO.getCurrentUserId());
        try {
            JHHttpClient webClient = ContextDTO.getWebClient();

            String http = webClient.request(
                    HttpUtil.DELETE_ALL_REVELATIONS,
                    GsonUtil.format(requestDto));
            result = GsonUtil.parseMessage(http, ReturnInfoDTOExt.class);
            // A refusal from the server arrives as this flag, not as an exception. The local
            // delete below runs only when the flag is true, so a refused request leaves the cached
            // rows in place.
            setSuccessFlag(result.isIsSuccess());
            setErrorMessage(result.getMessage());
            if(result.isIsSuccess()){
                RevelationDBHelper.getInstance().deleteAll(requestDto.getUserId());
            }
        } catch (ContextDTO.UnInitiateException e) {
            // Without an initialised context there is no web client, so the task is failed with an
            // empty message.
            fail("");
            e.printStackTrace();
        }
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }

    /**
     * Request body for the delete-all call, turned into JSON by GsonUtil.format.
     */
    class RequestDto {
        private String appId;
        private String userId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
