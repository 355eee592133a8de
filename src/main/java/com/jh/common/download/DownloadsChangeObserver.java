/*
 * A ContentObserver that keeps a Context and fetches the system DownloadManager on each change
 * notification; its Handler binds to the Looper of the thread that constructs it.
 */
package com.jh.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class DownloadsChangeObserver extends ContentObserver {
private Context mContext;
	
	public  DownloadsChangeObserver(Context context) {
		super(new Handler());
		this.mContext = context;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		
	}
}
