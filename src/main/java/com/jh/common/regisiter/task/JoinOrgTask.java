/*
 * Joins an account to an organization through the register service's joinOrg and passes the raw
 * RegReturnInfoDTO, which may be null, to the callback's success. Failures reach the one-argument
 * failed with the message only. AuthCodeTask and RegisterTask run it on the shared executor after
 * their own step succeeds.
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.login.IRegisterService;
import com.jh.common.regisiter.bean.JoinOrgReqDTO;
import com.jh.common.regisiter.bean.RegReturnInfoDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.exception.JHException;

/**
 * 注册指定组织
 * 
 */
public class JoinOrgTask extends BaseTask {
    private RegReturnInfoDTO res;

    private Context context;

    private JoinOrgReqDTO joinOrgReqDTO;

    private resultCallBack<Object> iCallBack;

    public JoinOrgTask(Context context, JoinOrgReqDTO joinOrgReqDTO,
            resultCallBack<Object> iCallBack) {
        this.context = context;
        this.joinOrgReqDTO = joinOrgReqDTO;
        this.iCallBack = iCallBack;
    }

    @Override
    public void doTask() throws JHException {
        res = IRegisterService.getIntance().joinOrg(this.context,
                this.joinOrgReqDTO);
    }

    @Override
    public void success() {
        if (iCallBack != null) {
            // The success flag is not checked here; each caller inspects the reply itself.
            iCallBack.success(res);
        }
    }

    @Override
    public void fail(String errorMessage) {
        if (iCallBack != null) {
            iCallBack.failed(errorMessage);
        }
    }
}
