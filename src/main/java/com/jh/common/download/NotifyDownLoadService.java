/*
 * Picks a download path for each request. On API 9 and later it uses DownLoadServiceForV9 and
 * registers a completion receiver. Below API 9, or when DownloadManager rejects the request, it
 * falls back to DownloadService. Two per-instance sets record which path each srcUrl_saveLocation
 * key took, and isDownLoading and stopDownLoad route by them, so those calls must go to the
 * instance that started the download.
 */
package com.jh.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.jh.exception.JHException;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;

public class NotifyDownLoadService {
	private HashSet<String> hVersionSet = new HashSet<String>();
	private HashSet<String> lVersionSet = new HashSet<String>();
	public void downNotifyTask(Context context, String srcUrl, String saveLocation, DownloadListener listener,boolean deleteWhenFailed){
		// dowloadInfo is null here, so the DownloadManager request gets a null title.
		downNotifyTask(context, srcUrl, saveLocation, listener, deleteWhenFailed, null);
	}

	public void downNotifyTask(Context context, String srcUrl, String saveLocation,
							   DownloadListener listener,String dowloadInfo) {
		downNotifyTask(context, srcUrl, saveLocation, listener, true,dowloadInfo);
	}

	public void downNotifyTask(Context context, String srcUrl, String saveLocation,
			DownloadListener listener,boolean deleteWhenFailed, String dowloadInfo) {
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				DownLoadServiceForV9 v9Service = new DownLoadServiceForV9();
				v9Service.downNotifyTaskForV9(context, srcUrl, saveLocation, listener,dowloadInfo);
				// The key is recorded only after downNotifyTaskForV9 returns normally; after an
				// exception it stays out of hVersionSet.
				hVersionSet.add(getUniqueKey(srcUrl, saveLocation));
				//注册下载完毕的广播
				regeditReceiver(context, srcUrl, listener);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if(listener != null){
					listener.failed(srcUrl, e);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				//系统下载不可用时，改用默认下载
				defaultDownload(context, srcUrl, saveLocation,listener,deleteWhenFailed);
			}
		}else{
			defaultDownload(context, srcUrl, saveLocation, listener, deleteWhenFailed);
		}
		
		
	}
	
	private void regeditReceiver(Context context,String regUrl,DownloadListener listener){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		DownLoadManagerReceiver receiver=new DownLoadManagerReceiver(regUrl,listener);
		// Each call registers a new receiver for ACTION_DOWNLOAD_COMPLETE on the given context,
		// bound to regUrl and listener.
		context.registerReceiver(receiver, intentFilter);
	}

	
	protected void defaultDownload(Context context, String srcUrl, String saveLocation,
			DownloadListener listener,boolean deleteWhenFailed) {
		DownloadService.NotifyListener notifyListener = new DownloadService.NotifyListener(context, listener);
		try {
			lVersionSet.add(getUniqueKey(srcUrl, saveLocation));
			// The fallback task uses the same srcUrl_saveLocation key as its guid, which
			// isDownLoading and stopDownLoad later pass to DownloadService; a JHException goes to
			// notifyListener.failed.
			DownloadService.getInstance().executeAdvanceDownloadTask(srcUrl, saveLocation, getUniqueKey(srcUrl, saveLocation), notifyListener, deleteWhenFailed, 3);
		} catch (JHException e) {
			notifyListener.failed(srcUrl, e);
		}
	}
	
	protected String getUniqueKey(String srcUrl, String saveLocation) {
        return srcUrl + "_" + saveLocation;
    }

	public boolean isDownLoading(Context context, String srcUrl, String saveLocation) {
		boolean downLoading;
		// Keys not in hVersionSet, including ones this instance never started, are asked of
		// DownloadService.
		if(hVersionSet.contains(getUniqueKey(srcUrl, saveLocation))){
			DownLoadServiceForV9 v9Service = new DownLoadServiceForV9();
			downLoading = v9Service.isDownLoading(context, srcUrl, saveLocation);
		}else{
			downLoading = DownloadService.getInstance().isDownLoadingByGuid(getUniqueKey(srcUrl, saveLocation));
		}
		return downLoading;
	}

	public void stopDownLoad(Context context, String srcUrl, String saveLocation) {
		if(hVersionSet.contains(getUniqueKey(srcUrl, saveLocation))){
			DownLoadServiceForV9 v9Service = new DownLoadServiceForV9();
			v9Service.stopDownLoad(context, srcUrl, saveLocation);
			hVersionSet.remove(getUniqueKey(srcUrl, saveLocation));
		}else{
			DownloadService.getInstance().stopDownload(getUniqueKey(srcUrl, saveLocation));
			lVersionSet.remove(getUniqueKey(srcUrl, saveLocation));
		}
	}

	/**
	 * Unlike stopDownLoad, this routes only by API level and leaves both key sets unchanged.
	 */
	public void stopNotifyDownload(Context context, String srcUrl, final String saveLocation) {
		if (Build.VERSION.SDK_INT >= 9) {
			DownLoadServiceForV9 v9Service = new DownLoadServiceForV9();
			v9Service.stopDownLoad(context, srcUrl, saveLocation);
		}else {
			DownloadService.getInstance().stopDownload(getUniqueKey(srcUrl, saveLocation));
		}

	}
}
