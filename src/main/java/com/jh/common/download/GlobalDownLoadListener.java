package com.jh.common.download;

/**
 * Size callbacks come in two separate calls; the combined setDownloadedSize does nothing unless
 * overridden.
 */
public abstract class GlobalDownLoadListener implements DownloadListener{

	public void setDownloadedSize(String url_or_Guid,float downloadedSize,float allSize){
	}
	/**
	 * 设置已下载量
	 * @param url_or_Guid
	 * @param downloadedSize
	 */
	public abstract void setDownloadedSize(String url_or_Guid,float downloadedSize);
	
	/**
	 * 统一设置需要下载的资源总量
	 * @param url_or_Guid
	 * @param allSize
	 */
	public abstract void setDownloadAllSize(String url_or_Guid,float allSize);
}
