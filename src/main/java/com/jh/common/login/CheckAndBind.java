/*
 * Singleton that asks the server whether this app is authorized and binds the logged-in user to
 * the app id. checkApp passes the APK's sourceDir path string to BaseEncrypt.encryptMD5 to get a
 * client signature, then sends it with the package id and tokens. checkAppLegitimacy calls
 * checkApp only while no verdict is cached in SharedPreferencesUtil, stores the outcome, and exits
 * the app when it is unauthorized. The context comes from AppSystem when the first instance is
 * built.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.protocal.CheckAppResultDTO;
import com.jh.common.test.R;
import com.jh.util.BaseEncrypt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CheckAndBind{

	private Context mContext;
	private static CheckAndBind instance = null;
	private BaseExcutor excutor;


	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized CheckAndBind getInstance() {
		if (null == instance) {
			instance = new CheckAndBind();
		}
		return instance;
	}

	private CheckAndBind() {
		mContext = AppSystem.getInstance().getContext();
	}

	public CheckAppResultDTO checkApp() {

		String clientSign = "";
		String account = AppSystem.getInstance().getAppPackageId();
		String apkAddString = "";
		try {
			// If the package lookup fails, the path stays "" and the signature is computed from
			// that instead of the APK path; a failing encryptMD5 leaves clientSign as "".
			apkAddString = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			clientSign = BaseEncrypt.encryptMD5(apkAddString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String accesstoken = "";
		String refreshToken = "";
		// Tokens stored in preferences win, and AppSystem's tokens are used only when the stored
		// value is ""; a null stored value would throw on equals.
		if(SharedPreferencesUtil.getInstance().getAccessToken().equals("")){
			accesstoken = AppSystem.getInstance().getAccessToken();
		}else{
			accesstoken = SharedPreferencesUtil.getInstance().getAccessToken();
		}
		if(SharedPreferencesUtil.getInstance().getRefreshToken().equals("")){
			refreshToken = AppSystem.getInstance().getRefreshToken();
		}else{
			refreshToken = SharedPreferencesUtil.getInstance().getRefreshToken();
		}
		CheckAppResultDTO result = ILoginService.getIntance().checkAppLegitimacy(mContext, account, accesstoken, refreshToken,
				clientSign);
		return result;
	}

	public void checkAppLegitimacy() {
		// With no cached flag the server decides. Valid and not expired marks the app valid. Valid
		// but expired stores the returned tokens and then exits. Invalid exits and marks the app
		// invalid. A null result changes nothing, so the next call asks again.
		if (!SharedPreferencesUtil.getInstance().hasValidFlag()) {
			CheckAppResultDTO checkAppResultDTO = checkApp();
			if (checkAppResultDTO != null) {

				if (checkAppResultDTO.getIsValid()) {
					if (checkAppResultDTO.getIsExpire()) {
						SharedPreferencesUtil.getInstance().setAccessToken(checkAppResultDTO.getAccessToken());
						SharedPreferencesUtil.getInstance().setRefreshToken(checkAppResultDTO.getRefreshToken());
						BaseToastV.getInstance(mContext).showToastLong(mContext.getString(R.string.unauthorized));
						AppManager.exitApp(mContext);
					} else {
						SharedPreferencesUtil.getInstance().validApp();
					}
				} else {
					BaseToastV.getInstance(mContext).showToastLong(mContext.getString(R.string.unauthorized));
					AppManager.exitApp(mContext);
					SharedPreferencesUtil.getInstance().invalidApp();
				}
			}
		} else {
			// Once a verdict is cached, no request is made; the app exits only if the cached
			// verdict is invalid.
			if (!SharedPreferencesUtil.getInstance().isAppValidate()) {

				BaseToastV.getInstance(mContext).showToastLong(mContext.getString(R.string.unauthorized));
				AppManager.exitApp(mContext);
			}
		}
	}

	public void bindApp() {
		// Binds only when a user id exists and preferences hold no binding for that user.
		if (ContextDTO.getUserId() != null
				&& TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getAppUserBind(ContextDTO.getUserId()))){
			String appid = AppSystem.getInstance().getAppId();
			ILoginService.getIntance().bindAppToUsers(mContext, appid, ContextDTO.getUserId());
		}
	}

	public void bindUserToApp() {
		bindApp();
	}

	private byte[] readByteFromFile(String path) {
		byte[] buf = null;
		File file = new File(path);
		int len = (int) file.length();
		buf = new byte[len];
		BufferedInputStream buf2;
		try {
			buf2 = new BufferedInputStream(new FileInputStream(file));
			buf2.read(buf, 0, buf.length);
			buf2.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf;
	}

}
