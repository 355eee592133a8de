/*
 * Marks the app invalid or valid again, and shuts the whole app down. invalid() records the
 * invalid state and shows a confirmation dialog on the main thread, at most once. Confirming it
 * calls processinvalid, which shows a progress dialog and queues a task. That task wipes internal
 * data, notifies the IAppInvalid set through setInvalidHandler and then exits. exitApp stops this
 * package's services, cancels the root activity through IRootCancel, clears notifications and
 * kills the process.
 */
package com.jh.common.appmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.application.DataCleanManager;
import com.jh.common.messagecenter.notification.SystemProgressDialog;
import com.jh.common.test.R;
import com.jh.common.update.AppValidSetting;
import com.jh.common.update.ForceUpdate;
import com.jh.dialog.SystemAlertDialog;
import com.jh.exception.JHException;

import java.util.List;

public class AppManager {

	private Handler handler;
	private SystemProgressDialog dialog;

	private IAppInvalid callBackAppInvalid;

	private boolean invalidFlag = false;

	/**
	 * The instance is built at class load with AppSystem's context, so that context must be set
	 * before AppManager is first used; PublicApplication.onCreate sets it.
	 */
	private static AppManager instance = new AppManager(AppSystem.getInstance()
			.getContext());

	private AppManager(Context context) {
		this.context = context;
		// The main-looper handler lets invalid() be called from any thread while the dialog still
		// opens on the UI thread.
		handler = new Handler(Looper.getMainLooper());

	}

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	private ConcurrenceExcutor executor = ConcurrenceExcutor.getInstance();

	public void setInvalidHandler(IAppInvalid invalidHandler) {
		this.callBackAppInvalid = invalidHandler;
	}
	
	private IAppInvalid invalidHandler = new IAppInvalid() {

		@Override
		public void invalid(final Context context) {
			executor.clearall();
			executor.appendTask(new BaseTask(){
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				@Override
				public void doTask() throws JHException {
					DataCleanManager.cleanAllInternal(AppManager.this.context);
					if(callBackAppInvalid!=null){
						callBackAppInvalid.invalid(AppManager.this.context);
					}
				}
				// Success and failure end the same way: the app is recorded invalid, the progress
				// dialog from processinvalid is dismissed, the message is toasted and the app
				// exits. A failed wipe therefore still shuts the app down.
				@Override
				public void fail(JHException error) {
					super.fail(error);
					new AppValidSetting(AppManager.this.context).invalidApp();
					if (null != dialog){
						dialog.cancel();
					}
					BaseToastV.getInstance(AppManager.this.context).showToastLong(
							AppManager.this.context.getString(R.string.invalid_message));
					exitApp(AppManager.this.context);
				}
				@Override
				public void success() {
					super.success();
					new AppValidSetting(AppManager.this.context).invalidApp();
					if (null != dialog) {
						dialog.cancel();
					}
					exitApp(AppManager.this.context);
					BaseToastV.getInstance(AppManager.this.context).showToastLong(
							AppManager.this.context.getString(R.string.invalid_message));
				}
			});
			
		}

		@Override
		public void revalid(final Context context) {

		}
	};

	public static AppManager getInstance() {
		return instance;
	}
	
	public void processinvalid(){
		dialog = SystemProgressDialog.showDialog(
				context, context.getString(R.string.closeapp_title),
				false);
		invalidHandler.invalid(context);
	}

	public void invalid() {
		JHApplication.UpdateFlag = 0;
		new AppValidSetting(context).invalidApp();
		// invalidFlag is checked twice, once outside and once inside the class lock, so concurrent
		// calls post only one dialog. Nothing else assigns the flag, so the dialog shows at most
		// once per process. UpdateFlag and the invalid setting are still updated on every call.
		if (!invalidFlag) {
			synchronized (AppManager.class) {
				if (!invalidFlag) {
					invalidFlag = true;
					handler.post(new Runnable() {
						@Override
						public void run() {
							SystemAlertDialog.showSystemDialog(context, context
									.getString(R.string.invalid_title),
									context.getString(R.string.invalid_message),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											processinvalid();
										}
									}, null, false);
						}
					});
				}
			}
		}
	}

	public void revalid() {
		// UpdateFlag is 1 here and 0 after invalid(); checkforceUpdate only acts when it is 2.
		JHApplication.UpdateFlag = 1;
		invalidHandler.revalid(context);
		new AppValidSetting(context).revalidApp();
		if(callBackAppInvalid!=null){
			callBackAppInvalid.revalid(context);
		}
	}

	/**
	 * killProcess comes last because nothing runs after it.
	 */
	public static void exitApp(Context context) {
		exitService(context);
		exitActivities();
		exitNotifies(context);
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	public static void exitService(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Activity.ACTIVITY_SERVICE);
		// Up to 200 running services are listed, and only those whose package matches this app's,
		// ignoring case, are stopped.
		int defaultNum = 200;
		List<ActivityManager.RunningServiceInfo> runServiceList = mActivityManager
				.getRunningServices(defaultNum);
		for (ActivityManager.RunningServiceInfo info : runServiceList) {
			if (info.service != null
					&& info.service.getPackageName().equalsIgnoreCase(
							context.getPackageName())) {
				Intent intent = new Intent();
				intent.setComponent(info.service);
				context.stopService(intent);
			}
		}

	}

	private static Activity rootActivity;

	public static void setRootActivity(Activity activity) {
		rootActivity = activity;
	}

	/**
	 * The root activity is cast without a check, so it must implement IRootCancel, as
	 * BaseRootActivity does. Nothing happens while no root is set.
	 */
	public static void exitActivities() {
		if (rootActivity != null) {
			((IRootCancel) rootActivity).cancel();
		}
		return;

	}

	/**
	 * A forced update runs only once a successful update response is stored and UpdateFlag is 2.
	 */
	public static void checkforceUpdate() {
		if (JHApplication.UpdateResponse != null
				&& JHApplication.UpdateResponse.isIsSuccess()
				&& JHApplication.UpdateFlag == 2) {
			ForceUpdate.getInstance().forceUpdate(
					JHApplication.UpdateResponse);
		}
	}

	/**
	 * Any exception is swallowed so that exitApp still reaches killProcess.
	 */
	public static void exitNotifies(Context context) {
		try {
			NotificationManager notiManager = (NotificationManager) context
					.getSystemService(
							Context.NOTIFICATION_SERVICE);
			notiManager.cancelAll();
		} catch (Exception e) {

		}

	}
}
