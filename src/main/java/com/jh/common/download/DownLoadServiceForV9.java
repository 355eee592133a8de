/*
 * Starts, checks and cancels downloads through the system DownloadManager. Each enqueued download
 * id is kept in the private "downurl" preferences, under the key getKey builds from the source URL
 * and save path. downNotifyTaskForV9 reads that id and asks DownloadManager for the row's status.
 * It then reports success, leaves a live download alone, or removes the row and enqueues again
 * through downLoadV9, which stores the new id. isDownLoading and stopDownLoad read the same key,
 * so every call must pass the same srcUrl and saveLocation pair to reach one download.
 */
package com.jh.common.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.jh.common.test.R;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class DownLoadServiceForV9{

	private static final String DOWNURL = "downurl";
	

	/**
	 * Same as the five-argument form with deleteWhenFailed set to true.
	 */
	public void downNotifyTask(Context context, String srcUrl, String saveLocation, DownloadListener listener) {
		downNotifyTask(context, srcUrl, saveLocation, listener, true);
	}
	
	/**
	 * The download title comes from the update_package_download string resource. An encoding
	 * failure on the URL is reported to the listener as failed when a listener is given.
	 */
	public void downNotifyTask(Context context, String srcUrl, String saveLocation, DownloadListener listener,
			boolean deleteWhenFailed) {
		try {
			downNotifyTaskForV9(context, srcUrl, saveLocation, listener,context.getString(R.string.update_package_download));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if(listener != null){
				listener.failed(srcUrl, e);
			}
		}
	}

	@SuppressLint("NewApi")
	public boolean isDownLoading(Context context, String srcUrl, String saveLocation){
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		SharedPreferences spf = context.getSharedPreferences(DOWNURL,Context.MODE_PRIVATE);
		boolean downLoading = false;
		// Without a stored id the answer is false and no query is made.
		if(spf.contains(getKey(srcUrl, saveLocation))){
			Query q = new Query();
			q.setFilterById(spf.getLong(getKey(srcUrl, saveLocation), 0));
			Cursor cursor = downloadManager.query(q);
			if(cursor != null) {
				//文件保存路径  
				Uri uri = Uri.fromFile(new File(saveLocation));
				if (cursor.moveToNext()) {
					String localUrl = cursor.getString(cursor.getColumnIndex("local_uri"));  
					String localFilename = cursor.getString(cursor.getColumnIndex("local_filename"));
					int info = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)); 
					String localUrlString = ""+info;
					Log.e("localUrlString",""+localUrlString );
					// 1 and 2 are DownloadManager's STATUS_PENDING and STATUS_RUNNING, so a
					// paused, successful or failed download, or a missing row, counts as not
					// downloading.
					if(info == 1 ||info == 2) {
						//下载进行中
						downLoading = true;
					}else {
						//不在下载中
						downLoading = false;
					}
					
				}
				cursor.close();
			}
			
		}
		return downLoading;
	}
	
	@SuppressLint("NewApi")
	public void stopDownLoad(Context context, String srcUrl, String saveLocation){
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		SharedPreferences spf = context.getSharedPreferences(DOWNURL,Context.MODE_PRIVATE);
		if(spf.contains(getKey(srcUrl, saveLocation))){
			Query q = new Query();
			long downLoadId = spf.getLong(getKey(srcUrl, saveLocation), 0);
			// An id of 0 is the getLong default and is treated as no download; the row is removed
			// only while the query still finds it.
			if(downLoadId != 0){
				q.setFilterById(downLoadId);
				Cursor cursor = downloadManager.query(q);
				if(cursor != null){
					if(cursor.moveToFirst()){
						downloadManager.remove(downLoadId);
					}
					cursor.close();
				}
			}
		}
		// The key is dropped in every case, so a later downNotifyTaskForV9 starts a fresh
		// download.
		spf.edit().remove(getKey(srcUrl, saveLocation)).commit();
	}
	
	@TargetApi(9)
	protected void downNotifyTaskForV9(Context context, String srcUrl, String saveLocation,
			DownloadListener listener,String dowloadInfo) throws UnsupportedEncodingException {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		SharedPreferences spf = context.getSharedPreferences(DOWNURL,Context.MODE_PRIVATE);
		if(spf.contains(getKey(srcUrl, saveLocation))){
			Query q = new Query();
			q.setFilterById(spf.getLong(getKey(srcUrl, saveLocation), 0));
			Cursor cursor = downloadManager.query(q);
			// A null or empty cursor means DownloadManager no longer knows the stored id; the else
			// branch then enqueues again.
			if(cursor != null && cursor.moveToFirst()){
				// 下载任务状态
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				switch (status) {
				// Paused and pending have no break and fall through into the running case, so all
				// three only log and leave the download as it is.
				case DownloadManager.STATUS_PAUSED:
					Log.v("down", "STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING:
					Log.v("down", "STATUS_PENDING");
				case DownloadManager.STATUS_RUNNING:
					//正在下载，不做任何事情
					Log.v("down", "STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					//完成
					File file = new File(saveLocation);
					// A successful row whose file is gone or empty, for example deleted by the
					// user, is removed and downloaded again.
					if (file.exists() && file.length()>0) {
						//客户端完成时，回调成功完成
						if(listener != null){
							listener.success(srcUrl, saveLocation);
						}
					}else{
						//客户端删除时，重新下载
						downloadManager.remove(spf.getLong(getKey(srcUrl, saveLocation), 0));
						// clear() wipes every stored id in the preference file, not only this key,
						// before downLoadV9 stores the new one.
						spf.edit().clear().commit();
						downLoadV9(context, srcUrl, saveLocation, spf,dowloadInfo);
					}
					
					break;
				case DownloadManager.STATUS_FAILED:
					//清除已下载的内容，重新下载  
					Log.v("down", "STATUS_FAILED");
					downloadManager.remove(spf.getLong(getKey(srcUrl, saveLocation), 0));
					spf.edit().clear().commit();
					downLoadV9(context, srcUrl, saveLocation, spf,dowloadInfo);
					break;
				}
			}else{
				//查不到下载任务，重新下载  
				downLoadV9(context, srcUrl, saveLocation, spf,dowloadInfo);
			}
			if(cursor != null){
				cursor.close();
			}
		}else{
			//没有下载记录，开始下载  
			downLoadV9(context, srcUrl, saveLocation, spf,dowloadInfo);
		}
	}
	
	/**
	 * For srcUrl "u" and saveLocation "/sdcard/a.apk" the key is "u_/sdcard/a.apk";
	 * NotifyDownLoadService builds its keys the same way.
	 */
	protected String getKey(String srcUrl, String saveLocation) {
		return srcUrl + "_" + saveLocation;
	}

	@TargetApi(9)
	private void downLoadV9(Context context, String srcUrl, String saveLocation, SharedPreferences spf,String dowloadInfo) throws UnsupportedEncodingException {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri resource = DownloadService.encodeUTF8(srcUrl);
		Log.i("resource", resource.toString());
		DownloadManager.Request request = new DownloadManager.Request(resource);
		//设置允许使用的网络类型，这里是移动网络和wifi都可以 
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE| DownloadManager.Request.NETWORK_WIFI);
		// Mobile and Wi-Fi are allowed but roaming is not, so a roaming device waits.
		request.setAllowedOverRoaming(false);
		// 文件类型
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type is looked up from the URL's file extension; an unknown extension yields
		// null.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(srcUrl));
		request.setMimeType(mimeString);

		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		File file = new File(saveLocation);
		File parentFile = file.getParentFile();
		// Parent directories are created only when the target file does not exist yet. An
		// exception from mkdirs is printed and ignored, and the destination is still set.
		if(!file.exists()){
			try{	
				parentFile.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		request.setDestinationUri(Uri.fromFile(file));
		Log.e("localUrlString123123",""+Uri.fromFile(file));
		request.setTitle(dowloadInfo);
        // enqueue returns the id that downNotifyTaskForV9, isDownLoading and stopDownLoad later
        // look up; commit writes it synchronously.
        long id = downloadManager.enqueue(request);
        spf.edit().putLong(getKey(srcUrl,saveLocation), id).commit();
	}

}
