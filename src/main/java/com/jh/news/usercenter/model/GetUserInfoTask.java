/*
 * Refreshes the logged-in user's profile. getInfo loads the stored user and asks it to sync
 * against the stored anonymous user. The completion callback installs the result as the app-wide
 * user, copies photo, name and account into AdvertiseSetting, and notifies the optional IGetResult
 * listener. When no one is logged in, nothing happens and the listener is never called.
 */
package com.jh.news.usercenter.model;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.news.com.utils.NewsApplication;

public class GetUserInfoTask {

	/**
	 * Used for the sync request and AdvertiseSetting; stored users are read through the
	 * application context instead.
	 */
	private Context context;
	public IGetResult callBack;

	public GetUserInfoTask(Context context, IGetResult callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	public void getInfo() {
		final User newUser = User
				.getUserPreferences(NewsApplication.getInstance()
						.getApplicationContext());
		if (User.isLogined()) {
			final User oldUser = User
					.getAnonymousUserPreferences(NewsApplication.getInstance()
							.getApplicationContext());
			newUser.querySyncData(context, oldUser, new Runnable() {

				@Override
				public void run() {
					NewsApplication.setUser(newUser);
					AdvertiseSetting setting = AdvertiseSetting.getInstance(context);
					String photo = newUser.getReturnUserDTO().getPhoto();
					String userName = newUser.getReturnUserDTO().getUserName();
					// A null or empty photo or name is stored as an empty string.
					if (TextUtils.isEmpty(photo)) {
						photo = "";
					}
					if (TextUtils.isEmpty(userName)) {
						userName = "";
					}
					setting.setUserHead(ContextDTO.getCurrentUserId(), photo);
					setting.setUserName(ContextDTO.getCurrentUserId(), userName);
					setting.setUserAccount(
							ContextDTO.getCurrentUserId(),
							ILoginService.getIntance().getLoginUserName());
					// The listener is optional and only hears about completed syncs.
					if (callBack != null) {
						callBack.success(newUser.getReturnUserDTO());
					}
				}
			});
		}
	}

	/**
	 * Receives the synced user's DTO.
	 */
	public interface IGetResult {
		public void success(ReturnUserDTO user);
	}
}
