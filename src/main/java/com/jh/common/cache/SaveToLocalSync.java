package com.jh.common.cache;

import android.content.Context;

import com.jh.common.download.DownloadDBCache;
import com.jh.common.download.DownloadService;
import com.jh.exception.JHException;

import java.io.File;

public class SaveToLocalSync {
	private String url;
	private String fileName;
	private Context mContext;
	public SaveToLocalSync(String url,String fileName,Context context){
		this.url = url;
		this.fileName = fileName;
		this.mContext = context;
	}
	
	public String getFile(){
		return getFile(false);
	}
	
	public String getFile(boolean deleteFileWhenFailed){
		FileCache fileCache = FileCache.getInstance(mContext);
		String filePath = url;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			filePath = fileCache.getFile(url).getAbsolutePath();
			DownloadDBCache.QueryResult queryResult = DownloadDBCache.getInstance(mContext).queryCache(url, filePath,null);
			if (queryResult.hasCache) {
				if (queryResult.isChange || queryResult.status != 0) {
					// 更新文件
					filePath = downloadFile(deleteFileWhenFailed, filePath);
				} else {
					File file = new File(filePath);
					if (!file.exists()) {
						// 更新文件
						filePath = downloadFile(deleteFileWhenFailed, filePath);
					}
				}
			} else {
				// 更新文件
				filePath = downloadFile(deleteFileWhenFailed, filePath);
			}
		}
		return filePath;
	}
	
	/**
	 * 重新下载文件，deleteFileWhenFailed为true时先删除已有的本地文件
	 * @param deleteFileWhenFailed
	 * @param fileName 本地文件路径
	 * @return 始终返回null
	 */
	protected String downloadFile(boolean deleteFileWhenFailed, String fileName) {
		try {
			File file = new File(fileName);
			if (deleteFileWhenFailed && file.exists() && file.length() > 0) {
				file.delete();
			}
		} catch (JHException ignore) {
		}
		DownloadService.getInstance().executeAdvanceDownloadTask(url,
				fileName, null, null, deleteFileWhenFailed, 1);
		return null;
	}

}
