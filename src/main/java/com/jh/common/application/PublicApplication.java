/*
 * Application subclass that installs process-wide hooks at startup. It sets up a crash handler
 * that stores stack traces in the collect database, and a session-expiry handler that logs the
 * user in again or restarts anonymous login. It also gives a feedback callback to SocketApi after
 * super.onCreate. The root activity set through setRootActivity is shared by the crash handler and
 * makeExitException.
 */
package com.jh.common.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public class PublicApplication extends JHApplication {

	private static PublicApplication mInstance = null;

	class ExitException extends JHException {
		Exception exception;
	}

	class CrashHandler implements Thread.UncaughtExceptionHandler {

		/**
		 * This is read when the handler is constructed, and onCreate constructs it before
		 * registering it, so it holds the previous handler rather than this one. Registering first
		 * would make the handler call itself.
		 */
		private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			// The trace is rendered into memory so it can be saved as text through the login
			// service's error DTO.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			DBCollectOperation.getInstance(getApplicationContext()).saveLoginInfo(
					ILoginService.getIntance().getErrorDto(new String(baos.toByteArray())));
			// ExitException finishes the root activity and exits with status 0 instead of reaching
			// the previous handler.
			if (ex instanceof ExitException) {
				activity.finish();
				System.exit(0);
			} else if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	IFeedbackCallback callback;

	public void onCreate() {

		CrashHandler crashHandler = new CrashHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		NotifyManager.getManager().init(this);
		AppSystem.getInstance().setContext(getApplicationContext());

		callback = new IFeedbackCallback() {

			@Override
			public void hasAdvertisement(Context context, String questID, String exeResult) {
				FeedBackActivityNew.sendNotifcation(context, questID, exeResult);
			}
		};
		// The HTTP client calls this when the server reports an invalid session.
		JHHttpClient.setSessionHandler(new JHHttpClient.SessionInvalideHandler() {

			@Override
			public void process() {
				// A logged-in user is authenticated again on a background executor with the stored
				// account and password. The login tag stays false until the attempt succeeds.
				if (ILoginService.getIntance().isUserLogin()) {
					ConcurrenceExcutor executor = new ConcurrenceExcutor(2);
					BaseTask task = new BaseTask() {

						@Override
						public void doTask() throws JHException {
							SharedPreferencesUtil.getInstance().saveLoginTag(false);
							ILoginService.getIntance().login(getApplicationContext(),
									ILoginService.getIntance().getAccount(), ILoginService.getIntance().getPassword());
						}

						public void success() {
							SharedPreferencesUtil.getInstance().saveLoginTag(true);
							super.success();
						}

						// On failure the account is taken as logged in elsewhere: the user is
						// told, and the shared context is cleared.
						public void fail(String errorMessage) {
							BaseToastV.getInstance(PublicApplication.this).showToastShort(getString(R.string.your_account_login_somewhere_else));
							SharedPreferencesUtil.getInstance().saveLoginTag(false);
							try {
								ContextDTO.setContext(null);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							super.fail(errorMessage);
						}
					};
					executor.addTask(task);
				} else {
					// 清空匿名登录缓存账号密码 缓存ID
					SharedPreferencesUtil.getInstance().saveAnonymousRegisterAccount("");
					SharedPreferencesUtil.getInstance().saveAnonymousRegisterPass("");
					try {
						ContextDTO.setContext(null);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					ILoginService.getIntance().reAnonymousLogin(PublicApplication.this);
				}

			}
		});
		// The base initialization runs after the crash handler is installed, so its failures are
		// already logged.
		super.onCreate();
		sendFeedbackCallback(callback);
	}

	public void getUserInfo(IUserInfo userInfo) {

	}

	public void sendFeedbackCallback(IFeedbackCallback callBack) {
		SocketApi.getInstance(this).setFeedBackCallBack(callBack);
	}

	/**
	 * Root activity used by the crash handler and makeExitException. makeExitException does
	 * nothing while it is null.
	 */
	private Activity activity;

	public void setRootActivity(Activity activity) {
		this.activity = activity;
	}

	private boolean dealBack = false;

	public boolean isDealBack() {
		return dealBack;
	}

	public void setDealBack(boolean dealBack) {
		this.dealBack = dealBack;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Starts a new instance of the root activity's class with CLEAR_TOP, which drops any
	 * activities above it in the task, then finishes the old instance.
	 */
	public void makeExitException() {
		if (activity != null) {
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClass(activity, activity.getClass());
			activity.startActivity(i); // 回到home

			activity.finish();
		}
	}

	public void notifyActivityCancel() {
	}

	protected Activity currentActivity;

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

}
