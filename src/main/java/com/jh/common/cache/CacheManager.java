package com.jh.common.cache;

import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.db.DBCache;

/**
 * 缓存管理
 */
public class CacheManager {
	/**文件缓存类*/
	private FileCache fileCache;
	
	/**内存缓存类*/
	private MemoryCache memoryCache;
	
	/**数据库缓存类*/
	private DBCache dbCache;
	
	/**单例*/
	private static CacheManager instance;

	private CacheManager() {
		this.fileCache = FileCache.getInstance(AppSystem.getInstance().getContext());
		this.memoryCache = MemoryCache.getInstance();
		this.dbCache = new DBCache();
	}
	
	/**
	 * 获取单例
	 * @return 缓存管理
	 */
	public static synchronized CacheManager getInstance(){
		if(instance == null){
			instance = new CacheManager();
		}
		return instance;
	}

	public FileCache getFileCache() {
		return fileCache;
	}
	
	public MemoryCache getMemoryCache() {
		return memoryCache;
	}

	public DBCache getDbCache() {
		return dbCache;
	}
	
	//对外接口
	//清除所有缓存
	public void clearCache(){
		memoryCache.clear();
		fileCache.clear();
		dbCache.clear();
	}
}
