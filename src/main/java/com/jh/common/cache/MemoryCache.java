package com.jh.common.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemoryCache {
	// 定义缓存空间， 4 * 1024 * 1024
	private final static int cacheSize = 4096 * 1024;
	private static MemoryCache cache = new MemoryCache();
	private LruCache<String, Object> cacheMap;
	
	private MemoryCache(){
		cacheMap = createCacheMap(cacheSize);
	}
	
	private static LruCache<String, Object> createCacheMap(int maxSize) {
		return new LruCache<String, Object>(maxSize) {
			@Override
			protected int sizeOf(String key, Object value) {
				if (value instanceof Bitmap) {
					Bitmap bitmap = (Bitmap) value;
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
				return 1;
			}
		};
	}
	
	private MemoryCache(int byteSize){
		cacheMap = createCacheMap(byteSize);
	}
	
	public static MemoryCache getInstance(){
		return cache;
	}

	public static MemoryCache newInstance(int byteSize){
		return new MemoryCache(byteSize);
	}
	
	public boolean hasKey(String key){
		return cacheMap.get(key) != null;
	}
	
	public synchronized void saveData(String key, Object value) {
		saveData(key,value,true);
	}
	
	public synchronized void saveData(String key, Object value,boolean overwrite){
		if (overwrite) {
			if (value != null) {
				cacheMap.put(key, value);
			}
		}
	}
	
	public Object getData(String key, Object defValue){
		Object mObject = cacheMap.get(key);
		return mObject == null ? (defValue == null ? null : defValue.toString()) : mObject;
	}
	
	public synchronized Object deleteData(String key) {
		return cacheMap.remove(key);
	}
	
	public void clear() {
		cacheMap.evictAll();
	}
	
	public void close() {
		clear();
	}

	public int getSize() {
		return cacheMap.size();
	}
}
