package com.jh.common.cache;

import android.content.Context;

import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件缓存
 */
public class FileCacheExt{

	private Context context;

	private FileCacheExt(Context c){
		this.context = c;
	}

	private static FileCacheExt mInstance;

	public static FileCacheExt getInstance(Context context){

		if(mInstance == null){
			mInstance = new FileCacheExt(context);
		}

		return mInstance;
	}

	private String getLocalFileByUrl(String url, FileCache.FileEnum type, DownloadListener listener){
		String localFilePath=FileCache.getInstance(context).getLocalFileAbsoluteName(url, type);
		File localFile=new File(localFilePath);
		if(!localFile.exists() || localFile.length() == 0 ){
			if (!localFile.getParentFile().exists()) {
				localFile.getParentFile().mkdirs();
			}
			try {
				localFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			loadFileFromUrl(url, localFilePath,listener);
		}
		return localFilePath;
	}
	/**
	 * 生成图片类型的文件路径,图片文件名，例如：20120701124501069.jpg。
	 * @return 图片文件完整的路径
	 * @throws JHExternalStorage.ExternalStorageFullException
	 *             外部存储器已经满了
	 * @throws JHExternalStorage.ExternalInvalidException
	 *             外部存储器不可用
	 */
	public String createExternalImageFile()	throws JHExternalStorage.ExternalStorageFullException, JHExternalStorage.ExternalInvalidException {

		if (!JHExternalStorage.canWrite()) {
			throw new JHExternalStorage.ExternalInvalidException();
		}
		if (JHExternalStorage.isFull(1024L)) {
			throw new JHExternalStorage.ExternalStorageFullException();
		}
		String parentPath = FileCache.getInstance(context).getExternalFile(FileCache.FileEnum.IMAGE);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		String fileName = format.format(new Date()) + ".jpg";
		return parentPath + fileName;
	}
	
	public String getLocalFile(String URI) {
		return getLocalFile(URI, FileCache.FileEnum.TEMP);
	}
	
	public String getLocalFile(String URI, FileCache.FileEnum type){
		return isUrl(URI)?getLocalFileByUrl(URI, type,null):FileCache.getInstance(context).getAbsoluteFile(type)+URI;
	}

	/**
	 * 根据http文件协议通过URL下载文件
	 * @param URL 文件下载的真实地址
	 * @param enumFileType  文件类型， enumFileType = FileEnum.IMAGE 图片 enumFileType = FileEnum.AUDIO 音频 enumFileType = FileEnum.VIDEO 视频 
	 * @return 返回文件的绝对路径
	 */
	public String getFileFromUrl(String URL, FileCache.FileEnum enumFileType,DownloadListener lis) {
		return getLocalFileByUrl(URL, enumFileType,lis);
	}

	private boolean isUrl(String URI) {
		String uri = URI.toLowerCase();
		return uri.contains("http://") || uri.contains("https://");
	}

	private void loadFileFromUrl(String url , String filename,DownloadListener lis) {
		DownloadService.getInstance().executeDownloadTask(url, filename,lis);

	}
}
