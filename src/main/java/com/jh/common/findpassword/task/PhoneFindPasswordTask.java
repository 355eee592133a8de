/*
 * Sends a phone-number password reset request to the remote user service and reports the outcome
 * through a result callback. doTask checks the network, serializes the request DTO to JSON with
 * GsonUtil, sends it through the shared web client and parses the reply into returnInfo. success
 * then reads returnInfo, so it relies on doTask having finished without throwing. fail only
 * forwards the error text.
 */
package com.jh.common.findpassword.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.findpassword.bean.PhoneFindPasswordReqestDTO;
import com.jh.common.regisiter.bean.ReturnAuthCodeDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

/**
 * 通过手机找回密码已提交进行提交的类
 */
public class PhoneFindPasswordTask extends BaseTask {
    /**
     * 请求Url
     */
    private final static String requestUrl = AddressConfig.getInstance().getCBCAddress() + "/Pelmedor.AMP.CBC.SV.UserSV.svc/ResetPwdWithAuthCodePhone";
    /**
     * 提交的请求参数
     */
    private PhoneFindPasswordReqestDTO req;

    private resultCallBack<String> callback;

    /**
     * Set only by doTask; success reads it without a null check.
     */
    private ReturnAuthCodeDTO returnInfo = null;

    private Context mContext;

    public PhoneFindPasswordTask(Context context, PhoneFindPasswordReqestDTO requsetDto,
                                 resultCallBack<String> callback) {
        super();
        this.req = requsetDto;
        this.callback = callback;
        mContext= context;
    }

    protected   String noNetHint() {
        return mContext.getString( R.string.no_work_no_regist);
    }

    protected   String failMessage() {
        return mContext.getString( R.string.phone_find_password);
    }

    @Override
    public void doTask() throws JHException {
        // Checked before the client is touched, so an offline device gets the noNetHint text
        // rather than the generic failure text.
        if (!NetStatus.hasNet(mContext)) {
            throw new JHException(noNetHint());
        }
        try {
            JHHttpClient clinet = ContextDTO.getWebClient();
            String request = clinet.request((requestUrl), GsonUtil.format(req));
            if (request == null) {
                throw new JHException(failMessage());
            } else {
                returnInfo = GsonUtil.parseMessage(request, ReturnAuthCodeDTO.class);
                if (returnInfo == null) {
                    throw new JHException(failMessage());
                }
            }
        } catch (ContextDTO.UnInitiateException e) {
            // An uninitialised web client is reported with the same message as an empty or
            // unparsable reply.
            e.printStackTrace();
            throw new JHException(failMessage());
        }

    }

    @Override
    public void success() {
        super.success();
        if (callback != null) {
            // A reply the server marks unsuccessful does not make doTask throw; it arrives here
            // and goes to callback.failed with the server's own message.
            if (returnInfo.isIsSuccess()) {
                callback.success(returnInfo.getMessage());
            } else {
                callback.failed(returnInfo.getMessage());
            }
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        if (callback != null) {
            callback.failed(errorMessage);
        }
    }

}
