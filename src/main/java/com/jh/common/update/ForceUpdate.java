/*
 * A singleton that shows a system-level dialog demanding an upgrade. Pressing exit, cancelling, or
 * backing out of the dialog calls AppManager.exitApp. With update info, the dialog shows the
 * description, version and size, and its confirm button downloads the apk through AppDownLoader
 * behind a progress dialog that cannot be cancelled. A failed download offers a retry or exit.
 * With null info, an error dialog whose only button exits is shown. isShowing is set when the
 * update dialog first opens and is not reset in this class, so later calls replace the stored info
 * but open no new update dialog.
 */
package com.jh.common.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.AppDownLoader;
import com.jh.common.download.DownloadService;
import com.jh.common.test.R;
import com.jh.dialog.SystemAlertDialog;
import com.jh.persistence.file.FileUtil;

/**
 * 软件强制升级的功能类(不点击`更新`就退出软件)。
 */

public class ForceUpdate {
	private static ForceUpdate instance = new ForceUpdate();
	/** 返回的更新数据信息 */
	private UpdateReponse updateInfo;
	private boolean isShowing = false;
	/**
	 * The context is taken from AppSystem when the single instance is created, which happens on
	 * first use of this class.
	 */
	Context context = AppSystem.getInstance().getContext();
	ProgressDialog progress = null;
	float appAllSize = 0;
	private DownloadService downloadService = DownloadService
			.newDownLoadQueue(2);
	String appDownUrl = "";
	String savePath = "";

	public static ForceUpdate getInstance() {
		return ForceUpdate.instance;
	}

	/**
	 * 执行软件升级功能
	 * 
	 * @param updateInfos
	 *            软件的详细数据
	 */
	public void forceUpdate(UpdateReponse updateInfos) {
		updateInfo = updateInfos;
		String title = "强制更新版本";
		String showMessage;
		// This branch does not return, so if no update dialog has been shown yet, updateDialog
		// also opens with the same error text.
		if (updateInfo == null) {
			showMessage = "更新信息获取失败！！！";
			appDownUrl = "default";
			appAllSize = 0;
			this.updateDialogError(context, title, showMessage);
			/*
			 * 查询更新服务，若不成功，则弹窗提示
			 */
		} else {
			// 组装好的完整的提示信息
			showMessage = getUpdateMessage();
			appAllSize = updateInfo.getPackageSize();// 获取提示的大小
			appDownUrl = updateInfo.getDownLoadUrl();//下载链接地址
		}
		if (!this.isShowing) {
			this.updateDialog(context, title, showMessage);
		}
	}

	/** 获得现在应用的相应版本信息,完整的应用信息 */
	private String getUpdateMessage() {
		// The result reads "新版本功能简介：\n<description>\n版本号:\t<version>\n大小:\t<size>"; a blank
		// description or version leaves only its label, and the size is formatted by
		// FileUtil.getFileSize.
		String updateMessage = "";
		updateMessage += "新版本功能简介：\n";// 软件的功能简介
		if (!TextUtils.isEmpty(updateInfo.getDescription()))
			updateMessage += updateInfo.getDescription() + "\n";
		updateMessage += "版本号:\t";// 版本号
		if (!TextUtils.isEmpty(updateInfo.getNewVersion()))
			updateMessage += updateInfo.getNewVersion() + "\n";
		updateMessage += "大小:\t"// 软件的大小
				+ FileUtil.getFileSize(updateInfo.getPackageSize());
		return updateMessage;
	}

	/**
	 * Used as the retry button of the failed-download dialog; it starts the download again.
	 */
	private DialogInterface.OnClickListener reDownLoadListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			downloadApp();
		}
	};

	private DialogInterface.OnClickListener cancelDownLoadListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			AppManager.exitApp(context);
		}
	};

	/** 下载软件的数据包,在软件提示要更新时 */
	private void downloadApp() {
		// The alias is the app label, then the new version, then the MD5 of the URL, then
		// "force.apk"; for example, label "Demo" and version "2.1" give "Demo2.1<md5>force.apk",
		// so each version and URL gets its own name.
		String alias = context.getPackageManager().getApplicationLabel(
				context.getApplicationInfo())
				+ updateInfo.getNewVersion()
				+ Md5Util.getMD5Str(updateInfo.getDownLoadUrl()) + "force.apk";
		AppDownLoader downLoader = new AppDownLoader(context);
		downLoader.showDownLoadProgress(alias, updateInfo.getDownLoadUrl(),
				new AppDownLoader.AppDownLoadListener() {

					@Override
					public void downloadSuccess(String srcUrl,
							String saveLocation) {

					}

					@Override
					public void downloadFailed(String srcUrl, Exception e) {
						SystemAlertDialog.showSystemDialog(context, context
								.getString(R.string.down_fail), context
								.getString(R.string.sdcard_full_reload),
								reDownLoadListener, cancelDownLoadListener);
					}

					@Override
					public void cancelProgress() {
						// Cancelling the progress exits the app, so the download cannot be
						// skipped.
						AppManager.exitApp(context);
					}

					@Override
					public void showProgress(ProgressDialog progress) {
						// The progress dialog cannot be dismissed by back or by touching outside
						// it, and TYPE_SYSTEM_ALERT lets it be shown from the application context
						// rather than from an activity.
						progress.setCancelable(false);
						progress.setCanceledOnTouchOutside(false);
						progress.setMessage(context
								.getString(R.string.download_holdon));
						progress.getWindow().setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}
				});
	}

	/**
	 * 弹出按钮对话框（正常）
	 */
	private void updateDialog(final Context context, String title, String msg) {
		// Set before the dialog opens so that a repeat forceUpdate call does not stack a second
		// dialog.
		isShowing = true;
		final SystemAlertDialog systemDialog = SystemAlertDialog
				.showSystemDialog(context, title, msg,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								downloadApp();
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								AppManager.getInstance();
								AppManager.exitApp(context);
							}
						}, true);
		// Cancelling the dialog, for example with back, also exits the app, so the only way to go
		// on is to download.
		systemDialog.getDialog().setOnCancelListener(
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						AppManager.getInstance();
						AppManager.exitApp(context);
					}
				});
	}

	/**
	 * 弹出按钮对话框（强制退出，版本检查遇到错误）
	 */
	private void updateDialogError(final Context context, String title,
			String msg) {
		// The error dialog has only an exit button, so a failed version check ends the app.
		SystemAlertDialog.showSystemDialog(context, title, msg,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						AppManager.getInstance();
						AppManager.exitApp(context);
					}
				}, false);
	}

}
