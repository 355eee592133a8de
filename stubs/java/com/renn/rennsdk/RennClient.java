// Stand-in for the Renren SDK (com.renn.rennsdk), written for this project: logs in when the Renren app (com.renren.mobile.android) is installed, per the PackageManager, and keeps the app id and scope for RennService.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;

import com.jh.stub.share.ShareApps;

import java.util.Arrays;

public class RennClient {
	static final String RENREN_PACKAGE = "com.renren.mobile.android";
	private static RennClient instance;

	// application context: requests are started with FLAG_ACTIVITY_NEW_TASK
	final Context context;
	String appId;
	private String scope;
	// no tokens are issued here; the type is only recorded
	private String tokenType;
	private boolean loggedIn;
	private LoginListener loginListener;
	private final RennService service = new RennService(this);

	private RennClient(Context context) {
		this.context = context;
	}

	public static synchronized RennClient getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new RennClient(app);
		}
		return instance;
	}

	// the key and secret would only serve a server login, which is not made here
	public void init(String appId, String apiKey, String secretKey) {
		this.appId = appId;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	boolean hasScope(String wanted) {
		return scope != null && Arrays.asList(scope.trim().split("\\s+")).contains(wanted);
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void login(Activity activity) {
		loggedIn = appId != null && ShareApps.isInstalled(activity, RENREN_PACKAGE);
		if (loginListener != null) {
			if (loggedIn) {
				loginListener.onLoginSuccess();
			} else {
				loginListener.onLoginCanceled();
			}
		}
	}

	public boolean isLogin() {
		return loggedIn;
	}

	public RennService getRennService() {
		return service;
	}

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}
}
