/*
 * Loads the owning organization's details for GetOrgInfoActivity with two blocking requests on the
 * task's worker thread. The first, through GetOwerTypeTask, gets the owner type. The second is
 * either the CBC lookup by the orgId read from appId.xml (type 0) or the EBC lookup by the
 * returned owner id. doTask stores the raw reply and the parsed OrgInfoDto; success and fail pass
 * them on to the IGetOrgInfo callback.
 */
package com.jh.common.org;

import android.text.TextUtils;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class GetOwnerTask extends BaseActivityTask {

    private OrgInfoDto orgInfo;

    private IGetOrgInfo callBack;

    /**
     * Stays null until a reply arrives; success uses it to tell an empty reply from a filled one.
     */
    private String orgString = null;

    public GetOwnerTask(BaseActivity activity, IGetOrgInfo callBack) {
        super(activity, activity.getString(R.string.get_fabu_infoing));
        this.callBack = callBack;
    }

    @Override
    public void doTask() throws JHException {

        try {

            GetOwerTypeTask getOwerTypeTask = new GetOwerTypeTask();
            getOwerTypeTask.doTask();
            AppIdOwnerIdTypeDTO typeDTO = getOwerTypeTask.getTypeDTO();

            final JHHttpClient client = ContextDTO.getWebClient();

            // Owner type 0 uses the CBC service keyed by the orgId in the assets file; any other
            // type uses the EBC service keyed by the owner id from the first reply.
            if (typeDTO.getOwnerType() == 0) {
                // 获取组织信息，不需要异步，同步即可(子线程进行网络请求)
                orgString = client
                        .request(
                                AddressConfig
                                        .getInstance().getCBCAddress()
                                        + "Pelmedor.AMP.CBC.SV.OrganizationSV.svc/GetOrgInfoBySubId",
                                "{\"SubId\":\"" + AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId") + "\"}");
            } else {
                orgString = client
                        .request(
                                AddressConfig
                                        .getInstance().getAddress("EBCAddress")
                                        + "/Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgBaseInfoById",
                                "{\"orgId\":\"" + typeDTO.getOwnerId() + "\"}");
            }


            if (!TextUtils.isEmpty(orgString)) {
                orgInfo = GsonUtil.parseMessage(orgString,
                        OrgInfoDto.class);
                String imgUrl = orgInfo.getLogoUrl();
                if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http://")) {

                    orgInfo.setLogoUrl(AddressConfig.getInstance().getFileServerAddress() + "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage//GetImageThumbnail?imgURL=" + orgInfo.getLogoUrl()+"&width=100&height=100");

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException();
        }

    }

    @Override
    public void success() {
        super.success();
        if (callBack != null) {

            // Only an exactly empty reply counts as no content; a null reply goes to success with
            // a null orgInfo, which setData ignores.
            if (orgString != null && orgString.equalsIgnoreCase("")) {

                callBack.noContent();
            } else {
                callBack.success(orgInfo);
            }


        }
    }

    @Override
    public void fail(String message) {
        super.fail(message);
        if (callBack != null) {
            callBack.fail();
        }
    }

}
