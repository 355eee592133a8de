/*
 * Asks the server to delete the revelations whose ids are in a DeleteDisclosedDTO. When the server
 * reports success, it also removes the matching row for the current user from the local table. The
 * reply's success flag and message are copied onto the task so the base task can report the
 * outcome.
 */
package com.jh.news.disclose.controller;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.disclose.model.DeleteDisclosedDTO;
import com.jh.news.disclose.model.DisclosedInfoDTO;
import com.jh.news.disclose.model.db.RevelationDBHelper;
import com.jh.news.praise.model.ReturnInfoDTOExt;
import com.jh.util.GsonUtil;

import java.util.List;

public class DeleteItemTask extends BaseTask{
    private DeleteDisclosedDTO requestDTO;

    public DeleteItemTask(DeleteDisclosedDTO requestDTO,
                          List<DisclosedInfoDTO> list) {
        this.requestDTO = requestDTO;
        this.list = list;
    }

    private ReturnInfoDTOExt result;
    private List<DisclosedInfoDTO> list;

    public void doTask() throws JHException {
        try {
            JHHttpClient webClient = ContextDTO.getWebClient();

            String http = webClient.request(HttpUtil.DELETE_REVELATIONS, GsonUtil.format(requestDTO));
            result = GsonUtil.parseMessage(http, ReturnInfoDTOExt.class);
            setSuccessFlag(result.isIsSuccess());
            setErrorMessage(result.getMessage());

            if(result.isIsSuccess()){
                // Only the first id in revelationIds goes to the local delete. get(0) throws on an
                // empty list, so the list must hold at least one id whenever the server reports
                // success.
                RevelationDBHelper.getInstance().delete(ContextDTO.getCurrentUserId(), new String[]{requestDTO.getRevelationIds().get(0)});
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
}
