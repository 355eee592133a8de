/*
 * Blocking task that asks the app server which owner type and owner id the current app has,
 * sending the app id as JSON. It keeps the parsed reply for getTypeDTO. GetOwnerTask calls doTask
 * directly on its own worker thread and reads the result right after.
 */
package com.jh.common.org;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class GetOwerTypeTask extends BaseTask {

    private AppIdOwnerIdTypeDTO typeDTO;

    /**
     * Null until doTask has completed successfully.
     */
    public AppIdOwnerIdTypeDTO getTypeDTO() {
        return typeDTO;
    }

    @Override
    public void doTask() throws JHException {
        try {
            final JHHttpClient client = ContextDTO.getWebClient();
            // 获取应用所属类型，同步请求(在子线程中执行)
            String resultString = client.request(AddressConfig
                            .getInstance().getAPPAddress()
                            + "/Pelmedor.AMP.App.SV.AppManagerSV.svc/GetAppOwnerType",
                    "{\"appId\":\"" + AppSystem.getInstance().getAppId() + "\"}");

            // An empty reply counts as failure; like any network or parse error, it ends as a
            // plain JHException from the catch below, which drops the original message.
            if (TextUtils.isEmpty(resultString)) {
                throw new JHException("获取失败");
            }
            typeDTO = GsonUtil.parseMessage(resultString,
                    AppIdOwnerIdTypeDTO.class);

        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException();
        }

    }


}
