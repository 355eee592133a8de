/*
 * Finds out whether the current user has praised one news item, asking the local PraiseDB first
 * and the server only when the local status is neither 0 nor 1. The lookup runs through
 * getSaveStatus with a FinishDBTask callback that sets hasPraise. A server answer is also written
 * back to PraiseDB so the local record matches it. success then reports the position given to the
 * constructor together with hasPraise.
 */
package com.jh.news.praise.controller;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHNetIOException;
import com.jh.net.JHUnsupportedEncodingException;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.praise.model.QueryReq;
import com.jh.news.praise.model.QueryReturnInfo;
import com.jh.news.praise.preferences.PraiseDB;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;

public class QueryPraiseTask extends BaseTask {
    /**
     * Starts false and is set only inside the finish callback; success reads whatever value it
     * holds at that moment.
     */
    boolean hasPraise;
    private IQueryCallback callback;
    /**
     * The caller's list position, returned unchanged so the caller can match the answer to its
     * row.
     */
    private int position;
    private QueryReturnInfo result;
    private String newsId;

    public QueryPraiseTask(int position, IQueryCallback callback, String newsId) {
        this.position = position;
        this.callback = callback;
        this.newsId = newsId;
    }

    @Override
    public void doTask() throws JHException {
        try {
            final PraiseDB ShareDb = PraiseDB.getInstance(AppSystem.getInstance().getContext());

            ShareDb.getSaveStatus(AppSystem.getInstance().getAppId(),
                    ContextDTO.getUserId(), newsId,
                    new DBExecutorHelper.FinishDBTask() {

                        @Override
                        public void finish(Object oresult) {
                            try {
                                // The status is read as an Integer: 1 means praised, 0 means not
                                // praised, and any other value, for example -1, sends the request
                                // below.
                                int resultFlag = (Integer) oresult;
                                if (resultFlag == 1) {
                                    hasPraise = true;
                                } else if (resultFlag == 0) {
                                    hasPraise = false;
                                } else {
                                    JHHttpClient client = ContextDTO.getWebClient();
                                    QueryReq req = new QueryReq();
                                    req.setAppId(AppSystem.getInstance().getAppId());
                                    req.setNewsId(newsId);
                                    req.setUserId(ContextDTO.getUserId());
                                    String reqString = GsonUtil.format(req);
                                    String resultString = client.request(
                                            HttpUtil.URL_BASE + "/Pelmedor.AMP.News.SV.AppNews2SV.svc/QueryPraises", reqString);
                                    result = GsonUtil.parseMessage(resultString,
                                            QueryReturnInfo.class);
                                    // The server's isData value becomes the answer and is mirrored
                                    // into PraiseDB, adding or removing the local praise so both
                                    // stores agree.
                                    hasPraise = result.isData();
                                    if (hasPraise) {
                                        ShareDb.addPraise(AppSystem.getInstance().getAppId(),
                                                ContextDTO.getUserId(), newsId);
                                    } else {
                                        ShareDb.removePraise(AppSystem.getInstance().getAppId(),
                                                ContextDTO.getUserId(), newsId);
                                    }
                                }
                            } catch (JHNetIOException e) {
                                e.printStackTrace();
                            } catch (GsonUtil.JSONException e) {
                                e.printStackTrace();
                            } catch (JHUnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (ContextDTO.UnInitiateException e) {
                                e.printStackTrace();
                            }
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void success() {
        super.success();
        if (callback != null) {
            callback.success(position, hasPraise);
        }
    }

    @Override
    public void fail(String errorMessage) {
    }

}
