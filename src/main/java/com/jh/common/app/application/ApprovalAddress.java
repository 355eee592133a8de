/*
 * Builds three service URLs: update check, share content and launch image. Each is the APP address
 * from AddressConfig with a path appended. The approvalFlag entry in the assets file
 * approvaladdress.xml chooses where the paths come from. When that entry is "1", the paths are
 * read from the same file. Otherwise fixed service paths are used. init must run after
 * AddressConfig.init, since it reads getAPPAddress.
 */
package com.jh.common.app.application;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Description:提供审核环境地址配置
 *
 */
public class ApprovalAddress {

	// 是否使用审核环境地址

	private boolean approvalFlag = false;

	/**
	 * Reports false until init has read a flag value of "1".
	 */
	public boolean isApprovalFlag() {
		return approvalFlag;
	}

	// 检查升级地址
	private String updateUrl;
	// 分享地址
	private String getShareContentUrl;
	// 获取启动图片
	private String getFaceUrl;

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getGetShareUrl() {
		return getShareContentUrl;
	}

	public String getGetFaceUrl() {
		return getFaceUrl;
	}

	private static ApprovalAddress config = new ApprovalAddress();

	/**
	 * Private, so getInstance's single eager instance is the only one.
	 */
	private ApprovalAddress() {}

	public static ApprovalAddress getInstance() {
		return config;
	}

	public  void init(Context context) {
		HashMap<String, String> appMaps = null;
		// The file is read again on every init call; only the keys approvalFlag, updateUrl,
		// getshareUrl and getappFaceUrl are used.
		appMaps = AppSystem.getInstance().readXMLListFromAssets("approvaladdress.xml", "note");
		String approvalValue=appMaps.get("approvalFlag");
		// Case-insensitive match on "1": a value of "1" sets the flag, while "0", "true", an empty
		// value or a missing key leave it false. Nothing here sets it back to false.
		if(!TextUtils.isEmpty(approvalValue)&&approvalValue.equalsIgnoreCase("1")){
			approvalFlag=true;
		}
		
		
		if (approvalFlag) {
			// Java string concatenation turns a missing updateUrl key into the text "null" after
			// the APP address.
			updateUrl = AddressConfig.getInstance().getAPPAddress() +  appMaps.get("updateUrl");
		} else {
			updateUrl = AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.SV.AppManagerSV.svc/CheckIsUpdate";
		}

		if (approvalFlag) {
			// The key read here is getshareUrl, which differs in wording from the field name.
			getShareContentUrl = AddressConfig.getInstance().getAPPAddress() +  appMaps.get("getshareUrl");
		} else {
			getShareContentUrl =AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppShareContentInfos";
		}
		
		if (approvalFlag) {
			getFaceUrl = AddressConfig.getInstance().getAPPAddress() + appMaps.get("getappFaceUrl");
		} else {
			getFaceUrl = AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppPackFaceStartImg";
		}
	}
}
