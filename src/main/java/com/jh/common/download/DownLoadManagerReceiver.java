/*
 * Broadcast receiver that matches a DownloadManager broadcast to one source URL and reports the
 * saved file. onReceive reads the download id from the intent and queries DownloadManager for that
 * download's URI. It compares that URI case-insensitively with srcUrl, both as given and as
 * encoded by UriEncoder. On a match it queries again for the status and local URI and passes the
 * decoded path to the DownloadListener's success method.
 */
package com.jh.common.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jh.app.util.BaseToast;
import com.jh.common.test.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownLoadManagerReceiver extends BroadcastReceiver {

	private DownloadListener listener;
	private String srcUrl;

	public DownLoadManagerReceiver(String srcUrl, DownloadListener listener) {
		this.srcUrl = srcUrl;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String senderUrl = getDownloadUrl(context, intent);
		// Stays null if encoding fails, so then only the raw comparison can match.
		String enSrcUrl = null;
		try {
			enSrcUrl = UriEncoder.encode(srcUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (senderUrl.equalsIgnoreCase(srcUrl)
				|| (!TextUtils.isEmpty(enSrcUrl) && enSrcUrl
						.equalsIgnoreCase(senderUrl))) {
			if (listener != null) {
				listener.success(senderUrl, getSuccessPath(context, intent));
			}
		}
	}

	@SuppressLint("NewApi")
	private String getDownloadUrl(Context context, Intent intent) {
		String url = "";
		long downId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		DownloadManager down = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downId);
		Cursor c = down.query(query);
		// If no row comes back, url stays empty rather than null, so equalsIgnoreCase in onReceive
		// always gets a string.
		if (c != null && c.moveToFirst()) {
			url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
		}
		if (c != null) {
			c.close();
		}
		return url;
	}

	@TargetApi(9)
	private String getSuccessPath(Context context, Intent intent) {
		String result = "";
		long downId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		DownloadManager down = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downId);
		Cursor c = down.query(query);
		// The path is filled only for a successful download; any other status shows a failure
		// toast and leaves the result empty.
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			if (DownloadManager.STATUS_SUCCESSFUL == status) {
				String url = c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_URI));
				String downUri = c
						.getString(c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				Uri url_path = Uri.parse(downUri);
				String path = url_path.getSchemeSpecificPart();
				// decode so that chinese file names resolve
				if (!TextUtils.isEmpty(path)) {
					// Percent escapes are decoded as UTF-8; if that charset is refused, the raw
					// path is kept.
					try {
						result = URLDecoder.decode(path, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						result = path;
					}
				}
			} else {
				BaseToast.getInstance(context, R.string.down_fail).show();
			}
		}
		if (c != null) {
			c.close();
		}
		return result;
	}
}
