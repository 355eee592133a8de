/*
 * Sends a tapped menu item to whatever it points at: an installed app package, a class whose
 * viewActivity(Context) is called by reflection, an activity class, or a URL opened in the
 * browser. Items with an empty name, the id "discover" or a moreentry other than "0" instead go to
 * a static viewDiscover(Context, String). click tests the item's fields in a fixed order and acts
 * on the first one set. A download path saves a file under a jhDownLoad folder behind a progress
 * dialog and installs it once its size matches the total sent by the listener. The fields
 * appAllSize, savePath and progress carry that state between the listener callbacks.
 */
package com.jh.menu;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.download.DownloadException;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.test.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class DefaultMenuClickHandler implements IMenuClickHandler {

	/**
	 * How many running tasks are asked for when looking for the item's package among them; changed
	 * through setMaxTask.
	 */
	private int maxTask = 20;

	/**
	 * Built once per handler in the constructor; downloads start on it and the dialog's Cancel
	 * button stops them on it.
	 */
	private DownloadService downloadService;

	/**
	 * Absolute path of the file the current download writes to; set before the download starts and
	 * read again when installing.
	 */
	private String savePath;

	/**
	 * Total size sent through setDownAllSize, 0 until then; it is the progress divisor and the
	 * size the saved file must match, and it carries over to later downloads in the same handler.
	 */
	private float appAllSize = 0f;

	/**
	 * Dialog of the latest download; each createProgressDialog call replaces it and the callbacks
	 * dismiss it.
	 */
	private ProgressDialog progress = null;

	public DefaultMenuClickHandler() {
		downloadService = DownloadService.newDownLoadQueue(2);
	}

	/**
	 * Returns true only when a target was started or invoked; the two browser fallbacks for a
	 * package return false even when they open the URL.
	 */
	@Override
	public boolean click(final Context context, JHMenuItem item) {
		boolean flag = false;
		try {
			Class<?> mClass = null;
			String methodstr = "";
			// Normal routes need a non-empty name, an id other than "discover" and a moreentry
			// that trims to "0"; everything else goes to the viewDiscover branch below.
			if (!TextUtils.isEmpty(item.getName()) && !item.getId().equals("discover") && item.getMoreentry().trim().equals("0")) {
				// A non-blank package wins over every other field, even when a class, activity or
				// URL is also set.
				if (item.getPackage() != null && !TextUtils.isEmpty(item.getPackage().trim())) {
					if (hadInstall(item.getPackage().trim())) {
						maxTask = getMaxTask();
						ActivityManager activityManger = (ActivityManager) context
								.getSystemService(Context.ACTIVITY_SERVICE);
						PackageManager packageManager = context.getPackageManager();
						Intent intent1 = packageManager.getLaunchIntentForPackage(item.getPackage().trim());
						// Installed but without a launch intent: the item's URL is opened if
						// present and the click counts as not handled.
						if (intent1 == null) {
							gotoBrowers(item, context);
							return false;
						}
						// If a recent task has this package as its top activity, a launcher intent
						// with REORDER_TO_FRONT and NEW_TASK brings that task forward instead of
						// starting a fresh one.
						List<RunningTaskInfo> list = activityManger.getRunningTasks(maxTask);
						Intent intent = new Intent();
						for (int i = 0; i < list.size(); i++) {
							if (item.getPackage().equals(list.get(i).topActivity.getPackageName().trim())) {
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.setComponent(intent1.getComponent());
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								return true;
							}
						}
						// No running task matched, so the package manager's launch intent starts
						// the app normally.
						context.startActivity(intent1);
						return true;
					} else {
						gotoBrowers(item, context);
						flag = false;
					}
				} else if (!TextUtils.isEmpty(item.getInvokeClassName().trim())
						&& (item.getConstructor() == null || TextUtils.isEmpty(item.getConstructor().trim()))) {
					// Class name set and no constructor: the class is created through its
					// no-argument constructor and its viewActivity(Context) is called on the new
					// object; getDeclaredMethod finds only methods declared in that class itself,
					// not inherited ones.
					mClass = java.lang.Class.forName(item.getInvokeClassName().trim());
					methodstr = "viewActivity";
					Method method;
					method = mClass.getDeclaredMethod(methodstr, Context.class);
					method.invoke(mClass.newInstance(), context);
					flag = true;
				} else if (item.getConstructor() != null && !TextUtils.isEmpty(item.getConstructor().trim())) {
					// Constructor names a no-argument method of the class, invoked with the Class
					// object as receiver, so it only succeeds if it is static;
					// viewActivity(Context) is then called on the object it returns.
					String c = item.getConstructor().trim();
					String l = item.getInvokeClassName().trim();
					mClass = java.lang.Class.forName(l);
					java.lang.reflect.Method m;
					m = mClass.getDeclaredMethod(c);
					Object ojb = m.invoke(mClass);
					Method method;
					method = mClass.getDeclaredMethod("viewActivity", Context.class);
					method.invoke(ojb, context);
					flag = true;
				} else if (!TextUtils.isEmpty(item.getInvokeActivity().trim())) {
					Intent intent = null;
					// The activity is loaded by class name and started with an explicit intent.
					mClass = java.lang.Class.forName(item.getInvokeActivity().trim());
					intent = new Intent(context, mClass);
					context.startActivity(intent);
					flag = true;
				} else if (!TextUtils.isEmpty(item.getURL().trim())) {
					// URL is the last target tried, opened with ACTION_VIEW.
					String url = item.getURL().trim();

					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
					flag = true;
				} else {
					flag = false;
				}
			} else {
				// Discover route: viewDiscover(Context, String) is invoked with the Class as
				// receiver, so it has to be static; the item's name is the second argument.
				mClass = java.lang.Class.forName(item.getInvokeClassName().trim());
				methodstr = "viewDiscover";
				Method method = mClass.getDeclaredMethod(methodstr, Context.class, String.class);
				method.invoke(mClass, context, item.getName());
				flag = true;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			flag = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			flag = false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			flag = false;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			flag = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			flag = false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			flag = false;
		} catch (InstantiationException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Opens the item's URL with ACTION_VIEW when it is non-blank, otherwise does nothing.
	 */
	public void gotoBrowers(JHMenuItem item, Context context) {
		if (!TextUtils.isEmpty(item.getURL().trim())) {
			String url = item.getURL().trim();

			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		}
	}

	public int getMaxTask() {
		return maxTask;
	}

	public void setMaxTask(int maxTask) {
		this.maxTask = maxTask;
	}

	/**
	 * Scans the installed apps of the global application context, with GET_UNINSTALLED_PACKAGES so
	 * apps removed but with data kept also count, and stops at the first exact package match.
	 */
	private boolean hadInstall(String packagename) {
		List<ApplicationInfo> listAppcations = AppSystem.getInstance().getContext().getPackageManager()
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		boolean flag = false;
		for (ApplicationInfo app : listAppcations) {
			if (app.packageName.equals(packagename)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Downloads url to a local file and installs it, or installs at once if a file of the expected
	 * size is already there.
	 */
	private void downloadApp(final Context context, final String url) {

		String pathString = "";

		// External storage when it is mounted, otherwise the app's private files folder; both use
		// a jhDownLoad subfolder.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			pathString = Environment
					.getExternalStorageDirectory()
					.getPath()
					+ File.separator
					+ "jhDownLoad";
		} else {
			pathString = context.getFilesDir()
					.getAbsolutePath() + File.separator + "jhDownLoad";
		}
		File downloadDir = new File(pathString);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		if (!TextUtils.isEmpty(url)) {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = context.getApplicationInfo();
			// The file name joins the app label, the text "2.0" and the MD5 of the url, so each
			// url reuses one file.
			String name = pm.getApplicationLabel(ai) + "2.0" + Md5Util.getMD5Str(url);
			File app = new File(downloadDir, name);
			if (!app.exists()) {
				try {
					// A failed createNewFile is only printed; savePath is still set and the
					// download goes ahead.
					app.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			savePath = app.getAbsolutePath();
			try {
				// Skips the download only when the file length equals a total from an earlier
				// download in this handler, e.g. 3000000 == 3000000; the > 0 test stops a new
				// empty file from matching the starting 0.
				if (app.length() == appAllSize
						&& appAllSize > 0) {
					AppInstallUtil.installApp(
							context, savePath);
				} else {
					createProgressDialog(context, url);
					downloadService.executeAdvanceDownloadTask(url,
							savePath,
							new DownloadListener() {

								@Override
								public void success(String url,
										String saveLocation) {
									// The dialog closes first, then the saved file is checked
									// before installing.
									progress.dismiss();
									String downLoadFail = context
											.getString(R.string.down_fail);
									if (!TextUtils.isEmpty(saveLocation)) {
										File fileInstall = new File(saveLocation);
										if (fileInstall == null || !fileInstall.exists()) {
											BaseToast.getInstance(context, downLoadFail).show();
										} else {
											FileInputStream fis = null;
											try {
												fis = new FileInputStream(fileInstall);
												// available() stands in for the file size and must
												// equal appAllSize exactly; any mismatch shows the
												// failure toast instead of installing.
												long s = fis.available();
												if (s == appAllSize) {
													AppInstallUtil.installApp(
															context, savePath);
												} else {
													BaseToast.getInstance(
															context,
															downLoadFail)
															.show();
												}
											} catch (FileNotFoundException e) {
												BaseToast.getInstance(
														context,
														downLoadFail)
														.show();
												e.printStackTrace();
											} catch (IOException e) {
												BaseToast.getInstance(
														context,
														downLoadFail)
														.show();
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
										}
									} else {
										BaseToast.getInstance(context,
												downLoadFail).show();
									}

								}

								@Override
								public void setDownloadedSize(
										float downloadedSize) {
									// Percent is round(downloaded / total * 100), e.g. 512 of 2048
									// gives 25; reaching 100 closes the dialog early.
									progress.setProgress(Math
											.round(downloadedSize
													/ appAllSize * 100));
									if (progress.getProgress() == 100) {
										progress.dismiss();
									}
								}

								@Override
								public void failed(String srcUrl,
										Exception exception) {
									Log.e("TAG", exception.toString());
									// Stops the url through DownloadService.getInstance(), then
									// shows the exception's message if it has one, else the
									// generic failure text.
									DownloadService.getInstance()
											.stopDownload(url);
									String msg = AppSystem.getInstance()
											.getContext()
											.getString(R.string.down_fail);
									if (exception != null
											&& exception.getMessage() != null) {
										msg = exception.getMessage();
									}
									BaseToast.getInstance(context,
											msg).show();
									if (progress != null)
										progress.dismiss();
								}

								@Override
								public void setDownAllSize(
										float downLoadAllSize) {
									// Kept for the percent math, the size check in success and the
									// skip test on the next call.
									appAllSize = downLoadAllSize;
								}
							}, false);
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a non-cancelable horizontal dialog from 0 to 100 as a system alert window, stores it
	 * in progress and shows it; its Cancel button stops this url on the handler's own queue and
	 * closes it.
	 */
	private void createProgressDialog(final Context context, final String url) {
		progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage(context
				.getString(R.string.download_holdon));
		progress.setMax(100);
		progress.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		progress.setButton(
				context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadService.stopDownload(url);
						progress.dismiss();
					}
				});
		progress.show();
	}
}
