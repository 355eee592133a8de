/*
 * Downloads an app package and hands it to AppInstallUtil for install, along one of two paths.
 * downLoadAppOnNotify runs only for the package MIME type and lets NotifyDownLoadService fetch
 * into a cache file named after the URL's MD5 hash. showDownLoadProgress saves into a jhDownLoad
 * folder and shows a horizontal platform ProgressDialog with a Cancel button. DownloadService then
 * reports total size, progress, success or failure to an anonymous listener. The optional
 * AppDownLoadListener is told when the dialog is shown, when the download ends and when the user
 * cancels.
 */
package com.jh.common.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.jh.common.test.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AppDownLoader {
	private Context mContext;

	public AppDownLoader(Context context) {
		mContext = context;
	}

	public void downLoadAppOnNotify(final String downLoadUrl, String type) {
		if (!TextUtils.isEmpty(type)
				&& type.equalsIgnoreCase("application/vnd.android.package-archive")) {
			// Hashing the URL gives a fixed name per URL, so downloading the same URL again
			// targets the same file.
			String downLoadPath = FileCache.getInstance(mContext)
					.createOtherFile(Md5Util.getMD5Str(downLoadUrl) + ".apk");
			NotifyDownLoadService service = new NotifyDownLoadService();
			service.downNotifyTask(mContext, downLoadUrl, downLoadPath,
					new DownloadListener() {

						@Override
						public void success(String srcUrl, String saveLocation) {
							String downLoadPath = saveLocation.replace("file:///",
									"/");
							File file = new File(downLoadPath);
							// Only a present, non-empty file is installed; otherwise nothing
							// happens and no message is shown.
							if (file != null && file.exists()
									&& file.length() > 0L) {
								AppInstallUtil.installApp(mContext, downLoadPath);
							}
						}

						@Override
						public void setDownloadedSize(float downLoadedSize) {

						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {

						}

						@Override
						public void failed(String srcUrl, Exception e) {

						}
					}, mContext.getString(R.string.download_app));
		}
	}

	public void showDownLoadProgress(final String fileName,
			final String downLoadUrl, final AppDownLoadListener listener) {
		final String domain;
		// External storage is used only when it is mounted; otherwise the folder goes under the
		// app's private files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			domain = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "jhDownLoad";
		} else {
			domain = mContext.getFilesDir().getAbsolutePath() + File.separator
					+ "jhDownLoad";
		}
		File file = new File(domain);
		if (!file.exists()) {
			file.mkdirs();
		}
		File path = new File(file, fileName);
		if (!path.exists()) {
			try {
				// An empty file is created up front; a failure here is only logged, and the
				// download still starts with this path.
				path.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final String pathURL = path.getAbsolutePath();
		try {
			final ProgressDialog progress = createProgressDialog(downLoadUrl,
					listener);
			if (null != listener) {
				// The listener receives the dialog before it is shown.
				listener.showProgress(progress);
			}
			progress.show();
			DownloadService.getInstance().executeAdvanceDownloadTask(
					downLoadUrl, pathURL, new DownloadListener() {
						// Total size reported by setDownAllSize; it stays 0 until that callback
						// arrives.
						float appAllSize;

						@Override
						public void success(String srcUrl, String saveLocation) {
							progress.dismiss();
							if (null != listener) {
								listener.downloadSuccess(srcUrl,
										saveLocation);
							}
							// One failure message serves every branch where the file is missing,
							// unreadable or too small.
							String message = mContext
									.getString(R.string.down_fail);
							if (!TextUtils.isEmpty(saveLocation)) {
								File file = new File(saveLocation);
								if (file != null && file.exists()) {
									FileInputStream fis = null;
									try {
										fis = new FileInputStream(file);
										// files this small are not a valid apk
										if (fis.available() > 5120) {
											AppInstallUtil.installApp(
													mContext, saveLocation);
										} else {
											BaseToast.getInstance(mContext,
													message).show();
										}
									} catch (FileNotFoundException e) {
										BaseToast.getInstance(mContext,
												message).show();
										e.printStackTrace();
									} catch (IOException e) {
										BaseToast.getInstance(mContext,
												message).show();
										e.printStackTrace();
									} finally {
										if (fis != null) {
											try {
												fis.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								} else {
									BaseToast.getInstance(mContext, message)
											.show();
								}
							} else {
								BaseToast.getInstance(mContext, message)
										.show();
							}
						}

						@Override
						public void setDownloadedSize(float downLoadedSize) {
							// Percent done, e.g. 2,500,000 of 10,000,000 gives round(0.25 * 100) =
							// 25; reaching 100 closes the dialog here, before success arrives.
							progress.setProgress(Math.round(downLoadedSize
									/ appAllSize * 100));
							if (progress.getProgress() == 100) {
								progress.dismiss();
							}
						}

						@Override
						public void failed(String srcUrl, Exception e) {
							// Stops the task by its URL, the same key the Cancel button uses,
							// before the failure toast is shown.
							DownloadService.getInstance().stopDownload(srcUrl);
							String message = AppSystem.getInstance()
									.getContext().getString(R.string.down_fail);
							BaseToast.getInstance(mContext, message).show();
							if (null != progress) {
								progress.dismiss();
							}
							if (null != listener) {
								listener.downloadFailed(srcUrl, e);
							}
						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {
							appAllSize = downLoadAllSize;
						}
					}, false);
		} catch (DownloadException e) {
			// If starting the task throws, the exception is only logged, and the dialog shown
			// above stays open until its Cancel button is pressed.
			e.printStackTrace();
		}
	}

	private ProgressDialog createProgressDialog(final String downLoadUrl,
			final AppDownLoadListener listener) {
		// Uses the platform ProgressDialog, not the custom one in com.jh.common.dialog.
		ProgressDialog progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(false);
		// The back key does not close it, so the Cancel button is the only way out before the
		// download ends.
		progress.setCancelable(false);
		progress.setMessage(mContext.getString(R.string.download_holdon));
		progress.setMax(100);
		progress.setButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel stops the download by its URL, closes the dialog, then tells the
						// listener.
						DownloadService.getInstance()
								.stopDownload(downLoadUrl);
						dialog.dismiss();
						if (null != listener) {
							listener.cancelProgress();
						}
					}
				});
		return progress;
	}

	/**
	 * Receives events from showDownLoadProgress. downloadSuccess fires before the size check and
	 * install, so it also fires for files that will not be installed.
	 */
	public interface AppDownLoadListener {
		void showProgress(ProgressDialog progress);

		void downloadSuccess(String srcUrl, String saveLocation);

		void downloadFailed(String srcUrl, Exception e);

		void cancelProgress();
	}
}
