/*
 * Shows an update prompt and, when the user confirms, downloads an APK in the background and hands
 * it to the installer. It opens in one of two modes. A normal launch carries a serialized
 * UpdateMessage; a background task first checks whether the installed version is already current,
 * and if so shows the reason and closes. A relaunch with REDOWNLOAD carries only the download URL
 * and offers a retry. A failed download starts this activity again in redownload mode.
 */
package com.jh.common.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToast;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.persistence.file.FileUtil;

import java.io.File;

public class UpdateActivity extends BaseActivity implements OnClickListener {
	private TextView description;
	private Button ok;
	private Button cancel;
	private UpdateMessage message;
	private BaseActivityTask checkApp;
	public final static String Message = "Message";
	public final static String REDOWNLOAD = "REDOWNLOAD";
	public final static String URL = "URL";
	private boolean redownload = false;// 是否重新下载
	private String url = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_layout);
		setTitle(R.string.updateinfo);
		description = (TextView) findViewById(R.id.description);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// In redownload mode no UpdateMessage is read, so message stays null and only the URL
			// drives the download.
			redownload = b.getBoolean(REDOWNLOAD, false);
			if (redownload) {
				url = b.getString(URL);
				ok.setText(R.string.redownload);
				description.setText(R.string.reloadupdate);
			} else {
				message = (UpdateMessage) b.getSerializable(Message);
				if (message != null) {
					if (checkApp == null) {
						checkApp = new BaseActivityTask(this,
								getString(R.string.querying)) {

							@Override
							public void fail(String reason) {
								Toast toast = BaseToast.getInstance(
										UpdateActivity.this, reason);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.show();
								UpdateActivity.this.finish();
							}

							@Override
							public void success() {
								super.success();
							}

							@Override
							public void doTask() throws JHException {
								PacketManagerImp manager = PacketManagerImp
										.getInstance(UpdateActivity.this);
								boolean isNewest = manager.isNewest(
										message.getPackageCode(),
										Integer.parseInt(message
												.getVersionCode()));
								// Throwing here routes the task to fail(), which shows the message
								// as a long toast and closes the screen, so no update is offered.
								if (isNewest) {
									throw new JHException(
											UpdateActivity.this
													.getString(R.string.noneed_update));
								}
							}
						};
					}
					// The description and URL below are set right after the task is started,
					// without waiting for its result.
					excuteTask(checkApp);
					description.setText(R.string.needupdate);
					url = message.getUrl();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cancel) {

		} else if (v == ok) {
			downloadApk();
		}
		// Both buttons close the screen. With ok, the download keeps running in DownloadService
		// after the activity finishes.
		finish();
	}

	/**
	 * 下载apk并安装
	 */
	private void downloadApk() {
		// With a null URL nothing is downloaded, but onClick still finishes the activity.
		if (url != null) {
			BaseToast.getInstance(this, R.string.download_onback).show();
			File downloadFile = FileUtil.createSdcardFile(Environment
					.getExternalStorageDirectory() + "//JHDownLoad//1.apk");
			DownloadService.getInstance().executeDownloadTask(url,
					downloadFile.getAbsolutePath(), new DownloadListener() {
						@Override
						public void success(String url, String localPath) {
							AppInstallUtil.installApp(UpdateActivity.this,localPath);
						}

						@Override
						public void setDownloadedSize(float downLoadedSize) {
						}

						@Override
						public void failed(String url, Exception e) {
							// The failed task is stopped before the retry screen opens. CLEAR_TOP
							// reuses an existing instance in the task instead of stacking a new
							// one.
							DownloadService.getInstance().stopDownload(url);
							Intent in = new Intent();
							in.setClass(UpdateActivity.this,
									UpdateActivity.class);
							in.putExtra(UpdateActivity.URL, url);
							in.putExtra(UpdateActivity.REDOWNLOAD, true);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(in);
						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {
						}
					});
		}
	}
}
