/*
 * Holds one news column as the server returns it (id, name, logo, default news and a paged news
 * list) and loads more of that list in the background. queryMoreNews appends an older page after
 * the last loaded item, while queryRefreshNews replaces the list with the newest page and rewrites
 * this column's NewsDBHelper cache. Both run on NewsApplication's thread pool and copy the
 * server's result flag and error into returnNewsListDTO. They then post the caller's Runnable to
 * the Activity's UI thread, even when the request fails or the pool rejects the task. isDeleted
 * reads that copied status to tell whether the column was removed on the server, and a refresh
 * then also drops it from ColumnDBHelper.
 */
package com.jh.news.news.model;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.db.ColumnDBHelper;
import com.jh.news.news.db.NewsDBHelper;
import com.jh.util.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/** 栏目实体类 **/
public class ReturnPartDTO implements Serializable {

    public static final String TAG = "ReturnPartDTO";
    /**
     * Column id used until setPartId replaces it; both queries send it as the column key and the
     * refresh uses it as the cache key in NewsDBHelper.
     */
    private String PartId = "67609824-0349-49f3-a1c8-16508016914a";
    private String PartName;
    private String Logo;
    
    private boolean Result;
    private String Error;

    private List<ReturnNewsDTO> DefaultNews = new ArrayList<ReturnNewsDTO>();
    /**
     * Public and replaceable through setReturnNewsListDTO; both queries change its list in place
     * and overwrite its Result and Error, which isDeleted reads.
     */
    public ReturnNewsListDTO returnNewsListDTO = new ReturnNewsListDTO();

    public ReturnPartDTO() {
    }

    /**
     * 获得新闻列表
     * @return 新闻列表
     */
    public List<ReturnNewsDTO> getNewsList() {
        return returnNewsListDTO.getNewsInfoDTOs();
    }

    /**
     * 获得栏目默认新闻
     * @return 栏目默认新闻
     */
    public List<ReturnNewsDTO> getColumNews() {
        return DefaultNews;
    }

    /**
     * 获得栏目ID
     * @return 栏目ID
     */
    public String getPartId() {
        return PartId;
    }

    /**
     * 获得栏目名称
     * @return 栏目名称
     */
    public String getPartName() {
        return PartName;
    }

    /**
     * 获得 LOGO
     * @return LOGO
     */
    public String getLogo() {
        return Logo;
    }

