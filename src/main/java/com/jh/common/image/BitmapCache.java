/*
 * Two-tier string-keyed memory cache reached through one shared instance: a hard LRU holding at
 * most 10 entries (each counted as 1) and an access-ordered map of up to 20 soft references.
 * Values the hard tier evicts move into the soft map, and their keys are recorded in
 * removedDataList. getData promotes a soft value that is still reachable back into the hard tier.
 * Soft entries whose values the collector cleared are purged by draining the shared reference
 * queue.
 */
package com.jh.common.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BitmapCache {
	private static BitmapCache instance = new BitmapCache();
	private List<String> removedDataList = new ArrayList<String>();
	private ReferenceQueue<Object> refq = new ReferenceQueue<Object>();
	private static final int SOFT_CACHE_CAPACITY = 20;
	private static final int HARD_CACHE_SIZE = 10;
	private LinkedHashMap<String, MySoftRef> sSoftImageByteInfoCache = new LinkedHashMap<String, MySoftRef>(SOFT_CACHE_CAPACITY, 0.75f, true) {
		@Override
		public MySoftRef put(String key, MySoftRef value) {
			return super.put(key, value);
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, MySoftRef> eldest) {
			if (size() > SOFT_CACHE_CAPACITY) {
				return true;
			}
			return false;
		}
	};
	private LruCache<String, Object> sHardImageByteInfoCache = new LruCache<String, Object>(HARD_CACHE_SIZE) {

		@Override
		public int sizeOf(String key, Object value) {
			return 1;
		}

		@Override
		public void entryRemoved(boolean evicted, String key, Object oldValue, Object newValue) {
			// LruCache passes evicted as true only when an entry is dropped to make room, which
			// includes evictAll. Removal by remove or replacement by put passes false, so only
			// dropped-for-room values move to the soft tier.
			if (evicted) {
				synchronized (sSoftImageByteInfoCache) {
					cleanSoftCache();
					sSoftImageByteInfoCache.put(key, new MySoftRef(oldValue, refq, key));
				}
				if (!removedDataList.contains(key))
					removedDataList.add(key);
			}
		}

	};
	private BitmapCache() {
	}

	public static BitmapCache getInstance() {
		return instance;
	}

	public List<String> removedCineDataList() {
		return removedDataList;
	}

	public void removeData(String key) {
		// The soft entry is removed only when the hard tier held no value for the key; the key
		// leaves removedDataList either way.
		synchronized (sHardImageByteInfoCache) {
			Object t = sHardImageByteInfoCache.remove(key);
			if (t == null) {
				synchronized (sSoftImageByteInfoCache) {
					sSoftImageByteInfoCache.remove(key);
				}
			}
			removedDataList.remove(key);
		}
	}

	public boolean putData(String key, Object data) {
		boolean ret = false;
		if (data != null) {
			synchronized (sHardImageByteInfoCache) {
				sHardImageByteInfoCache.put(key, data);
				if (removedDataList.contains(key))
					removedDataList.remove(key);
			}
			ret = true;
		}
		return ret;
	}

	public Object getData(String key) {
		Object imageByteInfo = null;
		if (sHardImageByteInfoCache != null) {
			imageByteInfo = sHardImageByteInfoCache.get(key);
			if (imageByteInfo != null) {
				return imageByteInfo;
			}
		}
		if (sSoftImageByteInfoCache != null) {
			MySoftRef softReference;
			synchronized (sSoftImageByteInfoCache) {
				softReference = sSoftImageByteInfoCache.get(key);
			}
			if (softReference != null) {
				imageByteInfo = softReference.get();
				// Promote the live value: putting it in the hard tier may evict another entry into
				// the soft map, and this key's soft entry is then dropped so the value sits in one
				// tier only.
				if (imageByteInfo != null) {
					synchronized (sHardImageByteInfoCache) {

						sHardImageByteInfoCache.put(key, imageByteInfo);
						if (removedDataList.contains(key))
							removedDataList.remove(key);
					}

					synchronized (sSoftImageByteInfoCache) {
						sSoftImageByteInfoCache.remove(key);
					}
					return imageByteInfo;
				} else {
					cleanSoftCache();
				}
			}
		}
		return null;
	}

	public void clearCache() {
		// evictAll reports each entry as evicted, so entryRemoved first moves every hard value
		// into the soft map; clearing the map afterwards empties both tiers.
		sHardImageByteInfoCache.evictAll();
		sSoftImageByteInfoCache.clear();
	}

	private void cleanSoftCache() {
		MySoftRef o = null;
		synchronized (sSoftImageByteInfoCache) {
			while ((o = (MySoftRef) refq.poll()) != null) {
				sSoftImageByteInfoCache.remove(o.keys);
			}
		}
	}

	/**
	 * Soft reference that carries its key, so a reference polled from the queue can be matched
	 * back to its map entry.
	 */
	private class MySoftRef extends SoftReference<Object> {
		private String keys = "";

		public MySoftRef(Object bmp, ReferenceQueue<Object> q, String key) {
			super(bmp, q);
			keys = key;
		}
	}
}
