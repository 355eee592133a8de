package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存：按图片字节数计算容量的LRU缓存
 */
public class MemoryCache {

	private LruCache<String, Bitmap> cache;

	private MemoryCache(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * 容量为最大可用内存的1/8
	 */
	public static MemoryCache newInstance(Context context) {
		return new MemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public boolean delete(String key) {
		return cache.remove(key) != null;
	}

	public void clear() {
		cache.evictAll();
	}
}
