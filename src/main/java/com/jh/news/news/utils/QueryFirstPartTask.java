/*
 * Background task that fetches the default paper's first page, parses it into a ReturnPartListDTO,
 * and replaces the locally cached news and columns with it. doTask clears the previous result
 * first, so when there is no default news id the result stays null. A
 * ContextDTO.UnInitiateException is only logged; other runtime errors leave doTask.
 * QueryFirstPartAppTask reads getReturnPartListDTO after success to pass the data on.
 */
package com.jh.news.news.utils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.db.ColumnDBHelper;
import com.jh.news.news.db.NewsDBHelper;
import com.jh.news.news.model.ReturnPartListDTO;
import com.jh.util.GsonUtil;

// 查询栏目任务
public class QueryFirstPartTask extends BaseTask {

    /**
     * 查询到的栏目数据
     */
    private ReturnPartListDTO returnPartListDTO;

    public ReturnPartListDTO getReturnPartListDTO() {
        return returnPartListDTO;
    }

    public void setReturnPartListDTO(ReturnPartListDTO returnPartListDTO) {
        this.returnPartListDTO = returnPartListDTO;
    }

    @Override
    public void doTask() throws JHException {
        try {
            // Cleared so that a previous run's data cannot remain if this run skips the request or
            // fails before parsing.
            returnPartListDTO = null;
            JHHttpClient client = ContextDTO.getWebClient();
            client.setConnectTimeout(30000);
            client.setReadTimeout(30000);
            if (NewsApplication.getDefaultNewsId() != null) {
                // The body is built by string concatenation; for example, the id abc yields
                // {"paperId":"abc"}.
                String req = "{\"paperId\":\"" + NewsApplication.getDefaultNewsId() + "\"}";
                String result = client.requestGzip(HttpUtil.URL_BASE
                        + "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/AppFirstPage", req);
                returnPartListDTO = GsonUtil.parseMessage(result,
                        ReturnPartListDTO.class);
                
                // Cached news of every column is deleted before the parsed columns are stored
                // under the default paper id, so the cache holds only this response.
                NewsDBHelper.getInstance().deleteAllNews();                
                ColumnDBHelper.getInstance().insertReturnNews(returnPartListDTO,NewsApplication.getDefaultNewsId());
            }
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }

}