    /**
     * Asks for 20 items with flag 1, based on the last loaded item's CreatedDate, or on
     * DateUtils.getUpdateDate() when the list is empty. If that date is null no request is sent,
     * but the runnable is still posted.
     */
    public void queryMoreNews(final Activity context,final Runnable runnable) {
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                try {
                    JHHttpClient client = ContextDTO.getWebClient();
                    JsonObject obDto = new JsonObject();
                    Date time = DateUtils.getUpdateDate();
                    if (returnNewsListDTO != null
                            && returnNewsListDTO.getNewsInfoDTOs() != null
                            && (!returnNewsListDTO.getNewsInfoDTOs().isEmpty())) {
                        // The last element is used as the base, so the list is taken to be newest
                        // first. For example, with 40 items loaded the date comes from item 39,
                        // and any returned items are appended after it.
                        time = returnNewsListDTO.getNewsInfoDTOs()
                                .get(returnNewsListDTO.getNewsInfoDTOs().size() - 1)
                                .getCreatedDate();
                    }
                    if (time != null) {
                        QueryMoreNewsDTO paras = new QueryMoreNewsDTO(PartId,time,20,1);
                        String colomns = client.request(HttpUtil.URL_QUERY_NEWS, GsonUtil.format(paras));
                        if (colomns != null) {
                            ReturnNewsListDTO returnPartListDTO = GsonUtil.parseMessage(colomns, ReturnNewsListDTO.class);

                            // Only a successful response with a non-null list is appended, but
                            // Result and Error are copied either way so the callback can see a
                            // failure.
                            if (returnPartListDTO.isResult()) {
                                if (returnPartListDTO.getNewsInfoDTOs() != null) {
                                    returnNewsListDTO.getNewsInfoDTOs().addAll(returnPartListDTO.getNewsInfoDTOs());
                                }
                            }

                            returnNewsListDTO.setResult(returnPartListDTO.isResult());
                            returnNewsListDTO.setError(returnPartListDTO.getError());
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including an NPE when parsing yields null, is only logged,
                    // and the runnable below still runs so the caller is notified in every case.
                    e.printStackTrace();
                }

                if (context != null && runnable != null) {
                    context.runOnUiThread(runnable);
                }
            }
        };
        // On rejection the failure is recorded with setResult on this object rather than on
        // returnNewsListDTO, and the callback is posted straight away.
        try {
            NewsApplication.getmThreadPool().execute(thread);
        } catch (RejectedExecutionException e) {
            setResult(false);
            if (context != null && runnable != null) {
                context.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Asks for 20 items with flag 0, based on the first item's CreatedDate, or on a null date when
     * nothing is loaded yet. Sets 30-second connect and read timeouts on the client returned by
     * ContextDTO.getWebClient.
     */
    public void queryRefreshNews(final Activity context,final Runnable runnable) {
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                try {
                    JHHttpClient client = ContextDTO.getWebClient();
                    client.setConnectTimeout(30000);
                    client.setReadTimeout(30000);
                    Date time = null;

                    if (returnNewsListDTO != null
                            && returnNewsListDTO.getNewsInfoDTOs() != null
                            && (!returnNewsListDTO.getNewsInfoDTOs().isEmpty())) {
                        time = returnNewsListDTO.getNewsInfoDTOs().get(0).getCreatedDate();
                    }

                    QueryMoreNewsDTO paras = new QueryMoreNewsDTO(PartId,time,20,0);
                    String colomns = client.request(HttpUtil.URL_QUERY_NEWS, GsonUtil.format(paras));
                    if (colomns != null) {
                        ReturnNewsListDTO returnPartListDTO = GsonUtil.parseMessage(colomns, ReturnNewsListDTO.class);

                        if (returnPartListDTO.isResult()) {
                            if (returnPartListDTO.getNewsInfoDTOs() != null) {
                                // Clearing before addAll replaces the whole list instead of
                                // prepending, so after a refresh only the returned items remain.
                                returnNewsListDTO.getNewsInfoDTOs().clear();
                                returnNewsListDTO.getNewsInfoDTOs().addAll(returnPartListDTO.getNewsInfoDTOs());

                                // 清除数据库的缓存，并把刚刚处理过的最新的数据存入缓存
                                 try {
                                 // The cache is cleared before each item is inserted in list order
                                 // under this part id; an NPE from delete is logged and insertion
                                 // still goes on.
                                 NewsDBHelper.getInstance().delete(getPartId());
                                 } catch (NullPointerException e) {
                                     e.printStackTrace();
                                 }
                                 for(int i = 0;i < getReturnNewsListDTO().getNewsInfoDTOs().size(); i++){
                                     NewsDBHelper.getInstance().insert(getReturnNewsListDTO().getNewsInfoDTOs().get(i),getPartId());
                                 }
                            }
                        }

                        returnNewsListDTO.setResult(returnPartListDTO.isResult());
                        returnNewsListDTO.setError(returnPartListDTO.getError());
                        // Runs after the status copy above, because isDeleted reads
                        // returnNewsListDTO's Result and Error. When it is true, the column row
                        // and its cached news are removed.
                        if (isDeleted()) {
                            try {
                                ColumnDBHelper.getInstance().delete(ReturnPartDTO.this);
                                NewsDBHelper.getInstance().delete(getPartId());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (ContextDTO.UnInitiateException e1) {
                    e1.printStackTrace();
                } catch (NullPointerException e2) {
                   e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                if (context != null && runnable != null) {
                    context.runOnUiThread(runnable);
                }
            }
        };
        try {
            NewsApplication.getmThreadPool().execute(thread);
        } catch (RejectedExecutionException e) {
            setResult(false);
            if (context != null && runnable != null) {
                context.runOnUiThread(runnable);
            }
        }
    }

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    /**
     * 状态信息
     * 
     * @return 错误信息
     */
    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public List<ReturnNewsDTO> getDefaultNews() {
        return DefaultNews;
    }

    public void setDefaultNews(List<ReturnNewsDTO> defaultNews) {
        DefaultNews = defaultNews;
    }

    public ReturnNewsListDTO getReturnNewsListDTO() {
        return returnNewsListDTO;
    }

    public void setReturnNewsListDTO(ReturnNewsListDTO returnNewsListDTO) {
        this.returnNewsListDTO = returnNewsListDTO;
    }

    public void setPartId(String partId) {
        PartId = partId;
    }

    public void setPartName(String partName) {
        PartName = partName;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    /**
     * True only when returnNewsListDTO is non-null, its Result is false and its Error contains the
     * localized paper_part_has_deleted text. For example, Result false with a null Error gives
     * false.
     */
    public boolean isDeleted() {
        return (getReturnNewsListDTO() != null && !getReturnNewsListDTO().isResult())
                && (getReturnNewsListDTO().getError() != null && getReturnNewsListDTO().getError().contains(NewsApplication.getInstance().getString(R.string.paper_part_has_deleted)));
        
    }
}
