/*
 * Sends a praise for one news item to the server and, when the server reports success, records the
 * same praise in the local PraiseDB. doTask builds the request from the app id, the news id and
 * the current user id. success and fail then forward the outcome to the optional IAddResult
 * callback.
 */
package com.jh.news.praise.controller;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.praise.model.QueryReq;
import com.jh.news.praise.model.ReturnInfoDTOExt;
import com.jh.news.praise.preferences.PraiseDB;
import com.jh.util.GsonUtil;

public class AddPraiseTask extends BaseTask {

    /**
     * Optional; both success and fail skip it when null.
     */
    private IAddResult callback;
    private ReturnInfoDTOExt resultDtoExt;
    private ReturnNewsDTO returnNewsDTO;

    public AddPraiseTask(ReturnNewsDTO returnNewsDTO,
                         IAddResult addPraiseCallback) {
        this.callback = addPraiseCallback;
        this.returnNewsDTO = returnNewsDTO;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            QueryReq req = new QueryReq();
            req.setAppId(AppSystem.getInstance().getAppId());
            req.setNewsId(returnNewsDTO.getNewsId());
            req.setUserId(ContextDTO.getUserId());
            String reqString = GsonUtil.format(req);
            String resultString = client.request(
                    HttpUtil.URL_BASE + "/Pelmedor.AMP.News.SV.AppNews2SV.svc/AddPraises", reqString);
            resultDtoExt = GsonUtil.parseMessage(resultString,
                    ReturnInfoDTOExt.class);
            // The server's flag is recorded before branching, so the local write below happens
            // only when the server accepted the praise.
            setSuccessFlag(resultDtoExt.isIsSuccess());
            if (resultDtoExt.isIsSuccess()) {
                PraiseDB ShareDb = PraiseDB.getInstance(AppSystem.getInstance().getContext());
                ShareDb.addPraise(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), returnNewsDTO.getNewsId());
            } else {
                setErrorMessage(resultDtoExt.getMessage());
            }
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        if (callback != null) {
            callback.fail(errorMessage);
        }
    }

    @Override
    public void success() {
        super.success();
        if (callback != null) {
            // Passes back the same news DTO given to the constructor, not the server reply.
            callback.success(returnNewsDTO);
        }
    }

}
