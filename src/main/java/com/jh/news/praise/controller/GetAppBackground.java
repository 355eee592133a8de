/*
 * Fetches a background value for the current app from one of two endpoints and hands it to an
 * IAddResult callback. doTask posts the app id as JSON and keeps the "Data" field of the reply in
 * background, which success passes on. fail reports the message and hides the activity's loading
 * indicator.
 */
package com.jh.news.praise.controller;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.AppIdDto;
import com.jh.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppBackground extends BaseActivityTask {
    private boolean tag;
    private String background;
    private Context mContext;
    private IAddResult iAddResult;

    public GetAppBackground(Context mContext, boolean tag, IAddResult iAddResult) {
        // mContext must be a BaseActivity; the cast throws otherwise.
        super((BaseActivity) mContext, null);
        this.mContext = mContext;
        this.iAddResult = iAddResult;
        this.tag = tag;
    }

    @Override
    public void doTask() throws JHException {
        AppIdDto appId = new AppIdDto();
        appId.setAppId(AppSystem.getInstance().getAppId());
        String getAppBg ;
        // true selects HttpUtil.APPROVAL_BG_TRUE, false selects HttpUtil.APPROVAL_BG_FALSE.
        if (tag){
            getAppBg = HttpUtil.APPROVAL_BG_TRUE;
        }else{
            getAppBg = HttpUtil.APPROVAL_BG_FALSE;
        }
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            String colomns = client.requestGzip(getAppBg,
                    GsonUtil.format(appId));
            JSONObject jb = new JSONObject(colomns);
            background = jb.getString("Data");
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String errorMessage) {
        // fail does not call super.fail; it only notifies the callback and hides loading when a
        // context exists.
        if (iAddResult != null) {
            iAddResult.fail(errorMessage);
        }
        if (mContext != null) {
            ((BaseActivity) mContext).hideLoading();
        }
    }

    @Override
    public void success() {
        super.success();
        if (iAddResult != null) {
            iAddResult.success(background);
        }
    }
}
