/*
 * Finds the organisation owning the current app in two requests: first the app's owner type and
 * owner id, then the organisation, looked up by sub id when the owner type is 0 or by owner id
 * otherwise. doTask stores the raw organisation reply and the parsed OrgInfoDto in fields that
 * success() reads later, so doTask must run first. Any exception in doTask becomes a JHException,
 * after which fail() reports a message and notifies the callback.
 */
package com.jh.news.org;

import com.jh.common.org.OrgInfoDto;
import android.text.TextUtils;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.util.GsonUtil;

public class GetOwnerTask extends BaseActivityTask {
	private IGetOrgInfo callBack;
	private String orgString = null;
	private OrgInfoDto orgInfo;
	public GetOwnerTask(BaseActivity mContext, IGetOrgInfo callBack) {
		super(mContext, mContext.getString(R.string.get_fabu_infoing));
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {

			JHHttpClient httpClient = ContextDTO.getWebClient();
			String getInfoResult = httpClient.request(
					AddressConfig.getInstance().getAPPAddress()+
					"/Pelmedor.AMP.App.SV.AppManagerSV.svc/GetAppOwnerType",
					"{\"appId\":\"" + AppSystem.getInstance().getAppId() + "\"}");
			// A null or empty owner reply aborts the task before any parsing.
			if (TextUtils.isEmpty(getInfoResult)) {
				throw new JHException("获取失败");
			}
			AppIdOwnerIdTypeDTO dto = GsonUtil.parseMessage(getInfoResult,
					AppIdOwnerIdTypeDTO.class);
			// 所有者类型为0时按子账号查询机构，否则按所有者Id查询
			if (dto.getOwnerType() == 0) {
				orgString = httpClient.request(
						AddressConfig.getInstance().getCBCAddress()+"Pelmedor.AMP.CBC.SV.OrganizationSV.svc/GetOrgInfoBySubId",
						"{\"SubId\":\"" + AppSystem.getInstance().readXMLFromAssets("appId.xml", "subId")+"\"}");
			} else {
				orgString = httpClient.request(AddressConfig.getInstance().getAddress("EBCAddress")+
						"/Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgBaseInfoById",
						"{\"orgId\":\"" +  dto.getOwnerId() + "\"}");
			}

			// An empty reply leaves orgInfo null and orgString empty, which success() turns into
			// noContent(). A null reply skips this block and leads to success(null).
			if (!TextUtils.isEmpty(orgString)) {
				orgInfo = GsonUtil.parseMessage(orgString, OrgInfoDto.class);
				String logoUrl = orgInfo.getLogoUrl();
				if (!TextUtils.isEmpty(logoUrl)
						&& !logoUrl.startsWith("http://")) {
					orgInfo.setLogoUrl( AddressConfig.getInstance().getFileServerAddress()+
							"Pelmedor.JAP.BaseApp.FileServer.UI/FileManage//GetImageThumbnail?imgURL="
									+ orgInfo.getLogoUrl()
									+ "&width=100&height=100");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including the empty-reply one thrown above, is printed and replaced
			// by a new JHException created without arguments.
			throw new JHException();
		}

	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			// Only an empty-string reply counts as no content.
			if (orgString != null
					&& orgString.equalsIgnoreCase("")) {
				callBack.noContent();
			} else {
				callBack.success(orgInfo);
			}
		}

	}

	@Override
	public void fail(String error) {
		// A null or empty error is replaced with a default message before the base class handles
		// it.
		super.fail((error == null || error.equals("")) ? "获取信息失败" : error);
		if (callBack != null) {
			callBack.fail();
		}
	}

}
